/*
 * Lists one author's poems, with an action bar search that filters the list as the user types.
 * PoemsFragment_ supplies the adapter, the list view and the input manager, then calls the
 * no-argument onCreate once the view exists. setAuthor must come after that because it loads poems
 * into the adapter. Selecting a poem opens PoemActivity with the poem and the current author, and
 * onBackPressed lets the host close an open search before leaving the screen.
 */
package ru.belderex.russianpoems.ui.fragments;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ListView;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;

import ru.belderex.russianpoems.base.R;
import ru.belderex.russianpoems.entity.Author;
import ru.belderex.russianpoems.entity.Poem;
import ru.belderex.russianpoems.ui.PoemActivity;
import ru.belderex.russianpoems.ui.adapters.PoemsAdapter;
import ru.belderex.russianpoems.ui.components.BaseActivity;

public class PoemsFragment extends Fragment {

    PoemsAdapter mPoemsAdapter;
    ListView mListView;

    Author mAuthor;
    InputMethodManager inputMethodManager;

    private MenuItem searchMenuItem;
    private SearchView searchView;
    /**
     * Set in onAttach and cleared in onDetach; onWikipedia checks it for null.
     */
    private BaseActivity activity;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (BaseActivity) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.activity = null;
    }

    /**
     * The poems file name is the author's id plus ".json", so id 7 loads "7.json". mPoemsAdapter
     * must already be set, and the fragment must be attached because getActivity is used for the
     * title.
     */
    public void setAuthor(Author author) {
        mAuthor = author;
        mPoemsAdapter.loadPoems(author.getId() + ".json");
        getActivity().setTitle(author.getName());
    }

    /**
     * This is not the lifecycle onCreate(Bundle). It is a separate no-argument method, run after
     * mListView has been found.
     */
    void onCreate() {
        setHasOptionsMenu(true);
        mListView.setAdapter(mPoemsAdapter);
        mListView.setTextFilterEnabled(true);
        mListView.requestFocus();
    }

    void onPoemSelect(Poem poem) {
        Intent intent = new Intent(getActivity(), PoemActivity.class);
        intent.putExtra("poem", poem);
        intent.putExtra("author", mAuthor);
        startActivity(intent);
    }

    void onWikipedia() {
        // When the fragment is detached, nothing is shown.
        if (activity != null)
            activity.showWikipediaPage(mAuthor);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // findItem returns null when the menu has no search item, and bindActionBarSearch then
        // returns without binding anything.
        bindActionBarSearch(menu.findItem(R.id.menuSearch));
    }

    public void filter(String text) {
        mPoemsAdapter.getFilter().filter(text);
    }

    private void bindActionBarSearch(MenuItem searchMenuItem) {
        if (searchMenuItem == null)
            return;
        this.searchMenuItem = searchMenuItem;
        final View searchView = MenuItemCompat.getActionView(searchMenuItem);
        // The instanceof check also rejects null, and any action view that is not a SearchView is
        // left unbound.
        if (searchView != null && searchView instanceof SearchView) {
            this.searchView = (SearchView) searchView;

            this.searchView.setIconifiedByDefault(true);
            this.searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                @Override
                public boolean onQueryTextSubmit(String query) {
                    // This only hides the keyboard. Returning false leaves submit handling to the
                    // SearchView itself.
                    inputMethodManager.hideSoftInputFromWindow(PoemsFragment.this.searchView.getWindowToken(), 0);
                    return false;
                }

                @Override
                public boolean onQueryTextChange(String newText) {
                    // On every text change the search field is widened to full width and the list
                    // is filtered with the new text. An empty string restores the full list.
                    ViewGroup.LayoutParams layoutParams = PoemsFragment.this.searchView.getLayoutParams();
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    PoemsFragment.this.searchView.setLayoutParams(layoutParams);
                    filter(newText);
                    return false;
                }
            });

            this.searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                }
            });
        }
    }

    /**
     * Returns true when it consumed the back press by closing the search, and false so the caller
     * handles back itself.
     */
    public boolean onBackPressed() {
        if (searchView != null) {
            if (!searchView.isIconified()) {
                // With a query typed, setIconified(true) would only clear it and leave search open.
                searchView.setQuery("", false);
                searchView.setIconified(true);
                // Clears the filter so the whole list shows again once search is closed.
                filter("");
                return true;
            }
        }
        return false;
    }

}
