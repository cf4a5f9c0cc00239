/*
 * Supplies author rows to a list view: the author list comes from AuthorData, is sorted by surname
 * once in the constructor, and each row's portrait and surname are bound when the list asks for
 * that position.
 */
package ru.belderex.russianpoems.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import ru.belderex.russianpoems.Utils;
import ru.belderex.russianpoems.base.R;
import ru.belderex.russianpoems.data.AuthorData;
import ru.belderex.russianpoems.entity.Author;

public class AuthorAdapter extends BaseAdapter{
	private ArrayList<Author> mAuthors;
	private Context mContext;
	private LayoutInflater mInflater;
	
	public AuthorAdapter(Context context) {
		mContext = context;
		// AuthorData is used directly as the ArrayList<Author> that backs this adapter, so sorting
		// below reorders it in place.
		mAuthors = new AuthorData(mContext);
		mInflater = LayoutInflater.from(mContext);

        //sorting
        Collections.sort(mAuthors, new Comparator<Author>() {
            @Override
            public int compare(Author author1, Author author2) {
                // String.compareTo orders by UTF-16 code units and is case-sensitive, not by a
                // locale collation.
                return author1.getSurname().compareTo(author2.getSurname());
            }
        });
	}

	public int getCount() { return mAuthors.size(); }

	public Object getItem(int position) { return mAuthors.get(position); }

	/**
	 * Every row reports id 0.
	 */
	public long getItemId(int position) { return 0; }

	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		if(convertView==null)
			view = mInflater.inflate(R.layout.author_row, null);
		else
			view = convertView;

		ImageView image = (ImageView)view.findViewById(R.id.authorImage);
		TextView surname = (TextView)view.findViewById(R.id.authorSurname);

		Author author = mAuthors.get(position);
		// The portrait bitmap is read from assets on every bind, whether or not the row view was
		// recycled.
		image.setImageBitmap(Utils.readBitmapFromAsset(mContext.getAssets(), author.getAssetsImagePath()));
		surname.setText(author.getSurname());
		return view;
	}
}
