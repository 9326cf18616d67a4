// Stand-in for Google AdMob (an ad service) AdLoadCallback: the loaded ad or the load error.
package com.google.android.gms.ads;

public abstract class AdLoadCallback<T> {

    public void onAdLoaded(T ad) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
