/*
 * Feeds an expandable list of bookmarked poems grouped by author. Group counts and the poems under
 * each group come from BookmarkData, keyed by group position. Each group's Author is found in
 * AuthorData through the author id that BookmarkData reports for that position.
 * notifyDataSetInvalidated reloads the bookmarks before the list refreshes, so callers invalidate
 * after bookmarks change. Groups expand themselves when they are drawn.
 */
package ru.belderex.russianpoems.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import ru.belderex.russianpoems.Utils;
import ru.belderex.russianpoems.base.R;
import ru.belderex.russianpoems.data.AuthorData;
import ru.belderex.russianpoems.data.BookmarkData;
import ru.belderex.russianpoems.entity.Author;
import ru.belderex.russianpoems.entity.Poem;

public class BookmarksAdapter extends BaseExpandableListAdapter {

    /**
     * Holds the bookmark state that reload refreshes; every count and child lookup reads through
     * it.
     */
    private final BookmarkData bookmarkDAO;
    private final AuthorData authorDAO;
    private final LayoutInflater inflater;
    private final Context context;

    public BookmarksAdapter(Context context) {
        bookmarkDAO = new BookmarkData(context);
        authorDAO = new AuthorData(context);
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getGroupCount() {
        return bookmarkDAO.getBookmarks().size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // getByAuthor is given the group position here, the same key getChild and getChildView
        // use.
        return bookmarkDAO.getByAuthor(groupPosition).size();
    }

    @Override
    public Author getGroup(int groupPosition) {
        // Two-step lookup: the position maps to an author id in BookmarkData, and that id maps to
        // an Author in AuthorData.
        return authorDAO.getById(bookmarkDAO.getAuthorIdByPosition(groupPosition));
    }

    @Override
    public Poem getChild(int groupPosition, int childPosition) {
        return bookmarkDAO.getByAuthor(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Packs the group above bit 16 and the child below it, e.g. group 2, child 5 gives
        // 2*65536+5 = 131077; ids stay distinct while childPosition is under 65536.
        return ((long) groupPosition << 16) + childPosition;
    }

    @Override
    public boolean hasStableIds() { return true; }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) { return true; }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        View view;
        if(convertView==null)
            view = inflater.inflate(R.layout.bookmark_author_row, null);
        else
            view = convertView;

        ImageView image = (ImageView)view.findViewById(R.id.authorImage);
        TextView surname = (TextView)view.findViewById(R.id.authorSurname);

        // Binding also calls expandGroup on the parent, cast to ExpandableListView, so every group
        // is shown open and the adapter depends on that parent type.
        Author author = getGroup(groupPosition);
        image.setImageBitmap(Utils.readBitmapFromAsset(context.getAssets(), author.getAssetsImagePath()));
        surname.setText(author.getSurname());

        ((ExpandableListView) parent).expandGroup(groupPosition);

        return view;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // A fresh row is inflated on each call; convertView is not reused here.
        View view = inflater.inflate(R.layout.bookmark_poem_row, null);

        // Reads the same list getChild returns, so rows and getChild agree on positions.
        Poem poem = bookmarkDAO.getByAuthor(groupPosition).get(childPosition);

        if (poem != null) {
            TextView title = (TextView) view.findViewById(R.id.poemRowTitle);
            TextView firstLine = (TextView) view.findViewById(R.id.poemRowFirstLine);

            title.setText(poem.getTitle());
            firstLine.setText(poem.getFirstLine());
        }
        return view;
    }

    @Override
    public void notifyDataSetInvalidated() {
        // The reload must come before super, so that the list re-reads counts and children from
        // the refreshed bookmarks.
        bookmarkDAO.reload();
        super.notifyDataSetInvalidated();
    }
}
