/*
 * Checks the rating item, ad removal and the ad banner against the billing stub. Every test starts
 * from a device with no billing service, and clearBilling empties the stub's static account after
 * each test so a purchase recorded in one test does not carry into the next. Menu visibility is
 * read after invalidateOptionsMenu and an idle, from the Toolbar's menu, so it shows what the
 * activity chose when preparing its menu. The banner is recognized only by where it sits, as the
 * first child of the content layout, and by its text.
 */
package ru.belderex.russianpoems.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static ru.belderex.russianpoems.ui.PoemsScreenTest.find;
import static ru.belderex.russianpoems.ui.PoemsScreenTest.idle;

import android.app.Activity;
import android.content.Intent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.Purchase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import ru.belderex.russianpoems.Constants;
import ru.belderex.russianpoems.base.R;

/** Rating the app, removing ads and the banner. */
@RunWith(RobolectricTestRunner.class)
public class StoreAndAdsTest {

    @After
    public void clearBilling() {
        // The account is static, so it would outlive the test without this reset.
        IabHelper.clearPurchases();
    }

    private static MainActivity openMain() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return main;
    }

    /** The action bar's own menu, prepared again as the app prepares it. */
    private static Menu actionBarMenu(Activity activity) {
        activity.invalidateOptionsMenu();
        idle();
        return find(activity.getWindow().getDecorView(), Toolbar.class).getMenu();
    }

    /** The banner placeholder, the first view above the content, or null. */
    private static View banner(Activity activity) {
        // The content root's first child is the screen's layout. The banner must be that layout's
        // first child and read "Реклама", otherwise null is returned.
        View content = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        View first = content instanceof ViewGroup ? ((ViewGroup) content).getChildAt(0) : null;
        return first instanceof TextView && "Реклама".contentEquals(((TextView) first).getText()) ? first : null;
    }

    @Test
    public void rateOpensStoreAndThenHides() {
        MainActivity main = openMain();
        assertTrue(actionBarMenu(main).findItem(R.id.menuAppRate).isVisible());
        main.onOptionsItemSelected(new RoboMenuItem(R.id.menuAppRate));
        // Rating points at the free package's store page. Afterwards the rate item is hidden.
        assertEquals("market://details?id=ru.belderex.russianpoems.free", shadowOf(main).getNextStartedActivity().getDataString());
        assertFalse(actionBarMenu(main).findItem(R.id.menuAppRate).isVisible());
    }

    @Test
    public void removeAdsUnpaidOpensFullVersionAndPaidRemovesBanner() {
        MainActivity main = openMain();
        assertTrue(actionBarMenu(main).findItem(R.id.menuRemoveAds).isVisible());
        main.onOptionsItemSelected(new RoboMenuItem(R.id.menuRemoveAds));
        // Without a purchase, remove ads opens the paid package's page and the screen stays.
        assertEquals("market://details?id=ru.belderex.russianpoems", shadowOf(main).getNextStartedActivity().getDataString());
        assertFalse(main.isFinishing());

        IabHelper.recordPurchase(new Purchase(Constants.SKU_REMOVE_ADS, "order-2", 0.99));
        main = openMain(); // a screen whose billing setup failed keeps reporting it broken
        main.onOptionsItemSelected(new RoboMenuItem(R.id.menuRemoveAds));
        // With the purchase owned, remove ads finishes this screen and starts a fresh
        // MainActivity. That new screen is built from the started intent and must have no banner.
        assertTrue(main.isFinishing());
        Intent restart = shadowOf(main).getNextStartedActivity();
        MainActivity restarted = Robolectric.buildActivity(MainActivity.class, restart).setup().get();
        idle();
        assertNull(banner(restarted));
        assertNotNull(restarted.findViewById(R.id.authorsPanel));
        assertFalse(actionBarMenu(restarted).findItem(R.id.menuRemoveAds).isVisible());

        // With ads off the star goes straight to the bookmarks purchase, whose flow fails unpaid.
        PoemScreenTest.openParus().findViewById(R.id.poemStar).performClick();
        // No dialog appears, because the stub's purchase flow fails at once and the app answers
        // with a failure toast.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("Не удалось завершить покупку", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void everyScreenShowsBannerAboveContent() {
        PoemsActivity_ poems = PoemsScreenTest.openPoems(0);
        PoemActivity poem = PoemsScreenTest.openPoem(poems, 0);
        // AuthorsActivity is built directly, not reached by a tap.
        for (Activity screen : new Activity[] {openMain(), poems, poem,
                Robolectric.buildActivity(AuthorsActivity.class).setup().get()}) {
            assertNotNull(banner(screen));
            // Exactly two children: the banner and the screen's own content below it.
            assertEquals(2, ((ViewGroup) banner(screen).getParent()).getChildCount());
        }
    }
}
