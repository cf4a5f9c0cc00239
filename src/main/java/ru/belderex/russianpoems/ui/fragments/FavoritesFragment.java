/*
 * Lists bookmarked poems grouped by author in an expandable list, with a placeholder shown while
 * the list is empty. Tapping an author opens that author's poems screen, and tapping a poem opens
 * it with its author attached. Long-pressing any row offers a Wikipedia item for the row's author.
 * The adapter is created along with the view in onCreateView and invalidated in onResume, so the
 * rows are redrawn each time the screen comes back.
 */
package ru.belderex.russianpoems.ui.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import androidx.fragment.app.Fragment;

import ru.belderex.russianpoems.base.R;
import ru.belderex.russianpoems.entity.Author;
import ru.belderex.russianpoems.ui.PoemActivity;
import ru.belderex.russianpoems.ui.PoemsActivity_;
import ru.belderex.russianpoems.ui.adapters.BookmarksAdapter;
import ru.belderex.russianpoems.ui.components.BaseActivity;

public class FavoritesFragment extends Fragment {

    private ExpandableListView listView;
    private BookmarksAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = getActivity().getLayoutInflater().inflate(R.layout.favorites, null);

        listView = (ExpandableListView) rootView.findViewById(R.id.favoritesList);
        View emptyView = rootView.findViewById(R.id.favoritesListEmptyPlaceholder);
        // With an empty view set, the list hides itself and shows the placeholder whenever the
        // adapter has no items.
        listView.setEmptyView(emptyView);

        init();
        return rootView;
    }

    private void init() {
        adapter = new BookmarksAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                Author author = adapter.getGroup(groupPosition);
                // The author goes in as the "author" extra, the same key that the poem click below
                // uses.
                Intent intent = new Intent(getActivity().getApplicationContext(), PoemsActivity_.class);
                intent.putExtra("author", author);
                startActivity(intent);
                // Returning true consumes the click, so the list does not also expand or collapse
                // the group.
                return true;
            }
        });
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Intent intent = new Intent(getActivity(), PoemActivity.class);
                intent.putExtra("poem", adapter.getChild(groupPosition, childPosition));
                intent.putExtra("author", adapter.getGroup(groupPosition));
                startActivity(intent);
                // Returning true marks the child click as handled.
                return true;
            }
        });
        registerForContextMenu(listView);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        if (v.getId() == R.id.favoritesList) {
            menu.setHeaderTitle("Автор");
            getActivity().getMenuInflater().inflate(R.menu.poems, menu);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menuWikipedia) {
            // The cast holds because the menu came from an ExpandableListView.
            ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) item.getMenuInfo();
            ((BaseActivity) getActivity()).showWikipediaPage(adapter.getGroup(ExpandableListView.getPackedPositionGroup(info.packedPosition)));
            return true;
        }
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tells the list its data is no longer valid, so the rows are rebuilt from the adapter on
        // every return to this screen.
        adapter.notifyDataSetInvalidated();
    }
}
