package app.interstitial;

import android.app.Activity;

public class InterstitialAd {

    public static final String TAG = "a";

    /**
     * The ad's engine.
     */
    protected InterstitialEngine engine;

    /**
     * Ad type
     */
    public enum AdType {

        INTERSTITIAL(0), REWARDED_VIDEO(1);

        private int value;

        AdType(int value) {
            this.value = value;
        }

    }

    /**
     * Interstitial Ad Constructor
     *
     * @param activity  parent activity, must be type of activity !
     * @param adType    ad type Interstitial / Rewarded video
     */
    public InterstitialAd(Activity activity, AdType adType) {
        // createAd must run first, because configure calls into the field that createAd assigns.
        createAd(activity, adType);
        configure();
    }


    /**
     * Subclasses that override this must still assign the inherited field, or configure and the
     * other calls will fail.
     */
    protected void createAd(Activity activity, AdType adType) {
        engine = new InterstitialEngine(activity);
        engine.setAdType(adType);
    }


    /**
     * Indicates whether the ad is ready.
     */
    public boolean isReady() {
        // Returns false rather than throwing when no ad object was created.
        return (engine != null && engine.isLoaded());
    }


    /**
     * Shows the ad.
     */
    public synchronized void show() {
        engine.setAutoShow(false);
        if (engine != null) {
            engine.show(engine.getActivity());
        }
    }


    /**
     * Sets ad event listener
     */
    public void setAdListener(InterstitialAdListener adListener) {
        engine.setListener(adListener);
    }


    /**
     * Asks the ad server for an ad; the listener hears loaded, no offers or failed to load.
     */
    public void load() {
        engine.load();
    }

    protected void configure() {
        engine.setAutoShow(false);
    }


    /**
     * Releases the ad.
     */
    public synchronized void release() {
        // Does nothing when no ad object was created, so calling it more than once is harmless.
        if (engine != null) {
            engine.release();
        }
    }

}
