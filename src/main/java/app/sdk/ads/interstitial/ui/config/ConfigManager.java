/*
 * Process-wide holder for the init answer. getInstance creates the single instance lazily, and
 * getConfig returns null until setConfig has run. All three methods lock, so every thread sees the
 * latest value.
 */
package app.sdk.ads.interstitial.ui.config;

import app.sdk.ads.interstitial.ui.utils.InitResponse;

/**
 * Keeps the last init answer of the ad server for this process.
 */
public final class ConfigManager {

    private static ConfigManager instance;

    private InitResponse config;

    public static synchronized ConfigManager getInstance() {
        if (instance == null) {
            instance = new ConfigManager();
        }
        return instance;
    }

    public synchronized InitResponse getConfig() {
        return config;
    }

    public synchronized void setConfig(InitResponse config) {
        this.config = config;
    }
}
