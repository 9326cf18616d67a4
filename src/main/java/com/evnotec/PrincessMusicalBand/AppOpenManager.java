/*
 * Application-wide lifecycle callbacks count started activities, and only a change from none to
 * one calls showAdIfAvailable; moving between activities inside the app keeps the count above
 * zero. fetchAd holds at most one loaded ad, asked for at construction, after each ad closes or
 * fails to show, and whenever a foreground finds none. The other ad managers and the more-apps
 * dialog are coordinated only through SharedPreferences flags, which are read at each foreground.
 */
package com.evnotec.PrincessMusicalBand;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.appopen.AppOpenAd;

/**
 * Shows an AdMob app-open ad each time the app comes to the foreground, that is when the first of
 * its activities starts. "openAdShow" in Cocos2dxPrefsFile (set from R.bool.isOpenAd on every
 * launch) turns it on; "isOpenAdOpen" is true while the ad is on screen, so a second one is not
 * shown over it. Nor is one shown over an AdMob interstitial or rewarded ad ("adOpenBool" in
 * isInterRewardAdOpen, set by GoogleAdmobManager) or the more-apps dialog ("isOpenAdmoreapp").
 * The launch itself shows nothing, as the first ad is still loading then.
 */
public class AppOpenManager implements Application.ActivityLifecycleCallbacks {

    private static final String TAG = "AppOpenManager";
    // AdMob's public test ad unit
    private static final String APP_OPEN_AD_UNIT_ID = "ca-app-pub-3940256099942544/9257395921";

    /**
     * Its Application receives the callbacks, so events from every activity in the app arrive
     * here; it also supplies the preferences, the resources and the context for loading.
     */
    private final Activity ClassActivity;
    private AppOpenAd appOpenAd;
    private boolean isLoadingAd;
    /**
     * The activity the ad is shown on: whichever was most recently started or resumed.
     */
    private Activity currentActivity;
    private int startedActivities;

    public AppOpenManager(Activity appActivity) {
        ClassActivity = appActivity;
        currentActivity = appActivity;
        ClassActivity.getApplication().registerActivityLifecycleCallbacks(this);
        // The launch's first start then finds appOpenAd still null, and the fetchAd call it makes
        // returns early because this request is still under way.
        if (isOpenAdOn()) {
            fetchAd();
        }
    }

    private SharedPreferences prefs() {
        return ClassActivity.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
    }

    private boolean isOpenAdOn() {
        // The stored flag wins, and the resource value is used only when the key has never been
        // written.
        return prefs().getBoolean("openAdShow", ClassActivity.getResources().getBoolean(R.bool.isOpenAd));
    }

    private void setOpenAdOpen(boolean open) {
        // apply writes to disk in the background, but readers in this process see the new value at
        // once.
        prefs().edit().putBoolean("isOpenAdOpen", open).apply();
    }

    private void fetchAd() {
        // Only one request runs at a time, and no request is made while an unshown ad is held.
        if (appOpenAd != null || isLoadingAd) {
            return;
        }
        isLoadingAd = true;
        Log.d(TAG, "app open ad load request");
        AppOpenAd.load(ClassActivity, APP_OPEN_AD_UNIT_ID, new AdRequest.Builder().build(), new AppOpenAd.AppOpenAdLoadCallback() {
            @Override
            public void onAdLoaded(AppOpenAd ad) {
                isLoadingAd = false;
                appOpenAd = ad;
                Log.d(TAG, "app open ad loaded");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // A failed load is not retried here; the next foreground that finds no ad asks
                // again.
                isLoadingAd = false;
                Log.d(TAG, "app open ad failed to load: " + loadAdError.getMessage());
            }
        });
    }

    /**
     * Shows the loaded ad when "openAdShow" is on and no app-open ad, other full-screen ad or
     * more-apps dialog is open; without a loaded ad it requests one for the next time.
     */
    private void showAdIfAvailable() {
        if (!isOpenAdOn()) {
            Log.d(TAG, "app open ad is off");
            return;
        }
        if (prefs().getBoolean("isOpenAdOpen", false)) {
            Log.d(TAG, "app open ad already open");
            return;
        }
        if (ClassActivity.getSharedPreferences("isInterRewardAdOpen", Context.MODE_PRIVATE).getBoolean("adOpenBool", false)) {
            Log.d(TAG, "app open ad withheld: an interstitial or rewarded ad is open");
            return;
        }
        if (ClassActivity.getSharedPreferences("isOpenAdmoreapp", Context.MODE_PRIVATE).getBoolean("isOpenAdmoreapp", false)) {
            Log.d(TAG, "app open ad withheld: more apps is open");
            return;
        }
        // This point is reached only when nothing blocks a show, so no request is made while one
        // of the flags is set.
        if (appOpenAd == null) {
            fetchAd();
            return;
        }
        AppOpenAd ad = appOpenAd;
        // Clearing the field before showing means this ad is shown only once, and lets the fetchAd
        // calls in the callbacks below pass its guard.
        appOpenAd = null;
        ad.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                Log.d(TAG, "app open ad shown");
                // The flag is set only on a real show; a failed show never sets it.
                setOpenAdOpen(true);
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                Log.d(TAG, "app open ad closed");
                setOpenAdOpen(false);
                fetchAd();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                Log.d(TAG, "app open ad failed to show: " + adError.getMessage());
                setOpenAdOpen(false);
                fetchAd();
            }
        });
        ad.show(currentActivity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        currentActivity = activity;
        startedActivities++;
        // Example: A starts B, so B starts (count 2) before A stops (count 1) and nothing shows;
        // pressing home stops B (count 0); coming back starts B again (count 1) and shows the ad.
        if (startedActivities == 1) {
            showAdIfAvailable();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedActivities--;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Resumes update it too, so the ad goes on the activity that is now in front.
        currentActivity = activity;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
