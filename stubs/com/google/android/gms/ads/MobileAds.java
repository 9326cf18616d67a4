// Stand-in for Google AdMob (an ad service) MobileAds: initialize only logs; the stand-in ads need no setup.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public final class MobileAds {

    private MobileAds() {
    }

    public static void initialize(Context context) {
        Log.d(PlaceholderAd.TAG, "MobileAds initialized for " + context.getPackageName());
    }
}
