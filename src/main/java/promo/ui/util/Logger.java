/*
 * Thin wrappers over android.util.Log. The four logX methods that take a tag write at debug, info,
 * warning and error level, and every other method forwards to one of them, filling in TAG when no
 * tag is given.
 */
package promo.ui.util;

import android.util.Log;

/**
 * The SDK's log: every call goes to android.util.Log, under the given tag or the SDK's own.
 */
public final class Logger {

    /**
     * The tag used by every overload that takes no tag.
     */
    public static final String TAG = "SDK";

    private Logger() {
    }

    public static void log(String message) {
        // String.valueOf turns a null message into the text "null", so Log never receives null.
        Log.d(TAG, String.valueOf(message));
    }

    public static void logDebug(String tag, String message) {
        Log.d(tag, String.valueOf(message));
    }

    public static void logInfo(String tag, String message) {
        Log.i(tag, String.valueOf(message));
    }

    public static void logWarning(String tag, String message) {
        Log.w(tag, String.valueOf(message));
    }

    public static void logError(String tag, String message) {
        Log.e(tag, String.valueOf(message));
    }

    public static void logDebug(String message) {
        logDebug(TAG, message);
    }

    public static void logInfo(String message) {
        logInfo(TAG, message);
    }

    public static void logWarning(String message) {
        logWarning(TAG, message);
    }

    public static void logError(String message) {
        logError(TAG, message);
    }

    /**
     * debug, info, warn, warning and error are shorter names for the same calls; warn and
     * warning(message) do exactly the same thing.
     */
    public static void debug(String message) {
        logDebug(TAG, message);
    }

    public static void debug(String tag, String message) {
        logDebug(tag, message);
    }

    public static void info(String message) {
        logInfo(TAG, message);
    }

    public static void info(String tag, String message) {
        logInfo(tag, message);
    }

    public static void warn(String message) {
        logWarning(TAG, message);
    }

    public static void warning(String message) {
        logWarning(TAG, message);
    }

    public static void warning(String tag, String message) {
        logWarning(tag, message);
    }

    public static void error(String message) {
        logError(TAG, message);
    }

    public static void error(String tag, String message) {
        logError(tag, message);
    }
}
