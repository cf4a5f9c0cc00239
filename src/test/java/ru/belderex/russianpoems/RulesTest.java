/*
 * Robolectric tests for the rules beneath the screens. They cover the poems adapter's search
 * filter, the Poem JSON round trip, author initials, bookmark grouping and persistence, and the
 * Config flags for ads, purchase and trial. The tests use the Robolectric application as their
 * Context, so preferences and assets are real.
 */
package ru.belderex.russianpoems;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import ru.belderex.russianpoems.data.BookmarkData;
import ru.belderex.russianpoems.entity.Author;
import ru.belderex.russianpoems.entity.Poem;
import ru.belderex.russianpoems.ui.adapters.PoemsAdapter;

/** The rules the jobs rest on: search, poem JSON, initials, bookmarks, purchase and trial flags. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Starts the adapter's asynchronous filter, then waits up to about 2 s (200 × 10 ms) for its
     * listener, idling the main looper so the result is published to the adapter. It returns the
     * adapter's count, not the value given to the listener.
     */
    private static int filtered(PoemsAdapter adapter, String query) throws InterruptedException {
        // An array so that the lambda can write into it; -1 means the listener has not run yet.
        int[] count = {-1};
        adapter.getFilter().filter(query, c -> count[0] = c);
        for (int i = 0; i < 200 && count[0] < 0; i++) {
            Thread.sleep(10);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        return adapter.getCount();
    }

    @Test
    public void searchMatchesTitleOrFirstLineIgnoringCaseAndOuterSpaces() throws Exception {
        PoemsAdapter adapter = new PoemsAdapter(app);
        adapter.loadPoems("2.json");
        // Outer spaces are trimmed before matching, and the word here is in one title only.
        assertEquals(1, filtered(adapter, " утес "));
        assertEquals(1, filtered(adapter, "БЕЛЕЕТ"));  // first line of "Парус"
        assertEquals("Парус", adapter.getItem(0).getTitle());
        assertEquals(0, filtered(adapter, "лазури")); // only in the text
        // A query that is blank after trimming matches all three poems of the file.
        assertEquals(3, filtered(adapter, "  "));
    }

    @Test
    public void poemJsonRoundTripsAndNeedsEveryKey() throws Exception {
        Poem poem = new Poem("Заглавие", "Первая строка", "Первая строка\nВторая");
        // Writing to a string and parsing it back checks that equality survives the full text
        // form, not just the in-memory object.
        assertEquals(poem, Poem.fromJSON(new JSONObject(poem.toJSON().toString())));
        try {
            // The JSON lacks the first-line key, so reading must throw rather than build a partial
            // poem.
            Poem.fromJSON(new JSONObject("{\"title\":\"a\",\"poem\":\"b\"}"));
            fail("a poem without its first line was read");
        } catch (JSONException expected) {
        }
    }

    @Test
    public void initialsComeFromTheOtherPartsOfTheName() {
        assertEquals("А. С. Пушкин", new Author(1, "Александр Сергеевич Пушкин", "Пушкин", "").getSurnameWithInitials());
        // Extra spaces around and between the parts must not produce empty initials.
        assertEquals("А. Фет", new Author(4, "  Афанасий   Фет ", "Фет", "").getSurnameWithInitials());
    }

    @Test
    public void bookmarksGroupByAuthorToggleAndPersist() {
        Poem first = new Poem("Один", "Строка один", "Строка один");
        Poem second = new Poem("Два", "Строка два", "Строка два");
        BookmarkData data = new BookmarkData(app);
        // toggle returns true when it adds the poem.
        assertTrue(data.toggle(7, first));
        assertTrue(data.toggle(3, second));
        assertTrue(data.toggle(7, second));
        // Bookmarks are kept per author: the first poem is bookmarked only under author 7.
        assertFalse(data.isBookmarked(3, first));
        data.flush();

        // A fresh instance sees only flushed data, which shows that the bookmarks persist.
        BookmarkData read = new BookmarkData(app);
        assertEquals(2, read.getBookmarks().size());
        // Groups come back in ascending id order even though 7 was added first.
        assertEquals(3, read.getAuthorIdByPosition(0));
        assertEquals(7, read.getAuthorIdByPosition(1));
        // Position 1 is author 7, which holds both poems.
        assertEquals(2, read.getByAuthor(1).size());
        // Toggling an existing bookmark removes it and returns false, and emptying author 3 drops
        // that group.
        assertFalse(read.toggle(3, second));
        assertEquals(1, read.getBookmarks().size());
        read.flush();
        // The first instance keeps its stale copy until reload re-reads what the second one
        // flushed.
        data.reload();
        assertEquals(7, data.getAuthorIdByPosition(0));
        assertFalse(data.isBookmarked(3, second));
    }

    @Test
    public void trialRunsOnceForItsPeriodAndPurchaseKeepsBookmarks() {
        Config config = new Config(app);
        assertTrue(config.isAdsEnabled());
        // With no stored start, the trial is offered but not running, so bookmarks stay off.
        assertTrue(config.isBookmarksTestAvailable());
        assertFalse(config.isBookmarksEnabled());

        config.enableBookmarksTest();
        assertTrue(config.isBookmarksEnabled());
        // While it runs, the trial still counts as available.
        assertTrue(config.isBookmarksTestAvailable());
        assertFalse(config.isPaid());

        long day = 24L * 60 * 60 * 1000;
        // The start is moved one ms beyond seven days ago, so now is past start + period and the
        // trial has ended. commit() makes the value visible before the next assertion.
        app.getSharedPreferences("config", 0).edit()
                .putLong("bookmarksTestStart", System.currentTimeMillis() - 7 * day - 1).commit();
        assertFalse(config.isBookmarksEnabled());
        assertFalse(config.isBookmarksTestAvailable());

        // A clock set back before the start does not bring the trial back.
        app.getSharedPreferences("config", 0).edit()
                .putLong("bookmarksTestStart", System.currentTimeMillis() + day).commit();
        // A start in the future fails the start <= now check, so the trial stays off.
        assertFalse(config.isBookmarksEnabled());

        // The purchase alone enables bookmarks, with the trial already over.
        config.setBookmarksEnabled(true);
        assertTrue(config.isBookmarksEnabled());
        assertTrue(config.isPaid());
    }
}
