/*
 * Extends PoemsFragment and wires it up through the AndroidAnnotations API. In onCreate it sets
 * the input manager and the poems adapter and registers itself with its own notifier. After the
 * poems_fragment layout is inflated, onViewCreated triggers onViewChanged, which finds the list,
 * installs the item click handler and runs the parent's setup. It also inflates the poems menu and
 * routes its Wikipedia item to onWikipedia.
 */
package ru.belderex.russianpoems.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ListView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import ru.belderex.russianpoems.base.R;
import ru.belderex.russianpoems.entity.Poem;
import ru.belderex.russianpoems.ui.adapters.PoemsAdapter_;

public final class PoemsFragment_
    extends PoemsFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Swaps in this fragment's notifier so init_ registers with it, then restores the previous
        // notifier below.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Returns null while no content view exists, i.e. before onCreateView or after
        // onDestroyView.
        return ((T) (((contentView_) == null)?null:contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // The parent builds no view, so this inflates poems_fragment without attaching it to
            // the container.
            contentView_ = inflater.inflate(R.layout.poems_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contentView_ = null;
        // The list reference is dropped with the view. The adapter and author stay, so a new view
        // shows the same data.
        mListView = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // init_ runs inside onCreate and uses getActivity, so the fragment must already be
        // attached.
        inputMethodManager = ((InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE));
        // The adapter comes from PoemsAdapter_.getInstance_ with the activity as context, and it
        // exists before any view, so setAuthor can load into it.
        mPoemsAdapter = PoemsAdapter_.getInstance_(getActivity());
        setHasOptionsMenu(true);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static PoemsFragment_.FragmentBuilder_ builder() {
        return new PoemsFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mListView = ((ListView) hasViews.internalFindViewById(R.id.poems));
        if (mListView!= null) {
            // The listener is installed only when the layout contains the poems list.
            mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {


                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // The item is taken from the clicked list's adapter and cast to Poem before
                    // being passed to onPoemSelect.
                    onPoemSelect(((Poem) parent.getAdapter().getItem(position)));
                }
            });
        }
        // Runs last because the parent's setup attaches the adapter to mListView, which is only
        // found above.
        onCreate();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        // The menu is inflated before calling super so that PoemsFragment.onCreateOptionsMenu can
        // find the search item in it.
        menuInflater.inflate(R.menu.poems, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menuWikipedia) {
            onWikipedia();
            return true;
        }
        // Any other item goes to the default Fragment handling.
        return super.onOptionsItemSelected(item);
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<PoemsFragment_.FragmentBuilder_, PoemsFragment>
    {


        @Override
        public PoemsFragment build() {
            // Creating the subclass keeps the wiring above in effect. args is the bundle gathered
            // by the FragmentBuilder base.
            PoemsFragment_ fragment_ = new PoemsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
