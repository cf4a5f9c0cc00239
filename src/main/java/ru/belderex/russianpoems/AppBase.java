/*
 * Application subclass that creates an ads handler for each activity and lazily builds one
 * analytics tracker shared by the whole process.
 */
package ru.belderex.russianpoems;

import android.app.Activity;
import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class AppBase extends Application {

    /** Placeholder property id: the app's real analytics property is not part of this source. */
    private static final String TRACKING_ID = "UA-00000000-0";

    private Tracker tracker;

    public BaseAdsHandler adsHandlerFactory(Activity activity) {
        return new BaseAdsHandler(activity);
    }

    /**
     * Synchronized so that two first callers cannot each build a tracker; every later call returns
     * the cached one.
     */
    public synchronized Tracker getDefaultTracker() {
        if (tracker == null) {
            tracker = GoogleAnalytics.getInstance(this).newTracker(TRACKING_ID);
        }
        return tracker;
    }
}
