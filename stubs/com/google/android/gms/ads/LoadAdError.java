// Stand-in for Google AdMob (an ad service) LoadAdError: the error an ad load reports.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {

    public LoadAdError(int code, String message) {
        super(code, message);
    }
}
