/*
 * Reads an asset index file once, at construction, into a list of Author objects and feeds them to
 * a grid or list. Each row shows the author's portrait and surname. Row views are reused through
 * convertView, so only the image and text are set again for each position.
 */
package ru.belderex.russianpoems.ui.components;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ru.belderex.russianpoems.base.R;

import java.util.ArrayList;

import ru.belderex.russianpoems.Utils;
import ru.belderex.russianpoems.data.AuthorData;
import ru.belderex.russianpoems.entity.Author;

public class AuthorAdapter extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private ArrayList<Author> mAuthors;

    public AuthorAdapter(Context c, String indexFile) {
        mContext = c;
        mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // AuthorData is assigned to an ArrayList of Author, so it is one, built from what
        // Utils.readAssetsFile returns; the file is parsed only here, never on later calls.
        mAuthors = new AuthorData(Utils.readAssetsFile(c.getAssets(), indexFile));
    }

    public int getCount() {
        return mAuthors.size();
    }

    public Object getItem(int position) {
        return mAuthors.get(position);
    }

    public long getItemId(int position) {
        // Every row reports id 0, so ids cannot tell rows apart and callers must look items up by
        // position.
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        View v = convertView;
        if (v == null) {
            // A new row is inflated only when there is no recycled view to reuse.
            v = mInflater.inflate(R.layout.author_row, null);
        }

        ImageView img = (ImageView) v.findViewById(ru.belderex.russianpoems.free.R.id.authorImage);
        TextView txt = (TextView) v.findViewById(ru.belderex.russianpoems.free.R.id.authorSurname);

        Author a = mAuthors.get(position);
        // The asset path comes from the author's id, e.g. id 5 gives "authors/5.jpg", and the
        // bitmap is read again on every bind.
        img.setImageBitmap(Utils.readBitmapFromAsset(mContext.getAssets(), "authors/" + a.getId() + ".jpg"));
        txt.setText(a.getSurname());
        return v;
    }
}
