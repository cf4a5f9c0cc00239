/*
 * Extends AuthorsFragment with view lookup and a builder from the AndroidAnnotations API. During
 * onCreate it installs its own notifier, so init_ registers this fragment as a listener. Once the
 * view exists, onViewCreated fires that notifier, and onViewChanged then finds the grid and calls
 * init. This order matters because init dereferences the grid, so it can run only after the layout
 * is inflated.
 */
package ru.belderex.russianpoems.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import org.androidannotations.api.builder.FragmentBuilder;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

import ru.belderex.russianpoems.base.R;

public final class AuthorsFragment_
    extends AuthorsFragment
    implements HasViews, OnViewChangedListener
{

    private View contentView_;
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // replaceNotifier swaps in a static notifier and returns the previous one. Restoring it
        // below confines the registrations made in between to this fragment's notifier.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @SuppressWarnings("unchecked")
    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Returns null before onCreateView and after onDestroyView, because contentView_ is unset
        // at those times.
        return ((T) (((contentView_) == null)?null:contentView_.findViewById(id)));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView_ = super.onCreateView(inflater, container, savedInstanceState);
        if (contentView_ == null) {
            // AuthorsFragment builds no view itself, so this fallback inflates the
            // authors_fragment layout without attaching it to the container.
            contentView_ = inflater.inflate(R.layout.authors_fragment, container, false);
        }
        return contentView_;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Both references are dropped with the destroyed view hierarchy. The next onViewChanged
        // sets the grid again.
        contentView_ = null;
        mAuthorsGrid = null;
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    public static AuthorsFragment_.FragmentBuilder_ builder() {
        return new AuthorsFragment_.FragmentBuilder_();
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        mAuthorsGrid = ((GridView) hasViews.internalFindViewById(R.id.authorsPanel));
        // init runs on every view creation, so each new view gets a new adapter and new listeners.
        init();
    }

    public static class FragmentBuilder_
        extends FragmentBuilder<AuthorsFragment_.FragmentBuilder_, AuthorsFragment>
    {


        @Override
        public AuthorsFragment build() {
            // Creating the subclass rather than AuthorsFragment keeps the view wiring above in
            // effect. args is the bundle collected by the FragmentBuilder base.
            AuthorsFragment_ fragment_ = new AuthorsFragment_();
            fragment_.setArguments(args);
            return fragment_;
        }
    }

}
