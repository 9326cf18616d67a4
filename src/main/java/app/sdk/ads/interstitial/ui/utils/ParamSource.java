/*
 * Tells storeParam how to keep a value: add it to a number, track it for clearing, or just store
 * it.
 */
package app.sdk.ads.interstitial.ui.utils;

/**
 * Where a local parameter lives: the page names it as the third argument of
 * onStoreLocalParameter. SESSION parameters last until the next SDK init, the others stay.
 */
public enum ParamSource {
    SESSION,
    PERSISTENT,
    ADDITIVE
}
