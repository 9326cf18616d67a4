/*
 * Reads and writes single strings in a preferences file of its own, separate from the page
 * parameters. apply saves in the background, and a missing key reads as null.
 */
package app.sdk.ads.interstitial.ui.utils;

import android.content.Context;

/**
 * The SDK's own stored values, such as the publisher id that init was given.
 */
public final class StorageUtil {

    private static final String PREFS = "SDK_STORAGE";

    private StorageUtil() {
    }

    public static void putString(Context context, String key, String value) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(key, null);
    }
}
