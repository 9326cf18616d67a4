/*
 * Collects device and app values into one JSONObject through a chained builder, and hands it to
 * the ad page as JSON text. Each setter writes one fixed key through the shared put helper and
 * returns the builder, so calls can come in any order. build wraps the collected object, and
 * toString gives its text.
 */
package com.vendor.sdk.core.common.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device and app facts an ad page asks for, as one JSON object.
 */
public final class DeviceParams {

    /**
     * The same object the builder filled; nothing in this class changes it.
     */
    private final JSONObject params;

    private DeviceParams(JSONObject params) {
        this.params = params;
    }

    /** The parameters as JSON text. */
    @Override
    public String toString() {
        return params.toString();
    }

    public static class DeviceParamsBuilder {

        /**
         * Filled in place by every setter; setting a key twice keeps only the last value.
         */
        private final JSONObject params = new JSONObject();

        /**
         * Every setter goes through this method, which swallows JSONException so one bad value
         * never breaks the chain.
         */
        private DeviceParamsBuilder put(String key, Object value) {
            try {
                // In org.json a null value removes the key instead of storing it, so calling a
                // string setter with null leaves that key out of the JSON.
                params.put(key, value);
            } catch (JSONException e) {
                // a value JSON can't hold (NaN) is left out
            }
            return this;
        }

        public DeviceParamsBuilder setPublisherId(String publisherId) {
            return put("publisherId", publisherId);
        }

        public DeviceParamsBuilder setSecurityToken(String securityToken) {
            return put("securityToken", securityToken);
        }

        public DeviceParamsBuilder setAppName(String appName) {
            return put("appName", appName);
        }

        public DeviceParamsBuilder setApiVersion(String apiVersion) {
            return put("apiVersion", apiVersion);
        }

        public DeviceParamsBuilder setSdkVersion(String sdkVersion) {
            return put("sdkVersion", sdkVersion);
        }

        /**
         * Numeric setters store JSON numbers, not strings; for example, osApiLevel 33 is written
         * as "osApiLevel":33.
         */
        public DeviceParamsBuilder setOsApiLevel(int osApiLevel) {
            return put("osApiLevel", osApiLevel);
        }

        public DeviceParamsBuilder setPlatform(String platform) {
            return put("platform", platform);
        }

        public DeviceParamsBuilder setSdkInfo(String sdkInfo) {
            return put("sdkInfo", sdkInfo);
        }

        public DeviceParamsBuilder setDeviceId(String deviceId) {
            return put("deviceId", deviceId);
        }

        public DeviceParamsBuilder setNetworkType(String networkType) {
            return put("networkType", networkType);
        }

        public DeviceParamsBuilder setTimeZone(String timeZone) {
            return put("timeZone", timeZone);
        }

        public DeviceParamsBuilder setLanguage(String language) {
            return put("language", language);
        }

        public DeviceParamsBuilder setConnectionType(String connectionType) {
            return put("connectionType", connectionType);
        }

        public DeviceParamsBuilder setManufacturer(String manufacturer) {
            return put("manufacturer", manufacturer);
        }

        public DeviceParamsBuilder setModel(String model) {
            return put("model", model);
        }

        public DeviceParamsBuilder setCarrier(String carrier) {
            return put("carrier", carrier);
        }

        /**
         * The float is boxed and written as a JSON number; an infinite density is rejected by
         * org.json and dropped like NaN.
         */
        public DeviceParamsBuilder setDensity(float density) {
            return put("density", density);
        }

        public DeviceParamsBuilder setMemory(long memory) {
            return put("memory", memory);
        }

        public DeviceParamsBuilder setDpi(int dpi) {
            return put("dpi", dpi);
        }

        public DeviceParamsBuilder setStorageInfo(String storageInfo) {
            return put("storageInfo", storageInfo);
        }

        public DeviceParamsBuilder setLocale(String locale) {
            return put("locale", locale);
        }

        public DeviceParamsBuilder setBatteryLevel(int batteryLevel) {
            return put("batteryLevel", batteryLevel);
        }

        public DeviceParamsBuilder setScreenHeight(int screenHeight) {
            return put("screenHeight", screenHeight);
        }

        public DeviceParamsBuilder setScreenWidth(int screenWidth) {
            return put("screenWidth", screenWidth);
        }

        public DeviceParamsBuilder setWidgetType(String widgetType) {
            return put("widgetType", widgetType);
        }

        public DeviceParamsBuilder setDeviceHash(String deviceHash) {
            return put("deviceHash", deviceHash);
        }

        public DeviceParams build() {
            // Passes the builder's own object, not a copy, so setters called on this builder after
            // build also change the built params' text.
            return new DeviceParams(params);
        }
    }
}
