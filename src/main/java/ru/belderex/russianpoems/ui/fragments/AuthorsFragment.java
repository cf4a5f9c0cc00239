/*
 * Shows authors in a grid. Tapping a cell opens the poems screen for that author. A long press
 * opens a context menu whose Wikipedia item asks the hosting BaseActivity to show that author's
 * page. The grid field is assigned from outside, and init must run only after that because it
 * dereferences it.
 */
package ru.belderex.russianpoems.ui.fragments;

import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import ru.belderex.russianpoems.base.R;
import ru.belderex.russianpoems.entity.Author;
import ru.belderex.russianpoems.ui.PoemsActivity_;
import ru.belderex.russianpoems.ui.adapters.AuthorAdapter;
import ru.belderex.russianpoems.ui.components.BaseActivity;

public class AuthorsFragment extends Fragment {

    GridView mAuthorsGrid;

    /**
     * Creates a fresh AuthorAdapter on each call. Registering the grid for context menus is what
     * routes long presses to the two menu callbacks below.
     */
    void init() {
        final AuthorAdapter adapter = new AuthorAdapter(getActivity());
        mAuthorsGrid.setAdapter(adapter);
        mAuthorsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Author a = (Author) mAuthorsGrid.getAdapter().getItem(position);
                PoemsActivity_.intent(getActivity()).author(a).start();
            }
        });
        registerForContextMenu(mAuthorsGrid);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // The view id is checked so the menu is built only for the authors grid and not for any
        // other registered view.
        if (v.getId() == R.id.authorsPanel) {
            menu.setHeaderTitle("Автор");
            getActivity().getMenuInflater().inflate(R.menu.poems, menu);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menuWikipedia) {
            // The cast holds because the menu was opened from an AdapterView; info.position is the
            // index of the long-pressed cell.
            AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
            Author a = (Author) mAuthorsGrid.getItemAtPosition(info.position);
            if (a != null)
                ((BaseActivity) getActivity()).showWikipediaPage(a);
            // The Wikipedia item is reported as handled even when no author is found at that
            // position.
            return true;
        }
        return false;
    }

}
