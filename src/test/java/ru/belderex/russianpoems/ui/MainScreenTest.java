/*
 * Robolectric tests of the start screen: MainActivity's two tabs and the poets grid, the selected
 * tab surviving recreation, AuthorsActivity opening the tapped author's poems, and the Wikipedia
 * item of the long-press menu. The helpers assertGridShowsPoets and longPressAndPickWikipedia are
 * also used by FavoritesTest.
 */
package ru.belderex.russianpoems.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.belderex.russianpoems.ui.PoemsScreenTest.idle;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.MenuItem;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import ru.belderex.russianpoems.base.R;
import ru.belderex.russianpoems.entity.Author;

/** The start screen: tabs, the poets grid with its Wikipedia menu, tab restore and AuthorsActivity. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * Expected surnames in grid order, which is alphabetical and not the order of the ids.
     */
    private static final String[] SURNAMES = {"Лермонтов", "Пушкин", "Тютчев", "Фет"};

    static void assertGridShowsPoets(GridView grid) {
        // getChildCount counts only cells that are laid out, so this needs all four on screen at
        // once.
        assertEquals(SURNAMES.length, grid.getChildCount());
        for (int i = 0; i < SURNAMES.length; i++) {
            View cell = grid.getChildAt(i);
            assertEquals(SURNAMES[i], ((TextView) cell.findViewById(R.id.authorSurname)).getText().toString());
            // Each cell's image must hold a decoded bitmap, so the author's picture asset was
            // loaded.
            assertTrue(((ImageView) cell.findViewById(R.id.authorImage)).getDrawable() instanceof BitmapDrawable);
        }
    }

    /** Long-presses the view and picks "Wikipedia" in the context menu that it opens. */
    static void longPressAndPickWikipedia(View view) {
        // performLongClick returns true only when a listener handled it. The context menu then
        // shows as an alert dialog whose list items are MenuItems.
        assertTrue(view.performLongClick());
        idle();
        ListView items = ShadowAlertDialog.getLatestAlertDialog().getListView();
        for (int i = 0; i < items.getAdapter().getCount(); i++) {
            // Items are matched by id, not position, so menu order does not matter. If nothing
            // matches, nothing is clicked and the caller's intent check fails.
            if (((MenuItem) items.getAdapter().getItem(i)).getItemId() == R.id.menuWikipedia)
                shadowOf(items).performItemClick(i);
        }
    }

    @Test
    public void startShowsTabsAndPoetsSortedBySurname() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        ActionBar bar = main.getSupportActionBar();
        assertEquals(2, bar.getTabCount());
        assertEquals("Все поэты", bar.getTabAt(0).getText());
        assertEquals("Избранное", bar.getTabAt(1).getText());
        // A fresh start selects the first tab.
        assertEquals(0, bar.getSelectedNavigationIndex());
        assertGridShowsPoets(main.findViewById(R.id.authorsPanel));
    }

    @Test
    public void selectedTabSurvivesRecreation() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().getSupportActionBar().setSelectedNavigationItem(1);
        idle();
        // recreate() goes through saving and restoring state, so the tab index must come back from
        // the saved state.
        controller.recreate();
        idle();
        MainActivity main = controller.get();
        assertEquals(1, main.getSupportActionBar().getSelectedNavigationIndex());
        assertNotNull(main.findViewById(R.id.favoritesList));
        // After recreation only the favorites content exists: the poets grid is gone and restoring
        // added no second fragment.
        assertNull(main.findViewById(R.id.authorsPanel));
        assertEquals(1, main.getSupportFragmentManager().getFragments().size());
    }

    @Test
    public void authorsActivityOpensPoemsOfTheTappedAuthor() {
        AuthorsActivity authors = Robolectric.buildActivity(AuthorsActivity.class).setup().get();
        idle();
        GridView grid = authors.findViewById(R.id.authorsPanel);
        assertGridShowsPoets(grid);
        // Position 3 is the fourth cell, the last surname in SURNAMES.
        grid.performItemClick(grid.getChildAt(3), 3, 0);
        Intent started = shadowOf(authors).getNextStartedActivity();
        assertEquals(PoemsActivity_.class.getName(), started.getComponent().getClassName());
        assertEquals("Фет", ((Author) started.getSerializableExtra("author")).getSurname());
    }

    @Test
    public void longPressOnAPoetOffersWikipedia() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        GridView grid = main.findViewById(R.id.authorsPanel);
        // Cell 1 is the second surname in SURNAMES, so the view intent must carry that poet's
        // page.
        longPressAndPickWikipedia(grid.getChildAt(1));
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("https://ru.wikipedia.org/wiki/Пушкин,_Александр_Сергеевич", started.getData().toString());
    }
}
