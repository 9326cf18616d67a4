/*
 * Turns a text key into the matching string resource of the running app, so the key also serves as
 * a readable fallback.
 */
package promo.ui.locale;

import android.content.Context;

/**
 * The SDK's user-facing texts, read from the string resources named by their keys (values in
 * res/values/strings_sdk.xml, translations in the matching values-xx folders).
 */
public final class LocalizationUtils {

    private LocalizationUtils() {
    }

    /**
     * The text stored under key, or the key itself when no such string resource exists.
     */
    public static String getText(Context context, String key) {
        // Looks the name up at runtime in the app's own package; getIdentifier returns 0 when no
        // string of that name exists.
        int id = context.getResources().getIdentifier(key, "string", context.getPackageName());
        if (id == 0) {
            return key;
        }
        return context.getString(id);
    }
}
