/*
 * Lists the poems parsed from an asset file and searches them by case-insensitive substring.
 * mPoemsAll keeps the full set loaded by loadPoems, while mPoems holds the rows shown, which the
 * filter replaces with its results. Android's Filter runs performFiltering on a worker thread and
 * publishResults on the UI thread. loadPoems resets both fields to the new file, so any earlier
 * search result is dropped.
 */
package ru.belderex.russianpoems.ui.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import ru.belderex.russianpoems.Constants;
import ru.belderex.russianpoems.Utils;
import ru.belderex.russianpoems.base.R;
import ru.belderex.russianpoems.data.PoemData;
import ru.belderex.russianpoems.entity.Poem;

public class PoemsAdapter extends BaseAdapter implements Filterable {

	/**
	 * The full set of loaded poems; it is the only source the filter searches.
	 */
	private PoemData mPoemsAll;
	/**
	 * The rows currently shown: either the same object as mPoemsAll or the last filter result.
	 */
	private PoemData mPoems;
	private Context mContext;
	private String mPoemFile;

	public PoemsAdapter(Context context) {
		mContext = context;
		// Both start as an empty PoemData, so getCount returns 0 until loadPoems runs.
		mPoems = mPoemsAll = new PoemData();
	}

	public void loadPoems(String poemFile) {
		mPoemFile = poemFile;

		long start = System.currentTimeMillis();
		// The whole asset file is read as text and parsed into a new PoemData on the calling
		// thread; the elapsed time is logged below.
		mPoems = mPoemsAll = new PoemData(Utils.readAssetsFile(mContext.getAssets(), mPoemFile));
		long end = System.currentTimeMillis();

		Log.d(Constants.TAG, "loaded " + poemFile + "(" + mPoemsAll.size() + " items) in "+ (end-start) + "ms");
	}
	
	public int getCount() { return mPoems.size(); }

	public Poem getItem(int position) { return mPoems.get(position); }

	public long getItemId(int position) { return 0; }

	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		if(convertView==null)
			view = ((LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.poem_row, null);
		else
			view = convertView;

		Poem poem = mPoems.get(position);
		if (poem != null) {
			TextView title = (TextView) view.findViewById(R.id.poemRowTitle);
			TextView firstLine = (TextView) view.findViewById(R.id.poemRowFirstLine);

			title.setText(poem.getTitle());
			firstLine.setText(poem.getFirstLine());
		}
		return view;
	}

	@Override
	public Filter getFilter() {
		return mFilter;
	}

	private final Filter mFilter = new Filter() {

		@Override
		protected FilterResults performFiltering(CharSequence constraint) {
			long start = System.currentTimeMillis();
			// Trimmed and lower-cased with the default locale; an empty query matches every poem,
			// since contains("") is true.
			String query = constraint.toString().trim().toLowerCase();
			FilterResults result = new FilterResults();
			PoemData found = new PoemData();
			// Searching always starts from mPoemsAll, so a longer query does not narrow the
			// previous result but rescans the full set.
			for (Poem el : mPoemsAll) {
				if (el.getTitle().toLowerCase().contains(query)
						|| el.getFirstLine().toLowerCase().contains(query)) {
					found.add(el);
				}
			}
			result.values = found;
			result.count = found.size();
			long end = System.currentTimeMillis();
			Log.d(Constants.TAG, "Search in " + mPoemFile + " for '" + query + "': "
					+ result.count + " results, " + (end-start) + "ms used");
			return result;
		}

		@Override
		protected void publishResults(CharSequence constraint,
				FilterResults results) {
			// Replaces the visible rows with the result built in performFiltering.
			mPoems = (PoemData) results.values;
			PoemsAdapter.this.notifyDataSetInvalidated();
		}
	};
}
