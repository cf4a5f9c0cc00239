/*
 * Holds app-wide constants: the log tag used by Utils and the store product ids for ad removal,
 * bookmarks and both together. The class cannot be instantiated.
 */
package ru.belderex.russianpoems;

public final class Constants {

    public static final String TAG = "RussianPoems";

    /** The store's public licence key is not part of this source; billing here is the stand-in in stubs/. */
    public static final String PLAY_LICENCE_KEY = "";

    public static final String SKU_REMOVE_ADS = "remove_ads";
    public static final String SKU_BOOKMARKS = "bookmarks";
    public static final String SKU_BOOKMARKS_AND_REMOVE_ADS = "bookmarks_and_remove_ads";

    private Constants() {
    }
}
