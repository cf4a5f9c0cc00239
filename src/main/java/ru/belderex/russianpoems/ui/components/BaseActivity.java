/*
 * Base activity shared by the app's screens: it wraps layouts with ads, sends Google Analytics
 * hits, handles the common menu items and runs in-app purchases for removing ads and unlocking
 * bookmarks. onCreate must run before setContentView, because config and adsHandler are created
 * there. Each purchase goes through a SkuListener: its constructor sets up an IabHelper, then the
 * inventory is queried, and either an existing purchase is reported or a purchase flow is
 * launched, whose result comes back through onActivityResult. Subclasses of SkuListener decide
 * what failure and success do; each success handler stores a flag in Config and restarts the
 * activity.
 */
package ru.belderex.russianpoems.ui.components;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NavUtils;

import com.example.android.trivialdrivesample.util.IabHelper;
import com.example.android.trivialdrivesample.util.IabResult;
import com.example.android.trivialdrivesample.util.Inventory;
import com.example.android.trivialdrivesample.util.Purchase;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.android.gms.analytics.ecommerce.Product;
import com.google.android.gms.analytics.ecommerce.ProductAction;

import java.util.Map;

import ru.belderex.russianpoems.AppBase;
import ru.belderex.russianpoems.BaseAdsHandler;
import ru.belderex.russianpoems.Config;
import ru.belderex.russianpoems.Constants;
import ru.belderex.russianpoems.base.R;
import ru.belderex.russianpoems.entity.Author;

public class BaseActivity extends AppCompatActivity {

    /**
     * Built only when ads are enabled; it stays null otherwise.
     */
    private LinearLayout root;
    private BaseAdsHandler adsHandler;
    protected Config config ;
    protected Tracker gaTracker;

