/*
 * Stores page parameters as strings in one preferences file, keyed by the parameter's key alone.
 * storeParam writes one value and records SESSION keys in a string set so they can be removed
 * later. addParams clears those keys for a SESSION batch, then stores each entry through
 * storeParam. getLocalParams reads a key back whatever its source.
 */
package app.sdk.ads.interstitial.ui.utils;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Values that ad pages store and read back, kept in preferences by key. An ADDITIVE value adds
 * to a stored number; SESSION values are cleared by addParams at SDK init.
 */
public final class LocalParamHelper {

    private static final String PREFS = "LOCAL_PARAMS";
    private static final String SESSION_KEYS = "SESSION_KEYS";

    private LocalParamHelper() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Replaces the parameters of the given source with params (none when null).
     */
    public static void addParams(Context context, JSONObject params, ParamSource source) {
        SharedPreferences prefs = prefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        if (source == ParamSource.SESSION) {
            // Only SESSION batches clear earlier keys. For other sources, existing keys stay and
            // matching ones are overwritten.
            for (String key : prefs.getStringSet(SESSION_KEYS, new HashSet<String>())) {
                editor.remove(key);
            }
            editor.remove(SESSION_KEYS);
        }
        // apply updates the in-memory values at once, so storeParam below starts from an empty
        // SESSION_KEYS set.
        editor.apply();
        if (params != null) {
            Iterator<String> keys = params.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                // optString turns each value into text, numbers included.
                storeParam(context, null, null, key, params.optString(key), source);
            }
        }
    }

    public static void storeParam(Context context, String widgetType, String url, String key, String value, ParamSource source) {
        SharedPreferences prefs = prefs(context);
        SharedPreferences.Editor editor = prefs.edit();
        if (source == ParamSource.ADDITIVE) {
            // A missing or non-numeric value counts as 0. For example, stored "2" plus "3" gives
            // "5", "2" plus "0.5" gives "2.5", and "abc" plus "4" gives "4".
            double sum = parse(prefs.getString(key, null)) + parse(value);
            value = sum == Math.rint(sum) ? String.valueOf((long) sum) : String.valueOf(sum);
        } else if (source == ParamSource.SESSION) {
            // The set is copied because the one returned by getStringSet must not be changed in
            // place.
            Set<String> sessionKeys = new HashSet<>(prefs.getStringSet(SESSION_KEYS, new HashSet<String>()));
            sessionKeys.add(key);
            editor.putStringSet(SESSION_KEYS, sessionKeys);
        }
        editor.putString(key, value).apply();
    }

    /**
     * The stored value, null when none.
     */
    public static String getLocalParams(Context context, String widgetType, String url, String key) {
        return prefs(context).getString(key, null);
    }

    private static double parse(String number) {
        try {
            return number == null ? 0 : Double.parseDouble(number);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
