/*
 * Callbacks an engine sends its listener at each step, from load to close.
 */
package app.interstitial;

/**
 * What happens to an interstitial, from load to close.
 */
public interface InterstitialAdListener {

    void onClosed();

    void onNoOffers();

    void onLoaded();

    void onShown();

    void onLoadFailed();
}