    /**
     * Null until the first SkuListener is created; until then onActivityResult returns at once
     * without calling super.
     */
    private IabHelper iapHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        config = new Config(this);
        // The application object creates the ads handler and the tracker, so this activity needs
        // an AppBase application.
        adsHandler = ((AppBase)getApplication()).adsHandlerFactory(this);
        gaTracker = ((AppBase)getApplication()).getDefaultTracker();
    }

    @Override
    protected void onResume() {
        super.onResume();
        adsHandler.onResume();
    }

    @Override
    public void setContentView(int layoutResID) {
        // With ads enabled, content goes into a vertical LinearLayout; injectAds runs before the
        // layout is inflated into root, so views the handler adds then come before the content.
        if ( config.isAdsEnabled() ) {
            root = new LinearLayout(this);
            root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT));
            root.setOrientation(LinearLayout.VERTICAL);
            root.setPadding(0,0,0,0);
            injectAds();
            getLayoutInflater().inflate(layoutResID, root);
            super.setContentView(root);
        } else {
            super.setContentView(layoutResID);
        }
    }

    protected void injectAds() {
        // root exists only when ads are enabled, so this guard keeps a null root from reaching the
        // handler.
        if ( !config.isAdsEnabled() ) return;
        adsHandler.onInjectAds(root);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (iapHelper==null) {
            return;
        }
        Log.d(Constants.TAG, "onActivityResult("+requestCode+","+resultCode+","+data);
        // Request code 0 finishes the activity, but the result is still passed to the helper
        // below.
        if (requestCode == 0) {
            this.finish();
        }
        // Results the helper does not recognise go to the default handling.
        if  (!iapHelper.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        } else {
            Log.d(Constants.TAG, "onActivityResult handled by IABUtil.");
        }
    }

    @Override
    public boolean onPrepareOptionsMenu (Menu menu) {
        MenuItem item;

        // The rate item hides once the app is marked rated; the remove-ads item shows only while
        // ads are on.
        item= menu.findItem(R.id.menuAppRate);
        if(item != null)
            item.setVisible(!config.isRatedApp());

        item= menu.findItem(R.id.menuRemoveAds);
        if(item != null)
            item.setVisible(config.isAdsEnabled());

        return super.onPrepareOptionsMenu(menu);
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // Shared items are tried first; anything else falls through to the platform handler.
        boolean res = handleCommonMenuItem(item);
        if (!res)
            res =super.onOptionsItemSelected(item);
        return res;
    }

    public boolean onContextItemSelected(MenuItem item) {
        boolean res = handleCommonMenuItem(item);
        if (res)
            return res;
        return super.onContextItemSelected(item);
    }

    private boolean handleCommonMenuItem(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.menuAppRate){
            // The rated flag is set before the store opens, so the menu item hides even if the
            // user leaves the store without rating.
            config.setRatedApp(true);
            showAppRate();
        } else if (id == R.id.menuRemoveAds) {
            iapRemoveAds();
        } else if (id == android.R.id.home) {
            NavUtils.navigateUpFromSameTask(this);
            return true;
        } else {
            return false;
        }
        return true;
    }

    /**
     * One purchase attempt for one SKU. Setup, inventory query and purchase run as a chain of
     * callbacks; subclasses supply onFailed and onSuccess.
     */
    abstract class SkuListener {
        private final String sku;
        private final int requestCode;

        protected SkuListener(String SKU) {
            sku = SKU;
            // Math.random()*10000 truncated gives 0..9999; this code tags the purchase flow's
            // result.
            requestCode = (int)(Math.random()*10000);

            // An existing helper that never finished setup fails at once; with no helper, or one
            // that is set up, a new helper replaces it and setup starts.
            if  (iapHelper!=null && !iapHelper.isSetupDone()) {
                onFailed(new IabResult(-1,"Broken IAP service"));
            } else {
                iapHelper = new IabHelper(BaseActivity.this, Constants.PLAY_LICENCE_KEY);
                iapHelper.enableDebugLogging(true);
                // The listener fields below are initialised before this constructor body runs, so
                // onSetupFinished is already set when setup starts.
                iapHelper.startSetup(onSetupFinished);
            }
        }

        IabHelper.OnIabSetupFinishedListener onSetupFinished = new IabHelper.OnIabSetupFinishedListener() {
            @Override
            public void onIabSetupFinished(IabResult result) {
                // result may be null here, in which case onFailed receives null.
                if (result!=null && result.isSuccess())
                    iapHelper.queryInventoryAsync(onPurchasedListFinished);
                else
                    onFailed(result);
            }
        };

        IabHelper.QueryInventoryFinishedListener onPurchasedListFinished = new IabHelper.QueryInventoryFinishedListener() {
            @Override
            public void onQueryInventoryFinished(IabResult result, Inventory inv) {
                // A failed query, or a helper whose setup is no longer done, ends the chain with
                // onFailed.
                if (result.isFailure() || !iapHelper.isSetupDone()) {
                    onFailed(result);
                    return;
                }

                // An owned SKU counts as success with notChange true, so a restore needs no new
                // purchase flow.
                if (inv.hasPurchase(sku)) {
                    onSuccess(result, inv.getPurchase(sku), true);
                } else {
                    // The purchase screen's result comes back through onActivityResult and
                    // handleActivityResult to onPurchaseComplete.
                    iapHelper.launchPurchaseFlow(BaseActivity.this, sku, requestCode, onPurchaseComplete);
                }
            }
        };

        IabHelper.OnIabPurchaseFinishedListener onPurchaseComplete = new IabHelper.OnIabPurchaseFinishedListener() {
            @Override
            public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
                // A failed purchase only shows a toast; onFailed is not called, so no store page
                // opens on this path.
                if (result.isFailure()) {
                    Toast.makeText(BaseActivity.this, getString(R.string.iapCantCompletePurchaseFlow), Toast.LENGTH_SHORT).show();
                    return;
                }
                onSuccess(result, purchase, false);
            }
        };

        abstract void onFailed(IabResult result);

        /**
         * notChange is true when the SKU was already owned and false after a new purchase.
         */
        abstract void onSuccess(IabResult result, Purchase purchase, boolean notChange);
    }

    /**
     * Reports the purchase as a one-unit ecommerce screen view priced from the purchase; any
     * exception is caught and ignored, so reporting cannot stop the success handler.
     */
    private void afterIapSendEvent(IabResult result, Purchase purchase) {
        try {
            Product product = new Product()
                    .setId(purchase.getSku())
                    .setName(purchase.getSku())
                    .setPrice(purchase.getPriceNumber())
                    .setQuantity(1);

            ProductAction productAction = new ProductAction(ProductAction.ACTION_PURCHASE)
                    .setTransactionId(purchase.getOrderId());

            HitBuilders.ScreenViewBuilder builder = new HitBuilders.ScreenViewBuilder()
                    .addProduct(product)
                    .setProductAction(productAction);

            gaTracker.setScreenName("transaction");
            gaTracker.send(builder.build());
        } catch (Exception e) {}
    }

    private void iapRemoveAds() {
        new SkuListener(Constants.SKU_REMOVE_ADS) {
            @Override
            void onFailed(IabResult result) {
                // Opens the store page for the package name with every ".free" removed, e.g.
                // "a.b.free" becomes "a.b".
                showMarket(getPackageName().replace(".free",""));
            }

            @Override
            void onSuccess(IabResult result, Purchase purchase, boolean notChange) {
                // Turning ads off and recreating lets setContentView build the screen without the
                // ad wrapper.
                config.setAdsEnabled(false);
                toast(R.string.iapThanksForPurchase, Toast.LENGTH_LONG);
                afterIapSendEvent(result, purchase);
                recreate();
            }
        };
    }

    public void iapBuyBookmarks() {
        new SkuListener(Constants.SKU_BOOKMARKS) {
            @Override
            void onFailed(IabResult result) {
                toast(R.string.iapCantCompletePurchaseFlow, Toast.LENGTH_LONG);
                showMarket(getPackageName().replace(".free",""));
            }

            @Override
            void onSuccess(IabResult result, Purchase purchase, boolean notChange) {
                config.setBookmarksEnabled(true);
                // notChange picks the restored message over the purchased one.
                toast(notChange?R.string.iapBookmarksRestored:R.string.iapBookmarksPurchased, Toast.LENGTH_LONG);
                afterIapSendEvent(result, purchase);
                recreate();
            }
        };
    }

    public void iapBuyBookmarksAndAds() {
        new SkuListener(Constants.SKU_BOOKMARKS_AND_REMOVE_ADS) {
            @Override
            void onFailed(IabResult result) {
                showMarket(getPackageName().replace(".free",""));
            }

            @Override
            void onSuccess(IabResult result, Purchase purchase, boolean notChange) {
                config.setBookmarksEnabled(true);
                config.setAdsEnabled(false);

                toast(R.string.iapThanksForPurchase, Toast.LENGTH_LONG);
                afterIapSendEvent(result, purchase);
                recreate();
            }
        };
    }

    public void suggestBookmarksAndDisableAds() {
        // With ads already off only the bookmarks purchase is offered, with no dialog.
        if ( !config.isAdsEnabled() ) {
            iapBuyBookmarks();
            return;
        }

        // Labels every event from this dialog with whether the bookmark trial can still be
        // offered.
        final String testMode = (config.isBookmarksTestAvailable()?"test_available":"test_over");
        sendEvent("bookmark", "attempt_set_bookmark", testMode, 0);

        new AlertDialog.Builder(BaseActivity.this)
                .setCancelable(true)
                .setTitle(R.string.iapComboPurchaseOptionsTitle)
                .setItems(R.array.iapComboPurchaseOptions, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int item) {
                        // Index 0 buys bookmarks only and index 1 bookmarks plus ad removal, so
                        // the order of R.array.iapComboPurchaseOptions must match; other indices
                        // do nothing.
                        if (item == 0)  {
                            sendEvent("dialog_after_set_bookmark", "buy_bookmarks", testMode, 0);
                            iapBuyBookmarks();
                        } else if (item == 1) {
                            sendEvent("dialog_after_set_bookmark", "buy_bookmarks_ads", testMode, 0);
                            iapBuyBookmarksAndAds();
                        }
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // Cancelling offers the free trial only while the trial is still
                        // available.
                        if ( !config.isBookmarksTestAvailable() ) return;
                        askForFreeTrialDialog();
                    }
                })
                .create().show();
    }

    private void askForFreeTrialDialog() {
        sendEvent("dialog_free_trial", "dialog_show", "free_trial", 0);
        new AlertDialog.Builder(BaseActivity.this)
                .setCancelable(true)
                .setTitle("Пробный период")
                .setMessage("Тут очень много стихотворений, что без закладок - никак. Хотите попробовать воспользоваться ими?\n" +
                        "Если понравится - можете приобрести и поддержать разработчиков позже.")
                .setPositiveButton(R.string.iapTestBookmarks, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        sendEvent("dialog_free_trial", "activate_test_mode", "accept_trial", 0);
                        // Turns on trial bookmarks in Config; no purchase is made.
                        config.enableBookmarksTest();
                        toast(R.string.iapTestBookmarksEnabled, Toast.LENGTH_LONG);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        sendEvent("dialog_free_trial", "activate_test_mode", "cancel_trial", 0);
                    }
                })
                .create().show();
    }

    /**
     * Restarts with the same intent by finishing and starting again, rather than the platform's
     * recreate; instance state is not carried over.
     */
    public void recreate() {
        Intent intent = getIntent();
        finish();
        startActivity(intent);
    }

    public void toast(int messageId, int duration) {
        Toast.makeText(BaseActivity.this, messageId, duration).show();
    }

    private void showAppRate() {
        showMarket(getPackageName());
    }

    protected void showMarket(String packageName) {
        Intent intent;
        try {
            // If starting the market: link throws, for example when no app handles it, the catch
            // opens the web store page for the same package.
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            startActivity(intent);
        } catch (Exception e) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            startActivity(intent);
        }
    }

    public void showWikipediaPage(Author author) {
        // Opens the author's wiki address in whatever app handles ACTION_VIEW for that URI.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(author.getWiki()));
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        startActivity(intent);
    }

    public void sendEvent(String category, String action, String label, long value) {

        // Builds the event map from category, action and label and sends it through the tracker
        // obtained in onCreate.
        Map<String, String> event = new HitBuilders.EventBuilder()
                .setCategory(category)
                .setAction(action)
                .setLabel(label)
                .build();

        gaTracker.send(event);
    }
}
