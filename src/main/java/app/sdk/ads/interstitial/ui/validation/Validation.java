/*
 * Works synchronously: validate reads the cached init config, the stored publisher id and the app
 * name, then calls the listener once on the caller's thread before it returns.
 */
package app.sdk.ads.interstitial.ui.validation;

import android.content.Context;

import app.interstitial.SdkInitializer;
import app.sdk.ads.interstitial.ui.config.ConfigManager;
import app.sdk.ads.interstitial.ui.utils.InitResponse;
import app.sdk.ads.interstitial.ui.utils.StorageUtil;

/**
 * Decides whether this app may show ads after init: init stored a publisher id, and the ad
 * server's answer names this app.
 */
public final class Validation {

    private Validation() {
    }

    public interface Callbacks {
        interface ResultListener {
            void onResult(boolean result);
        }
    }

    public static void validate(Context context, Callbacks.ResultListener listener) {
        InitResponse config = ConfigManager.getInstance().getConfig();
        // SdkInitializer's app name is used when set, otherwise the package name, and the config's
        // app name must equal it; a missing publisher id or config gives false before any names
        // are compared.
        String appName = SdkInitializer.getAppName() != null ? SdkInitializer.getAppName() : context.getPackageName();
        boolean valid = StorageUtil.getString(context, "PUBLISHER_ID") != null
                && config != null && appName.equals(config.getAppName());
        listener.onResult(valid);
    }
}
