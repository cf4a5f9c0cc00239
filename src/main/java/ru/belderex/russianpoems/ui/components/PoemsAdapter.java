/*
 * Lists poems loaded from an asset file and narrows them with a text search. loadPoems points two
 * fields at one PoemData: mPoemsAll keeps the full set and mPoems holds the rows being shown. The
 * filter scans mPoemsAll on a worker thread, and publishResults swaps mPoems for the matches on
 * the UI thread. loadPoems must run before the adapter is shown or filtered, because both fields
 * start out null.
 */
package ru.belderex.russianpoems.ui.components;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import ru.belderex.russianpoems.base.R;

import ru.belderex.russianpoems.Constants;
import ru.belderex.russianpoems.Utils;
import ru.belderex.russianpoems.data.PoemData;
import ru.belderex.russianpoems.entity.Poem;

public class PoemsAdapter extends BaseAdapter implements Filterable {
    /**
     * mPoemsAll keeps the full list so that each new query starts from every poem rather than from
     * the previous results.
     */
    private PoemData mPoems, mPoemsAll;
    private Context mContext;
    private String mPoemFile;

    public PoemsAdapter(Context c) {
        mContext = c;
    }

    public void loadPoems(String poemFile) {
        mPoemFile = poemFile;
        long timeStart = System.currentTimeMillis();
        // Until a filter runs, both fields refer to the same object, so the shown list is the full
        // list.
        mPoems = mPoemsAll = new PoemData(Utils.readAssetsFile(mContext.getAssets(), mPoemFile));
        Log.d(Constants.TAG, "loaded " + poemFile + "(" + mPoemsAll.size() + " items) in " + (System.currentTimeMillis() - timeStart) + "ms");
    }

    public int getCount() {
        return mPoems.size();
    }

    public Poem getItem(int position) {
        return mPoems.get(position);
    }

    /**
     * Every row reports id 0, so rows are told apart only by position.
     */
    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            LayoutInflater li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = li.inflate(R.layout.poem_row, null);
        }

        Poem p = mPoems.get(position);
        // A null entry leaves the row's text views unchanged, so a recycled row keeps its previous
        // text.
        if (p != null) {
            TextView title = (TextView) v.findViewById(ru.belderex.russianpoems.free.R.id.poemRowTitle);
            TextView desc = (TextView) v.findViewById(ru.belderex.russianpoems.free.R.id.poemRowFirstLine);
            title.setText(p.getTitle());
            desc.setText(p.getFirstLine());
        }

        return v;
    }

    @Override
    public Filter getFilter() {
        return mFilter;
    }

    private final Filter mFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(final CharSequence constraint) {
            long t = System.currentTimeMillis();

            // Matching ignores case and surrounding spaces, e.g. " Autumn " becomes "autumn" and
            // matches a first line "In autumn rain".
            final String sQuery = constraint.toString().trim().toLowerCase();
            FilterResults result = new FilterResults();

            PoemData found = new PoemData();
            // The scan reads mPoemsAll in order, so matches keep their original order, and it
            // builds a new PoemData instead of changing the shown list off the UI thread.
            for(Poem p : mPoemsAll){
                if (p.getTitle().toLowerCase().contains(sQuery) || p.getFirstLine().toLowerCase().contains(sQuery)) {
                    found.add(p);
                }
            }

            result.values = found;
            result.count = found.size();
            Log.d(Constants.TAG, "Search in "+mPoemFile+" for '" + sQuery + "': " + result.count + " results, " + (System.currentTimeMillis() - t) + "ms used");

            return result;
        }

        @Override
        protected void publishResults(final CharSequence constraint, final FilterResults results) {
            // The shown list is replaced by the matches while mPoemsAll stays whole, and the
            // adapter is then invalidated so the view reads its data again.
            mPoems = (PoemData) results.values;
            notifyDataSetInvalidated();
        }
    };
}
