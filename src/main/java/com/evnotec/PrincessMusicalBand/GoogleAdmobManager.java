/*
 * The interstitial and the rewarded ad follow the same cycle, each with its own field and loading
 * flag. A cache call requests an ad unless one is held or already on its way. A show call takes
 * the held ad out of its field and shows it, and the ad's callbacks clear the shared open flag and
 * call cache again. The constructor starts AdMob and makes the first requests. Nothing waits for a
 * load: a show call with no ad held simply returns.
 */
package com.evnotec.PrincessMusicalBand;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

/**
 * Keeps one AdMob interstitial and one rewarded ad loaded for AppActivity. Its methods run on the
 * UI thread, where AppActivity calls them and where the load callbacks arrive. An ad is shown
 * once; closing it requests the next one. "adOpenBool" in isInterRewardAdOpen is true while
 * either is on screen, so AppOpenManager shows no app-open ad over it.
 */
public class GoogleAdmobManager {

    private static final String TAG = "GoogleAdmob";
    // AdMob's public test ad units
    private static final String INTERSTITIAL_AD_UNIT_ID = "ca-app-pub-3940256099942544/1033173712";
    private static final String REWARDED_AD_UNIT_ID = "ca-app-pub-3940256099942544/5224354917";

    /**
     * Used to start AdMob, to write the open flag and for every reload after an ad closes, even
     * when the show call was given another activity.
     */
    private final Activity ClassActivity;
    private InterstitialAd mInterstitialAd;
    private RewardedAd mRewardedAd;
    /**
     * Each flag is true from a request until its load callback, and together with the ad fields
     * keeps each ad type to one request at a time.
     */
    private boolean isInterstitialLoading, isRewardedLoading;

    public GoogleAdmobManager(Activity appActivity) {
        ClassActivity = appActivity;
        MobileAds.initialize(ClassActivity);

        CacheAdMobInterstitial(ClassActivity);
        // Rewarded ads are loaded ahead only in builds that use them.
        if (ClassActivity.getResources().getBoolean(R.bool.isRewardedAds)) {
            cacheRewardedVideoAd(ClassActivity);
        }
    }

    private void setAdOpen(boolean open) {
        // Read by AppOpenManager each time the app comes to the foreground.
        ClassActivity.getSharedPreferences("isInterRewardAdOpen", Context.MODE_PRIVATE).edit().putBoolean("adOpenBool", open).apply();
    }

    public boolean isInterstitialLoaded() {
        // True only between a successful load and the next showInterstitial.
        return mInterstitialAd != null;
    }

    /**
     * Does nothing while a request is on its way or an ad is waiting to be shown.
     */
    public void CacheAdMobInterstitial(Activity appActivity) {
        if (mInterstitialAd != null || isInterstitialLoading) {
            return;
        }
        isInterstitialLoading = true;
        Log.d(TAG, "interstitial load request");
        InterstitialAd.load(appActivity, INTERSTITIAL_AD_UNIT_ID, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                isInterstitialLoading = false;
                mInterstitialAd = interstitialAd;
                Log.d(TAG, "interstitial loaded");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                isInterstitialLoading = false;
                // A failed load is not retried here; the ad stays missing until the next cache
                // call.
                mInterstitialAd = null;
                Log.d(TAG, "interstitial failed to load: " + loadAdError.getMessage());
            }
        });
    }

    /**
     * The ad is given up as soon as it is shown; closing it, or a failure to show, requests the
     * next one.
     */
    public void showInterstitial(Activity appActivity) {
        if (mInterstitialAd == null) {
            // With no ad held, nothing is shown and no new request is made here.
            return;
        }
        InterstitialAd interstitialAd = mInterstitialAd;
        // Clearing the field first means a second call while this ad is up returns at once, and
        // lets the reload in the callbacks pass the guard in CacheAdMobInterstitial.
        mInterstitialAd = null;
        interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                Log.d(TAG, "interstitial shown");
                // The flag goes up only on a real show; a failure to show leaves it false and
                // still requests the next ad.
                setAdOpen(true);
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                Log.d(TAG, "interstitial closed");
                setAdOpen(false);
                CacheAdMobInterstitial(ClassActivity);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                Log.d(TAG, "interstitial failed to show: " + adError.getMessage());
                setAdOpen(false);
                CacheAdMobInterstitial(ClassActivity);
            }
        });
        interstitialAd.show(appActivity);
    }

    public boolean isRewardedVideoAdLoaded() {
        // True only between a successful load and the next ShowRewardedVideo.
        return mRewardedAd != null;
    }

    /**
     * Does nothing while a request is on its way or an ad is waiting to be shown.
     */
    public void cacheRewardedVideoAd(Activity appActivity) {
        // R.bool.isRewardedAds is checked only in the constructor, so a direct call loads a
        // rewarded ad in any build.
        if (mRewardedAd != null || isRewardedLoading) {
            return;
        }
        isRewardedLoading = true;
        Log.d(TAG, "rewarded load request");
        RewardedAd.load(appActivity, REWARDED_AD_UNIT_ID, new AdRequest.Builder().build(), new RewardedAdLoadCallback() {
            @Override
            public void onAdLoaded(RewardedAd rewardedAd) {
                isRewardedLoading = false;
                mRewardedAd = rewardedAd;
                Log.d(TAG, "rewarded loaded");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                isRewardedLoading = false;
                // As with the interstitial, a failed load waits for the next call.
                mRewardedAd = null;
                Log.d(TAG, "rewarded failed to load: " + loadAdError.getMessage());
            }
        });
    }

    /**
     * Like showInterstitial; the earned reward is only logged, as AppActivity passes nothing back
     * to the game.
     */
    public void ShowRewardedVideo(Activity appActivity) {
        if (mRewardedAd == null) {
            return;
        }
        RewardedAd rewardedAd = mRewardedAd;
        // The ad is taken out of the field before showing, for the same reasons as in
        // showInterstitial.
        mRewardedAd = null;
        rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                Log.d(TAG, "rewarded shown");
                setAdOpen(true);
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                Log.d(TAG, "rewarded closed");
                setAdOpen(false);
                cacheRewardedVideoAd(ClassActivity);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                Log.d(TAG, "rewarded failed to show: " + adError.getMessage());
                setAdOpen(false);
                cacheRewardedVideoAd(ClassActivity);
            }
        });
        // The amount and type in the reward come from the ad unit and are used only for logging.
        rewardedAd.show(appActivity, new OnUserEarnedRewardListener() {
            @Override
            public void onUserEarnedReward(RewardItem rewardItem) {
                Log.d(TAG, "reward earned: " + rewardItem.getAmount() + " " + rewardItem.getType());
            }
        });
    }
}
