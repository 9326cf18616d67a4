/*
 * Passes screen-size questions straight on to DeviceUtils, and reads the package that installed
 * the running app from the package manager.
 */
package promo.ui.util;

import android.content.Context;
import android.graphics.Point;

/**
 * Screen facts for events and layouts, and the app's install referral.
 */
public final class ScreenUtils {

    private ScreenUtils() {
    }

    public static Point getScreenSize(Context context) {
        return DeviceUtils.getScreenSize(context);
    }

    public static int getScreenDimension(Context context, boolean isWidth) {
        return DeviceUtils.getScreenDimension(context, isWidth);
    }

    /**
     * The store that installed the app, "" when unknown.
     */
    public static String getUserReferral(Context context) {
        try {
            String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
            // The package manager answers null when no installer is recorded. That case and any
            // thrown exception both come back as an empty string, so callers never receive null.
            return installer != null ? installer : "";
        } catch (Exception e) {
            return "";
        }
    }
}
