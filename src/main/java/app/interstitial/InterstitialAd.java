package app.interstitial;

import android.app.Activity;

import com.kidoz.sdk.api.ui_views.interstitial.b_2;

public class InterstitialAd extends com.kidoz.sdk.api.ui_views.interstitial.a {

    public static final String TAG = "a";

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
        a = new b_2(activity);
        a.L(adType);
    }


    /**
     * Indicates whether the ad is ready.
     */
    public boolean isReady() {
        // Returns false rather than throwing when no ad object was created.
        return (a != null && a.z());
    }


    /**
     * Shows the ad.
     */
    public synchronized void show() {
        a.M(false);
        if (a != null) {
            a.D(a.t());
        }
    }


    /**
     * Sets ad event listener
     */
    public void setAdListener(com.kidoz.sdk.api.ui_views.interstitial.a.a_2 adListener) {
        a.v().b(adListener);
    }


    protected void configure() {
        a.M(false);
    }


    /**
     * Releases the ad.
     */
    public synchronized void release() {
        // Does nothing when no ad object was created, so calling it more than once is harmless.
        if (a != null) {
            a.T();
        }
    }

}
