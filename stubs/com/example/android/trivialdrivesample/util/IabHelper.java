/*
 * Stand-in for the store's in-app billing helper, which cannot be had here. No store is
 * contacted. By default the device has no billing service, so setup fails; only a test's own
 * recordPurchase call gives the stand-in an account, and then just the recorded purchases are
 * owned. A purchase flow always fails: nothing can be paid for through this stand-in.
 */
package com.example.android.trivialdrivesample.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class IabHelper {

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int BILLING_RESPONSE_RESULT_ERROR = 6;

    /** The stand-in store account of this device; null while no billing service is there. */
    private static Inventory account;

    private boolean setupDone;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    /**
     * Both arguments are ignored in this stub. The library's helper keeps the context and key.
     */
    public IabHelper(Context context, String base64PublicKey) {
    }

    /** For tests only: the stand-in account owns this purchase from now on. */
    public static synchronized void recordPurchase(Purchase purchase) {
        if (account == null)
            account = new Inventory();
        account.addPurchase(purchase);
    }

    /** For tests only: back to a device without a billing service. */
    public static synchronized void clearPurchases() {
        account = null;
    }

    public void enableDebugLogging(boolean enable) {
    }

    public void startSetup(OnIabSetupFinishedListener listener) {
        synchronized (IabHelper.class) {
            setupDone = account != null;
        }
        listener.onIabSetupFinished(setupDone
                ? new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful.")
                : new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
    }

    public boolean isSetupDone() {
        return setupDone;
    }

    /**
     * Answers at once on the calling thread with no setup check. The library's helper throws when
     * setup is not done and queries on a background thread.
     */
    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        Inventory inventory = new Inventory();
        synchronized (IabHelper.class) {
            if (account != null)
                inventory.addAll(account);
        }
        listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inventory);
    }

    public void launchPurchaseFlow(Activity act, String sku, int requestCode, OnIabPurchaseFinishedListener listener) {
        listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Unable to buy item: " + sku), null);
    }

    /** No purchase flow starts an activity here, so no result is ever this helper's. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
