/*
 * Holds the fields of the init answer, filled only by parse from the raw JSON text. The getters
 * return whatever parse left.
 */
package app.sdk.ads.interstitial.ui.utils;

import promo.ui.util.Logger;

import org.json.JSONObject;

/**
 * The parsed answer of the SDK init request:
 * {"success":true,"data":{"sdk_version":..,"sequence":..,"config_url":..,"server_url":..,"app_name":..}}.
 */
public class InitResponse {

    private String sdkVersion;
    private int sequence;
    private String configUrl;
    private String serverUrl;
    private String appName;

    /**
     * Reads the "data" object; a missing key leaves its field null (sequence 0). Parse errors are
     * only logged.
     */
    public void parse(String json) {
        try {
            // optJSONObject gives null for a missing or non-object "data", and then every field
            // keeps its current value.
            JSONObject data = new JSONObject(json).optJSONObject("data");
            if (data != null) {
                sdkVersion = data.optString("sdk_version", null);
                // A missing or non-numeric sequence reads as 0.
                sequence = data.optInt("sequence", 0);
                configUrl = data.optString("config_url", null);
                serverUrl = data.optString("server_url", null);
                appName = data.optString("app_name", null);
            }
        } catch (Exception e) {
            // Text that is not JSON ends here: the fields keep their earlier values and the caller
            // gets no exception.
            Logger.error("Error parsing init response!\n" + e.getMessage());
        }
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public int getSequence() {
        return sequence;
    }

    public String getConfigUrl() {
        return configUrl;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    public String getAppName() {
        return appName;
    }
}
