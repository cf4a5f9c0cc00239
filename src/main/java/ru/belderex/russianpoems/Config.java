/*
 * Wraps the private "config" preferences file with typed getters and setters for the app flags.
 * Setters write with apply(), so the in-memory preferences change at once and the disk write
 * follows later. Bookmarks count as enabled when bought or while the seven-day trial started by
 * enableBookmarksTest is running. A stored start of 0 means the trial was never started. Nothing
 * here clears the start once it is set, so an expired trial cannot be offered again.
 */
package ru.belderex.russianpoems;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App flags kept in preferences: ads, rating, the bookmarks purchase and the bookmarks trial.
 */
public class Config {

    private static final String PREFS = "config";
    private static final String ADS_ENABLED = "adsEnabled";
    private static final String RATED_APP = "ratedApp";
    private static final String BOOKMARKS_PAID = "bookmarksPaid";
    private static final String BOOKMARKS_TEST_START = "bookmarksTestStart";

    /** Length of the free bookmarks trial: seven days. */
    public static final long BOOKMARKS_TEST_PERIOD_MS = 7L * 24 * 60 * 60 * 1000;

    private final SharedPreferences preferences;

    public Config(Context context) {
        preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public boolean isAdsEnabled() {
        // Ads are on until setAdsEnabled(false) is stored.
        return preferences.getBoolean(ADS_ENABLED, true);
    }

    public void setAdsEnabled(boolean enabled) {
        preferences.edit().putBoolean(ADS_ENABLED, enabled).apply();
    }

    public boolean isRatedApp() {
        return preferences.getBoolean(RATED_APP, false);
    }

    public void setRatedApp(boolean rated) {
        preferences.edit().putBoolean(RATED_APP, rated).apply();
    }

    /** Whether bookmarks were bought. */
    public boolean isPaid() {
        return preferences.getBoolean(BOOKMARKS_PAID, false);
    }

    public void setBookmarksEnabled(boolean paid) {
        preferences.edit().putBoolean(BOOKMARKS_PAID, paid).apply();
    }

    public boolean isBookmarksEnabled() {
        // A purchase enables bookmarks even after the trial has ended.
        return isPaid() || isBookmarksTestRunning();
    }

    /** Starts the trial now. */
    public void enableBookmarksTest() {
        // Calling this again while a trial is running moves the start forward and lengthens the
        // trial.
        preferences.edit().putLong(BOOKMARKS_TEST_START, System.currentTimeMillis()).apply();
    }

    /** True while the trial has not been started or is still running. */
    public boolean isBookmarksTestAvailable() {
        // Becomes false for good once a start is stored and the period has passed or the clock
        // reads earlier than the start.
        return preferences.getLong(BOOKMARKS_TEST_START, 0) == 0 || isBookmarksTestRunning();
    }

    private boolean isBookmarksTestRunning() {
        long start = preferences.getLong(BOOKMARKS_TEST_START, 0);
        // Example: with a start at t, the trial covers t up to t + 604800000 - 1 ms, and at
        // exactly t + 604800000 it has ended.
        long now = System.currentTimeMillis();
        // A clock set back before the start does not stretch the trial.
        return start != 0 && start <= now && now < start + BOOKMARKS_TEST_PERIOD_MS;
    }
}
