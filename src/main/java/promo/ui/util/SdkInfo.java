/*
 * Holds process-wide static facts about the SDK: its name, its build and its reported version. The
 * fields are public and mutable, so the last writer decides what every later reader sees.
 */
package promo.ui.util;

/**
 * Facts about this SDK build that requests and events report.
 */
public final class SdkInfo {

    public static final String SDK_NAME = "AdSDK";
    public static final int defaultBuildVersion = 1;

    /** Read from build_properties.txt when it is packaged, else defaultBuildVersion. */
    public static int buildVersion = defaultBuildVersion;
    /** The SDK version that the ad server's init answer names. */
    public static String version;
    /** How the SDK is embedded: a native Android app here. */
    public static String extensionType = "0";
    /** Lets a debugger inspect the SDK's web views. */
    public static boolean debugEnabled = false;

    private SdkInfo() {
    }

    /**
     * Until this is called, version stays null.
     */
    public static void setVersion(String sdkVersion) {
        version = sdkVersion;
    }
}
