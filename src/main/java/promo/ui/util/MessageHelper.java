/*
 * Shows toasts through one shared helper that holds an application context, and builds a new
 * helper whenever a caller's context belongs to a different application object than the one held.
 * show only works on an instance obtained from getInstance.
 */
package promo.ui.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows short messages to the user as toasts.
 */
public final class MessageHelper {

    private static MessageHelper instance;

    private final Context context;

    private MessageHelper(Context context) {
        // Only the application context is stored, so the static instance never keeps a reference
        // to an activity passed in as the context.
        this.context = context.getApplicationContext();
    }

    /**
     * One helper for the application the context belongs to.
     */
    public static synchronized MessageHelper getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new MessageHelper(context);
        }
        return instance;
    }

    /**
     * duration is Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
     */
    public void show(String message, int duration) {
        Toast.makeText(context, message, duration).show();
    }
}
