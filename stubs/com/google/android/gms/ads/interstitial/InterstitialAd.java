// Stand-in for Google AdMob (an ad service) InterstitialAd: load answers with a placeholder ad after a
// post to the main looper; show puts up a full-screen "Interstitial" dialog until it is closed.
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.PlaceholderAd;

public class InterstitialAd {

    private final PlaceholderAd placeholder = new PlaceholderAd("Interstitial");
    private FullScreenContentCallback fullScreenContentCallback;

    private InterstitialAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        PlaceholderAd.postLoad(context, adUnitId, callback, new InterstitialAd());
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    public void show(Activity activity) {
        placeholder.show(activity, fullScreenContentCallback, null);
    }
}
