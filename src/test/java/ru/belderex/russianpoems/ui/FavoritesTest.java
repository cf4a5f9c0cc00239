/*
 * Robolectric tests for MainActivity's Favorites tab. Stored bookmarks must show as expanded
 * author groups, and taps must open the poem screen or the author's poems screen. A long press
 * must offer the author's Wikipedia page. Changes flushed elsewhere must appear after the activity
 * resumes. With no bookmarks, a placeholder shows instead of the list.
 */
package ru.belderex.russianpoems.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.belderex.russianpoems.ui.PoemScreenTest.poem;
import static ru.belderex.russianpoems.ui.PoemsScreenTest.idle;

import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import ru.belderex.russianpoems.base.R;
import ru.belderex.russianpoems.data.BookmarkData;
import ru.belderex.russianpoems.entity.Author;

/** The Favorites tab. */
@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    /**
     * Creates and resumes MainActivity, selects the second tab and idles the looper so the tab's
     * fragment is attached before views are looked up.
     */
    private static ActivityController<MainActivity> openFavorites() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().getSupportActionBar().setSelectedNavigationItem(1);
        idle();
        return controller;
    }

    @Test
    public void bookmarksShowGroupedByAuthorAndOpenScreens() {
        BookmarkData bookmarks = new BookmarkData(RuntimeEnvironment.getApplication());
        // Bookmarks go straight into preferences before the activity exists, so the tab must read
        // them when it is created. Author 1 gets index 2 first and then index 0.
        bookmarks.toggle(4, poem(4, 0));
        bookmarks.toggle(1, poem(1, 2));
        bookmarks.toggle(1, poem(1, 0));
        bookmarks.flush();
        ActivityController<MainActivity> controller = openFavorites();
        MainActivity main = controller.get();
        ExpandableListView list = main.findViewById(R.id.favoritesList);
        assertEquals(View.GONE, main.findViewById(R.id.favoritesListEmptyPlaceholder).getVisibility());
        assertEquals(2, list.getExpandableListAdapter().getGroupCount());
        // Both groups start expanded, giving flat positions 0 for author 1, 1 and 2 for its poems,
        // 3 for author 4 and 4 for its poem.
        assertTrue(list.isGroupExpanded(0) && list.isGroupExpanded(1));
        assertEquals(5, list.getCount()); // Пушкин, two poems, Фет, one poem

        // Poems keep their add order within a group, so position 2 is poem(1, 0), which was added
        // after poem(1, 2).
        list.performItemClick(list.getChildAt(2), 2, 0);
        Intent poemIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(PoemActivity.class.getName(), poemIntent.getComponent().getClassName());
        assertEquals(poem(1, 0), poemIntent.getSerializableExtra("poem"));
        assertEquals("Пушкин", ((Author) poemIntent.getSerializableExtra("author")).getSurname());

        // The test expects a tap on a group header to open that author's poems screen.
        list.performItemClick(list.getChildAt(3), 3, 0);
        Intent poemsIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(PoemsActivity_.class.getName(), poemsIntent.getComponent().getClassName());
        assertEquals("Фет", ((Author) poemsIntent.getSerializableExtra("author")).getSurname());

        // The long press is on author 4's poem row, and the page offered is that poem's author's.
        MainScreenTest.longPressAndPickWikipedia(list.getChildAt(4));
        Intent wikiIntent = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, wikiIntent.getAction());
        assertEquals("https://ru.wikipedia.org/wiki/Фет,_Афанасий_Афанасьевич", wikiIntent.getData().toString());

        // A second BookmarkData over the same preferences removes author 4's only bookmark and
        // flushes. Pausing and resuming must make the tab reload, leaving one group.
        BookmarkData elsewhere = new BookmarkData(main);
        elsewhere.toggle(4, poem(4, 0));
        elsewhere.flush();
        controller.pause().resume();
        idle();
        assertEquals(1, list.getExpandableListAdapter().getGroupCount());
    }

    @Test
    public void noBookmarksShowsThePlaceholder() {
        MainActivity main = openFavorites().get();
        // With nothing stored, the list has no rows.
        assertEquals(0, ((ExpandableListView) main.findViewById(R.id.favoritesList)).getCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.favoritesListEmptyPlaceholder).getVisibility());
    }
}
