/*
 * Reads screen metrics, density, screen-layout class and total memory from the context's resources
 * and system services, afresh on every call.
 */
package promo.ui.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.util.DisplayMetrics;

/**
 * Screen and memory facts of the device.
 */
public final class DeviceUtils {

    private DeviceUtils() {
    }

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /** The screen size in pixels, x the width and y the height. */
    public static Point getScreenSize(Context context) {
        DisplayMetrics metrics = metrics(context);
        return new Point(metrics.widthPixels, metrics.heightPixels);
    }

    /** The screen width (isWidth) or height in pixels. */
    public static int getScreenDimension(Context context, boolean isWidth) {
        DisplayMetrics metrics = metrics(context);
        return isWidth ? metrics.widthPixels : metrics.heightPixels;
    }

    public static int getDimension(Context context, boolean isWidth) {
        // Returns the same result as getScreenDimension.
        return getScreenDimension(context, isWidth);
    }

    /** The screen height, or with isWidth the width, in pixels. */
    public static int getScreenHeight(Context context, boolean isWidth) {
        return getScreenDimension(context, isWidth);
    }

    /**
     * The top bar's scale, the longer screen side over 1920: its sizes are pixels of a 1920-pixel
     * side, as is the page's top margin of 118 (WebPlayerDialog).
     */
    public static float getDensity(Context context) {
        DisplayMetrics metrics = metrics(context);
        // Using the longer side keeps the scale the same in both orientations: a 1080 x 2400
        // screen gives 2400 / 1920 = 1.25 either way.
        return Math.max(metrics.widthPixels, metrics.heightPixels) / 1920f;
    }

    /** The display density, as the ad page's device parameters report it. */
    public static float getDisplayDensity(Context context) {
        return metrics(context).density;
    }

    public static int getDpi(Context context) {
        return metrics(context).densityDpi;
    }

    /** A large or extra-large screen layout counts as a tablet. */
    public static boolean isTablet(Context context) {
        // Keeps only the size bits of screenLayout; the size constants are ordered, so comparing
        // with LARGE also takes in XLARGE.
        int size = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** The screen diagonal in inches. */
    public static double getScreenSizeInches(Context context) {
        DisplayMetrics metrics = metrics(context);
        // Divides pixels by the physical dpi of each axis: 1080 px at 400 dpi is 2.7 in and 2400
        // px at 400 dpi is 6 in, giving a diagonal of about 6.58 in.
        double width = metrics.widthPixels / (double) metrics.xdpi;
        double height = metrics.heightPixels / (double) metrics.ydpi;
        return Math.sqrt(width * width + height * height);
    }

    /** The device's total memory in bytes. */
    public static long getMemoryInfo(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // Fills info in place; totalMem is the total RAM, not the free RAM.
        manager.getMemoryInfo(info);
        return info.totalMem;
    }
}
