/*
 * Shows two action-bar tabs, all poets and favourites, and each tab swaps its fragment into
 * R.id.mainContent through a TabListener. The selected tab index is written to the saved state
 * under LAST_TAB and selected again in onCreate once both tabs exist, so the user returns to the
 * same tab after the activity is recreated.
 */
package ru.belderex.russianpoems.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import ru.belderex.russianpoems.base.R;
import ru.belderex.russianpoems.ui.components.BaseActivity;
import ru.belderex.russianpoems.ui.fragments.AuthorsFragment_;
import ru.belderex.russianpoems.ui.fragments.FavoritesFragment;

public class MainActivity extends BaseActivity {

    private static final String LAST_TAB = "tabIndex";

    /**
     * Each tab owns one listener, and that listener owns its fragment. The fragment is created
     * only on first selection (or found again under its tag after recreation) and after that is
     * only attached or detached, so the same instance is reused.
     */
    private static class TabListener<T extends androidx.fragment.app.Fragment>
            implements ActionBar.TabListener {

        private final Activity mActivity;

        private final String mTag;

        private final Class<T> mClass;

        private androidx.fragment.app.Fragment mFragment;

        public TabListener(FragmentActivity activity, Class<T> clz) {
            mActivity = activity;
            mClass = clz;
            // The tag is the class's canonical name, so the lookup in this constructor finds a
            // fragment that the fragment manager restored after recreation. A found fragment is
            // then attached rather than added a second time.
            mTag = clz.getCanonicalName();
            mFragment = activity.getSupportFragmentManager().findFragmentByTag(mTag);
        }

        public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
            if (mFragment == null) {
                // This runs on the first selection only: the fragment is created by class name and
                // added under its tag. Later selections take the attach branch and reuse the same
                // instance.
                mFragment = androidx.fragment.app.Fragment.instantiate(mActivity, mClass.getName());
                ft.add(R.id.mainContent, mFragment, mTag);
            } else {
                ft.attach(mFragment);
            }
        }

        public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
            if (mFragment != null) {
                // Detaching rather than removing keeps the fragment registered in the manager, so
                // the next attach restores it without creating a new one.
                ft.detach(mFragment);
            }
        }

        /**
         * Selecting the tab that is already shown does nothing.
         */
        public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.main);

        final ActionBar actionBar = getSupportActionBar();
        // In tab mode the first tab added becomes the selected tab, which is what the user sees
        // when there is no saved state.
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.addTab(
                actionBar.newTab().setText(R.string.tabAllPoets)
                        .setTabListener(
                                new TabListener<AuthorsFragment_>(this, AuthorsFragment_.class)
                        )
        );
        actionBar.addTab(
                actionBar.newTab().setText(R.string.tabFavorites)
                        .setTabListener(
                                new TabListener<FavoritesFragment>(this, FavoritesFragment.class)
                        )
        );

        // This must come after both addTab calls, because position 1 only exists once the
        // favourites tab has been added. A missing value falls back to tab 0.
        if (savedInstanceState != null) {
            int position = savedInstanceState.getInt(LAST_TAB, 0);
            actionBar.setSelectedNavigationItem(position);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(LAST_TAB, getSupportActionBar().getSelectedNavigationIndex());
    }
}
