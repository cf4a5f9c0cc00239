/*
 * Robolectric tests of PoemActivity, opened on the first poem of author 2's asset. They cover
 * font-size steps and their persistence, and the copy and share texts with the author signature
 * and store link. They also cover bookmarking gated by purchase or trial, and the analytics hits
 * these actions send. The helpers poem, parus and openParus are reused by the other screen tests.
 * Purchases recorded through IabHelper are cleared after every test.
 */
package ru.belderex.russianpoems.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static ru.belderex.russianpoems.ui.PoemsScreenTest.idle;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.Purchase;
import com.google.android.gms.analytics.GoogleAnalytics;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import ru.belderex.russianpoems.Constants;
import ru.belderex.russianpoems.Utils;
import ru.belderex.russianpoems.base.R;
import ru.belderex.russianpoems.data.AuthorData;
import ru.belderex.russianpoems.data.BookmarkData;
import ru.belderex.russianpoems.data.PoemData;
import ru.belderex.russianpoems.entity.Poem;

/** The poem screen: font size, copy, share, bookmarks and their analytics events. */
@RunWith(RobolectricTestRunner.class)
public class PoemScreenTest {

    /**
     * The store link that copied and shared texts must end with, after the signature.
     */
    private static final String LINK = "https://play.google.com/store/apps/details?id=ru.belderex.russianpoems.free";

    /** The poem at that index of the author's "<id>.json". */
    static Poem poem(int authorId, int index) {
        Application app = RuntimeEnvironment.getApplication();
        return new PoemData(Utils.readAssetsFile(app.getAssets(), authorId + ".json")).get(index);
    }

    static Poem parus() {
        return poem(2, 0);
    }

    /** The poem screen for "Парус" of Лермонтов (id 2), started as the poems list starts it. */
    static PoemActivity openParus() {
        Application app = RuntimeEnvironment.getApplication();
        // The extras mirror how the poems list starts this screen: the author under "author" and
        // the poem under "poem".
        Intent intent = new Intent(app, PoemActivity.class)
                .putExtra("author", new AuthorData(app).getById(2))
                .putExtra("poem", parus());
        return Robolectric.buildActivity(PoemActivity.class, intent).setup().get();
    }

    @After
    public void clearBilling() {
        // Clears purchases recorded during the test, so the next test starts unpaid.
        IabHelper.clearPurchases();
    }

    @Test
    public void fontSizeStepsWithinBoundsAndIsKept() {
        PoemActivity poem = openParus();
        TextView text = poem.findViewById(R.id.poemText);
        View controls = poem.findViewById(R.id.poemZoomControls);
        // The default size is 10 sp, which is 10 px at Robolectric's default density of 1.
        assertEquals(10f, text.getTextSize(), 0.01f);
        poem.onOptionsItemSelected(new RoboMenuItem(R.id.menuFontSize));
        assertEquals(View.VISIBLE, controls.getVisibility());
        // Ten presses up from 10 stop at the upper bound 16, and twenty presses down stop at the
        // lower bound 3. The single press afterwards moves 3 to 4, so each step is 1.
        for (int i = 0; i < 10; i++)
            poem.findViewById(R.id.poemZoomIn).performClick();
        assertEquals(16f, text.getTextSize(), 0.01f);
        for (int i = 0; i < 20; i++)
            poem.findViewById(R.id.poemZoomOut).performClick();
        assertEquals(3f, text.getTextSize(), 0.01f);
        poem.findViewById(R.id.poemZoomIn).performClick();
        // Tapping the poem text hides the zoom controls again.
        text.performClick();
        assertEquals(View.GONE, controls.getVisibility());
        // A newly opened screen starts at 4, so the chosen size is stored and outlives the
        // activity.
        assertEquals(4f, ((TextView) openParus().findViewById(R.id.poemText)).getTextSize(), 0.01f);
        RuntimeEnvironment.setQualifiers("xhdpi"); // 4 sp are 8 px at density 2
        assertEquals(8f, ((TextView) openParus().findViewById(R.id.poemText)).getTextSize(), 0.01f);
    }

