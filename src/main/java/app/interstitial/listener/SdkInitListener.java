/*
 * Callback for the SDK's init: either one success call or one failure call with its message.
 */
package app.interstitial.listener;

/**
 * Told once how the SDK's init ended.
 */
public interface SdkInitListener {

    void onInitSuccess();

    void onInitFailure(String message);
}
