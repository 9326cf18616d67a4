/*
 * Gathers the shared request parameters on a background thread, adding them in place to a caller's
 * ContentValues: configured credentials, package and device identity, locale, screen metrics, app
 * version, connectivity and carrier. Each optional probe is wrapped so that a failure leaves a
 * default or omits keys instead of stopping the thread. The same map then goes to the callback,
 * either directly on this worker thread or through a PostCallbackRunnable posted to the main
 * looper.
 */
package app.request;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import promo.ui.util.DeviceInfo;
import promo.ui.util.DeviceUtils;
import promo.ui.util.Logger;
import promo.ui.util.SdkInfo;

import java.util.Locale;

class RequestThread extends Thread {
    final SdkRequestClient client;
    final Context context;
    /**
     * Set by the starting thread; true makes run() deliver through the main looper instead of on
     * this worker thread.
     */
    final boolean postToMainThread;
    final SdkRequestClient.ValuesCallback callback;
    /**
     * Filled in place, and the callback receives this same instance, so keys the caller put
     * beforehand, such as method_name, are kept.
     */
    final ContentValues values;

    RequestThread(SdkRequestClient client, ContentValues values, Context context, boolean postToMainThread, SdkRequestClient.ValuesCallback callback) {
        this.client = client;
        this.values = values;
        this.context = context;
        this.postToMainThread = postToMainThread;
        this.callback = callback;
    }

    @Override
    public void run() {
        // The credentials are read from SdkConfig when the thread runs, so configure must have
        // stored them before a request starts.
        values.put("publisher_id", SdkConfig.publisherId);
        values.put("package_id", client.packageId);
        values.put("device_lang", Locale.getDefault().getLanguage());
        // Tablets are sent as 2, everything else as 1.
        values.put("device_type", DeviceUtils.isTablet(context) ? "2" : "1");
        // The client caches the hash after the first call, so later requests reuse it.
        values.put("device_hash", client.getDeviceHash());
        values.put("omidpn", "adsdknet");
        values.put("omidpv", "8.9.7");
        values.put("version", "4");
        values.put("sdk_version", "4");
        values.put("actual_sdk_version", "8.9.7");
        values.put("os_type", "android");
        values.put("os_version", String.valueOf(Build.VERSION.SDK_INT));
        values.put("extension_type", SdkInfo.extensionType);

        values.put("access_token", SdkConfig.accessToken);

        String userAgent = DeviceInfo.getUserAgent();
        String webviewVersion = "w";

        // Takes the token beginning at Chrome and keeps what follows its slash. A user agent
        // containing Chrome/120.0.6099.43 Mobile gives c_120.0.6099.43. Without Chrome, or without
        // a slash in that token, the value stays w.
        if (userAgent != null && userAgent.contains("Chrome")) {
            int start = userAgent.indexOf("Chrome");
            int end = userAgent.length();
            String chromeUserAgent = userAgent.substring(start, end);
            String[] chromeUserAgentSplitted = chromeUserAgent.split(" ");
            if (chromeUserAgentSplitted != null && chromeUserAgentSplitted.length > 0) {
                String[] versionStr = chromeUserAgentSplitted[0].split("/");
                if (versionStr != null && versionStr.length > 1) {
                    webviewVersion = "c_" + versionStr[1];
                }
            }
        }
        values.put("webview_version", webviewVersion);

        // One try covers every screen key, so a failure part way keeps the keys already put, skips
        // the rest and logs nothing.
        try {
            Point screenSize = DeviceUtils.getScreenSize(context);
            values.put("resolution_height", screenSize.y);
            values.put("resolution_width", screenSize.x);
            values.put("screen_size", DeviceUtils.getScreenSizeInches(context));
            values.put("dpi", context.getResources().getDisplayMetrics().density);
            // Masking keeps only the size class of screenLayout, one of Configuration's
            // SCREENLAYOUT_SIZE values.
            values.put("screen_category", context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK);
        } catch (Exception ex) {
        }

        String appVerCode = "";
        String appVerName = "";
        // If the lookup fails, both version fields are sent as empty strings and the error is
        // logged.
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            appVerCode = String.valueOf(packageInfo.versionCode);
            appVerName = packageInfo.versionName;
        } catch (Exception e) {
            Logger.logError(SdkRequestClient.TAG, "Error when trying to get app version name and code: " + e.getMessage());
        }
        values.put("app_version_code", appVerCode);
        values.put("app_version_name", appVerName);

        try {
            values.put("manufacturer", Build.MANUFACTURER);
            values.put("model", Build.MODEL);
        } catch (Exception ex) {
        }

        // Wi-Fi mode; stays on when the network state cannot be read
        boolean isWifiMode = true;

        try {
            ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo activeNetworkInfo = connManager.getActiveNetworkInfo();

            // A null active network throws here and is caught, so having no connection is reported
            // as wifi_mode 1.
            if (activeNetworkInfo.getType() != ConnectivityManager.TYPE_WIFI) {
                isWifiMode = false;
            }
        } catch (Exception e) {
            Logger.logError("ADSDK", " " + e.getMessage());
        }
        if (isWifiMode) {
            values.put("wifi_mode", "1");
        } else {
            values.put("wifi_mode", "0");
        }

        String carrierName = "unknown";

        // Carrier Name
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Only a thrown failure keeps unknown; any returned name, including an empty one, is
            // sent as it is.
            carrierName = manager.getNetworkOperatorName();
        } catch (Exception e) {
            Logger.logError("ADSDK", " " + e.getMessage());
        }
        values.put("carrier_name", carrierName);

        // Network Type; always reported as unknown
        String networkType = "Unknown";
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

            manager.getNetworkType();
        } catch (Exception e) {
            Logger.logError("ADSDK", " " + e.getMessage());
        }
        values.put("network_type", networkType);

        // A request begun on the main thread gets its callback there. Otherwise the callback, and
        // any network call it starts, runs on this worker thread.
        if (postToMainThread) {
            new Handler(Looper.getMainLooper()).post(new PostCallbackRunnable(RequestThread.this));
        } else {
            if(callback != null) {
                callback.onValues(values);
            }
        }
    }
}
