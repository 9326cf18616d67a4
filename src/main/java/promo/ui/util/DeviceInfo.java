/*
 * Gathers device facts (user agent, hashed device id, carrier, network, locale, storage, battery)
 * and offers small view, thread and url helpers. Three values are cached in static fields:
 * preInitiate fills them using a context, and the getters that take no context read them
 * afterwards, falling back to defaults when preInitiate has not run. Screen sizes come from
 * DeviceUtils.
 */
package promo.ui.util;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebSettings;

import java.security.MessageDigest;
import java.util.Locale;
import java.util.TimeZone;

/**
 * What the SDK knows of the device, and small view and thread helpers.
 */
public final class DeviceInfo {

    /**
     * Static caches shared by every caller. userAgent and deviceHash are computed only once, while
     * carrier is overwritten on each preInitiate.
     */
    private static String userAgent;
    private static String deviceHash;
    private static String carrier;

    private DeviceInfo() {
    }

    /** Called back once a view has been laid out. */
    public interface LayoutCallback {
        void onLayout();
    }

    /** A handler on the given looper that only runs what is posted to it. */
    public static class MainHandler extends Handler {
        public MainHandler(Looper looper) {
            super(looper);
        }
    }

    /**
     * Reads once what later calls take without a context: the web view's user agent, the device
     * hash and the carrier.
     */
    public static void preInitiate(Context context) {
        getDeviceHash(context);
        if (userAgent == null) {
            try {
                // If the web view cannot supply a user agent, the Java system property is stored
                // instead.
                userAgent = WebSettings.getDefaultUserAgent(context);
            } catch (Exception e) {
                userAgent = System.getProperty("http.agent");
            }
        }
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Without a telephony service, the carrier is stored as an empty string.
        carrier = telephony != null ? telephony.getNetworkOperatorName() : "";
    }

    public static String getUserAgent() {
        // Before preInitiate runs, each call reads the system property afresh.
        return userAgent != null ? userAgent : System.getProperty("http.agent");
    }

    /**
     * A SHA-1 of the device id, computed once.
     */
    public static String getDeviceHash(Context context) {
        // Computed lazily; once set, even to "", the context is no longer read.
        if (deviceHash == null) {
            try {
                MessageDigest digest = MessageDigest.getInstance("SHA-1");
                StringBuilder hex = new StringBuilder();
                // Each digest byte becomes two lower-case hex digits (byte 10 gives "0a"), so the
                // 20-byte SHA-1 becomes 40 characters.
                for (byte b : digest.digest(getDeviceId(context).getBytes("UTF-8"))) {
                    hex.append(String.format("%02x", b));
                }
                deviceHash = hex.toString();
            } catch (Exception e) {
                // A failure caches the empty string, so later calls return "" without trying
                // again.
                deviceHash = "";
            }
        }
        return deviceHash;
    }

    /** The hash of the last getDeviceHash(context) or preInitiate, null before either. */
    public static String getDeviceHash() {
        return deviceHash;
    }

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A missing ANDROID_ID is hashed as the empty string instead of causing a failure.
        return id != null ? id : "";
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static int dpToPx(Context context, float dp) {
        // Rounds to the nearest pixel: 16 dp at density 2.75 is 44 px, and 10 dp at density 1.5 is
        // 15 px.
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int generateViewId() {
        return View.generateViewId();
    }

    public static Point getScreenSize(Context context) {
        return DeviceUtils.getScreenSize(context);
    }

    public static Point getScreenPoint(Context context) {
        return DeviceUtils.getScreenSize(context);
    }

    /**
     * Calls back at once when the view is already laid out, else after its next layout.
     */
    public static void whenLaidOut(final View view, final LayoutCallback callback) {
        // A zero width or height counts as not laid out, so a view laid out at size 0 waits for a
        // later layout pass.
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            callback.onLayout();
            return;
        }
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener is removed before the callback runs, so the callback runs once even
                // though global layout fires on every pass.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                callback.onLayout();
            }
        });
    }

    /**
     * Protocol-relative urls ("//host/x") get https; blank ones stay as they are.
     */
    public static String normalizeUrl(String url) {
        // Only a leading "//" is changed; null and urls that already carry a scheme are returned
        // as they are.
        if (url != null && url.startsWith("//")) {
            return "https:" + url;
        }
        return url;
    }

    public static String getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        // Returns the active network's type name from NetworkInfo, or "none" when no network is
        // active.
        return info != null ? info.getTypeName() : "none";
    }

    public static String getConnectionType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager != null ? manager.getActiveNetworkInfo() : null;
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Only a connected network counts, and any connected type other than Wi-Fi, such as
        // Ethernet, is reported as "cellular".
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "cellular";
    }

    public static String getTimeZone(Context context) {
        return TimeZone.getDefault().getID();
    }

    public static String getCarrier() {
        return carrier != null ? carrier : "";
    }

    /** Free and total bytes of the data partition, as "free/total". */
    public static String getStorageInfo(Context context) {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return stat.getAvailableBytes() + "/" + stat.getTotalBytes();
    }

    public static String getLocale(Context context) {
        // Takes the first locale of the resources' configuration; Locale.toString gives forms such
        // as "en_US".
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        return locale.toString();
    }

    /** The battery level in percent, -1 when unknown. */
    public static int getBatteryLevel(Context context) {
        // Passing a null receiver only reads the sticky battery broadcast, without registering
        // anything.
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return -1;
        }
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        // Converts to percent with integer division: level 45 of scale 50 gives 90, and level 1 of
        // scale 3 gives 33.
        return level < 0 || scale <= 0 ? -1 : level * 100 / scale;
    }
}
