/*
 * Drives the screens under Robolectric the way a user would. openPoems builds MainActivity, clicks
 * a cell of the authors grid and builds PoemsActivity_ from the intent that click started, and
 * openPoem repeats that hop from the poems list to PoemActivity. Robolectric only records the
 * activities a click starts, so each hop takes the recorded intent from the shadow and builds the
 * next screen itself. The static helpers idle and find are also imported by StoreAndAdsTest. Grid
 * positions follow the order the call comments name: 0 Лермонтов, 1 Пушкин, 2 Тютчев, 3 Фет.
 */
package ru.belderex.russianpoems.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.SearchView;
import androidx.core.app.NavUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import ru.belderex.russianpoems.base.R;
import ru.belderex.russianpoems.entity.Author;
import ru.belderex.russianpoems.entity.Poem;
import ru.belderex.russianpoems.ui.components.BaseActivity;

/** Poets grid to poems to one poem: search, Wikipedia from the options menu and up. */
@RunWith(RobolectricTestRunner.class)
public class PoemsScreenTest {

    /**
     * Runs the tasks already posted to the main looper, so posted work is done before the next
     * step reads views.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the poems of the author shown at that grid position, as a tap on the grid does. */
    static PoemsActivity_ openPoems(int position) {
        // setup() takes the activity through create, start, resume and visible. The idle that
        // follows lets the grid lay out its cells before getChildAt reads them.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        GridView grid = main.findViewById(R.id.authorsPanel);
        // getChildAt takes an index among the laid-out children, so it equals the adapter position
        // only while the grid is scrolled to its top.
        grid.performItemClick(grid.getChildAt(position), position, 0);
        // Takes the intent the click recorded, in the order activities were started.
        Intent started = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(PoemsActivity_.class, started).setup().get();
    }

    /**
     * Searches depth first in pre-order, testing the view itself before its children. It returns
     * the first match or null. The tests use it to reach the SearchView and Toolbar inside the
     * action bar.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view))
            return type.cast(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null)
                    return found;
            }
        }
        return null;
    }

    /**
     * Polls at most 200 times with a 10 ms sleep, about two seconds in all, and idles the looper
     * each time so results posted back from another thread are delivered. If the count is never
     * reached, the final assert fails with the last count.
     */
    static void waitForCount(ListView list, int count) throws InterruptedException {
        for (int i = 0; i < 200 && list.getAdapter().getCount() != count; i++) {
            Thread.sleep(10);
            idle();
        }
        assertEquals(count, list.getAdapter().getCount());
    }

    @Test
    public void tappingAnAuthorListsTheirPoems() {
        PoemsActivity_ poems = openPoems(1); // Пушкин, second by surname
        ListView list = (ListView) poems.poemsFragment.getView();
        assertEquals("Александр Сергеевич Пушкин", poems.getTitle().toString());
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("Я вас любил", ((Poem) list.getAdapter().getItem(0)).getTitle());
    }

    @Test
    public void searchFiltersAndBackCollapsesBeforeLeaving() throws Exception {
        PoemsActivity_ poems = openPoems(0); // Лермонтов
        idle();
        ListView list = (ListView) poems.poemsFragment.getView();
        SearchView search = find(poems.getWindow().getDecorView(), SearchView.class);
        search.setIconified(false);
        // The padding and upper case check that matching trims the query and ignores case. One of
        // the author's three poems still matches.
        search.setQuery("  ПАРУС ", false);
        waitForCount(list, 1);

        // The first back press collapses the search and brings back all three poems without
        // leaving. Only the second press finishes the screen.
        poems.onBackPressed();
        waitForCount(list, 3);
        assertTrue(search.isIconified());
        assertFalse(poems.isFinishing());
        poems.onBackPressed();
        assertTrue(poems.isFinishing());
    }

    /** Opens the poem at that list position of the poems screen, as a tap on the list does. */
    static PoemActivity openPoem(PoemsActivity_ poems, int position) {
        ListView list = (ListView) poems.poemsFragment.getView();
        // Child index equals list position only while the list is scrolled to its top.
        list.performItemClick(list.getChildAt(position), position, 0);
        Intent started = shadowOf(poems).getNextStartedActivity();
        return Robolectric.buildActivity(PoemActivity.class, started).setup().get();
    }

    @Test
    public void tappingAPoemShowsIt() {
        PoemActivity poem = openPoem(openPoems(2), 0); // Тютчев, "Весенняя гроза"
        assertEquals("Ф. И. Тютчев - Весенняя гроза", poem.getTitle().toString());
        assertEquals("Весенняя гроза", ((TextView) poem.findViewById(R.id.poemTitle)).getText().toString());
        assertEquals("Люблю грозу в начале мая,", ((TextView) poem.findViewById(R.id.poemFirstLine)).getText().toString());
        assertEquals("Ф. И. Тютчев", ((TextView) poem.findViewById(R.id.poemAuthor)).getText().toString());
        assertTrue(((TextView) poem.findViewById(R.id.poemText)).getText().toString().endsWith("Смеясь, на землю пролила."));
    }

    @Test
    public void poemsMenuOpensTheAuthorsWikipediaPage() {
        PoemsActivity_ poems = openPoems(3); // Фет
        // Dispatching through onMenuItemSelected with the options panel feature follows the path a
        // real menu tap takes, rather than calling the handler directly.
        poems.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, new RoboMenuItem(R.id.menuWikipedia));
        Intent started = shadowOf(poems).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        // The expected address is the surname, a comma, then the first name and patronymic, with
        // underscores for spaces.
        assertEquals("https://ru.wikipedia.org/wiki/Фет,_Афанасий_Афанасьевич", started.getData().toString());
    }

    @Test
    public void upReturnsToMainScreen() {
        PoemsActivity_ poems = openPoems(0);
        PoemActivity poem = openPoem(poems, 0);
        for (BaseActivity screen : new BaseActivity[] {poems, poem}) {
            // The home-as-up bit must be set in the action bar options for the up arrow to show.
            assertTrue((screen.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
            // The host does not carry out navigateUpTo; the handler and the manifest's parent are checked.
            assertTrue(screen.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
            assertEquals(MainActivity.class.getName(), NavUtils.getParentActivityIntent(screen).getComponent().getClassName());
        }
    }
}