    @Test
    public void copyPutsPoemOnClipboard() {
        PoemActivity poem = openParus();
        poem.onOptionsItemSelected(new RoboMenuItem(R.id.menuCopyPoem));
        String copied = ((ClipboardManager) poem.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString();
        // The copied text is the title on its own line, then the poem text, which begins with its
        // first line.
        assertTrue(copied.startsWith("Парус\nБелеет парус одинокой\n"));
        // The text closes with a signature of © and the author's initials, then the store link on
        // its own line.
        assertTrue(copied.contains("Как будто в бурях есть покой!\n© М. Ю. Лермонтов\n" + LINK));
        // Copying confirms itself with a toast.
        assertEquals("Стихотворение скопировано", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareStartsChooserWithThePoemText() {
        PoemActivity poem = openParus();
        poem.onOptionsItemSelected(new RoboMenuItem(R.id.menuSharePoem));
        Intent chooser = shadowOf(poem).getNextStartedActivity();
        // Sharing wraps a plain-text ACTION_SEND in a chooser, and its text must equal
        // getFullFormattedPoemText.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(poem.getFullFormattedPoemText(), send.getStringExtra(Intent.EXTRA_TEXT));
        assertTrue(poem.getFullFormattedPoemText().contains("© М. Ю. Лермонтов\n" + LINK));
    }

    @Test
    public void bookmarksNeedPurchaseOrTrial() {
        PoemActivity poem = openParus();
        ImageView star = poem.findViewById(R.id.poemStar);
        // Without a purchase or a trial, tapping the star offers the combined purchase options
        // instead of adding a bookmark.
        star.performClick();
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertArrayEquals(poem.getResources().getStringArray(R.array.iapComboPurchaseOptions), shadowOf(offer).getItems());
        shadowOf(offer).clickOnItem(0); // unpaid: the purchase fails
        assertEquals("Не удалось завершить покупку", ShadowToast.getTextOfLatestToast());
        // After the failed purchase the screen starts a market intent for the app's id.
        assertEquals("market://details?id=ru.belderex.russianpoems", shadowOf(poem).getNextStartedActivity().getDataString());
        // Nothing was bookmarked by the failed attempt.
        assertFalse(new BookmarkData(poem).isBookmarked(2, parus()));

        star.performClick();
        // Cancelling the purchase list opens a second dialog, and its positive button starts the
        // trial because the trial has not been used yet.
        ShadowAlertDialog.getLatestAlertDialog().cancel();
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Пробный период закладок включён", ShadowToast.getTextOfLatestToast());
        // With the trial running, the star toggles the bookmark directly and switches its tint.
        star.performClick();
        assertEquals(tint(poem, R.color.bookmarkStarTintActive), star.getColorFilter());
        assertTrue(new BookmarkData(poem).isBookmarked(2, parus()));
        star.performClick();
        assertEquals(tint(poem, R.color.bookmarkStarTintInactive), star.getColorFilter());
        assertFalse(new BookmarkData(poem).isBookmarked(2, parus()));

        // Eight days later the trial is over, and it is not offered again.
        poem.getSharedPreferences("config", 0).edit()
                .putLong("bookmarksTestStart", System.currentTimeMillis() - 8L * 24 * 60 * 60 * 1000).commit();
        // With the trial expired the star shows the offer again. Cancelling it opens no trial
        // dialog, so the latest dialog is still the offer.
        star.performClick();
        AlertDialog lastOffer = ShadowAlertDialog.getLatestAlertDialog();
        lastOffer.cancel();
        idle();
        assertSame(lastOffer, ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(new BookmarkData(poem).isBookmarked(2, parus()));
    }

    /**
     * Builds the filter the star is expected to carry: the resource color applied with SRC_ATOP.
     */
    private static PorterDuffColorFilter tint(Context context, int color) {
        return new PorterDuffColorFilter(context.getResources().getColor(color), PorterDuff.Mode.SRC_ATOP);
    }

    @Test
    public void eventsReachTheTracker() throws Exception {
        // In dry-run mode the analytics library logs hits instead of sending them, and awaitHit
        // searches those log lines.
        GoogleAnalytics.getInstance(RuntimeEnvironment.getApplication()).setDryRun(true);
        PoemActivity poem = openParus();
        poem.onOptionsItemSelected(new RoboMenuItem(R.id.menuCopyPoem));
        poem.onOptionsItemSelected(new RoboMenuItem(R.id.menuSharePoem));
        poem.findViewById(R.id.poemStar).performClick();
        // Records a bookmarks purchase in the billing helper so that choosing the first offer item
        // succeeds. The next star tap then bookmarks as paid.
        IabHelper.recordPurchase(new Purchase(Constants.SKU_BOOKMARKS, "order-1", 1.5));
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        poem.findViewById(R.id.poemStar).performClick();
        // Hits are polled for instead of checked at once, because they are logged some time after
        // the action.
        awaitHit("ec=social, el=copy");
        awaitHit("ec=social, el=share_dialog");
        // The first star tap, made while the trial is still unused, is logged as an attempt with
        // test_available.
        awaitHit("ea=attempt_set_bookmark, ec=bookmark, el=test_available");
        awaitHit("ea=buy_bookmarks, ec=dialog_after_set_bookmark");
        awaitHit("pa=purchase");
        awaitHit("ea=set_bookmark, ec=bookmark, el=paid");
    }

    private static void awaitHit(String params) throws InterruptedException {
        // Polls up to 100 times at 50 ms intervals, about 5 s in all, for a GAv4 log line
        // reporting an unsent hit whose text contains the given parameters.
        for (int i = 0; i < 100; i++) {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GAv4")) {
                if (item.msg.contains("Would have sent hit") && item.msg.contains(params))
                    return;
            }
            Thread.sleep(50);
        }
        // Reached only when no matching line appeared within the whole wait.
        fail("no hit with " + params);
    }
}
