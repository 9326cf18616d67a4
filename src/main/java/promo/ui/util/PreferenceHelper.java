/*
 * Keeps boolean flags in one private preferences file, where a flag is on only while its key
 * exists. putBoolean either writes true or removes the key, so for any key written through it
 * getBoolean and hasKey give the same answer. An unknown key reads as false in both.
 */
package promo.ui.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Flags the SDK keeps between runs, in its own shared preferences file.
 */
public final class PreferenceHelper {

    private static final String PREFS_NAME = "sdk_shared_preferences";

    private PreferenceHelper() {
    }

    private static SharedPreferences getPreferences(Context context) {
        // The file is looked up by name on every call and no handle is cached, so any context of
        // the same app reaches the same file.
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The stored value, false when the key was never stored.
     */
    public static boolean getBoolean(Context context, String key) {
        return getPreferences(context).getBoolean(key, false);
    }

    /**
     * True when the key has been stored, whatever its value.
     */
    public static boolean hasKey(Context context, String key) {
        return getPreferences(context).contains(key);
    }

    /**
     * A false flag is not kept: its key is removed, so hasKey tells whether the flag is on (the
     * parental lock is read that way).
     */
    public static void putBoolean(Context context, String key, boolean value) {
        if (value) {
            getPreferences(context).edit().putBoolean(key, true).apply();
        } else {
            // apply updates the in-memory preferences at once and writes to disk in the
            // background, so a read straight after this call already sees the key gone.
            getPreferences(context).edit().remove(key).apply();
        }
    }
}
