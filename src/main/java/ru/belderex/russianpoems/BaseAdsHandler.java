/*
 * Builds a fixed grey banner strip with a white caption and adds it to an activity's root layout;
 * nothing else is loaded, and onResume does nothing. Each handler is bound to the activity it was
 * created for.
 */
package ru.belderex.russianpoems;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in for the ad network: the banner is a plain placeholder strip, nothing is fetched.
 */
public class BaseAdsHandler {

    private final Activity activity;

    public BaseAdsHandler(Activity activity) {
        this.activity = activity;
    }

    /** Adds the banner placeholder to the root, above whatever is added after it. */
    public void onInjectAds(LinearLayout root) {
        TextView banner = new TextView(activity);
        banner.setText("Реклама");
        banner.setGravity(Gravity.CENTER);
        banner.setTextColor(Color.WHITE);
        banner.setBackgroundColor(Color.rgb(0x37, 0x47, 0x4F));
        // 50 dp converted to pixels: at density 2 the strip is 100 px tall, and rounding keeps a
        // density of 1.5 exact at 75 px.
        int height = Math.round(50 * activity.getResources().getDisplayMetrics().density);
        // Full width and a fixed height; this only places the strip at the top when the root is
        // vertical and the strip is added before other children.
        root.addView(banner, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }

    public void onResume() {
    }
}
