package com.evnotec.PrincessMusicalBand;

import static adserver.StandInServer.await;
import static com.evnotec.PrincessMusicalBand.AppActivityTest.idle;
import static com.evnotec.PrincessMusicalBand.AppActivityTest.launch;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import adserver.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class AppActivityAdsTest {

    @Rule
    public final StandInServer server = new StandInServer();

    /**
     * Looks for an exact message under one tag anywhere in the log since the last
     * ShadowLog.clear().
     */
    private static boolean logged(String tag, String msg) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.equals(msg)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void interstitialShowsAdMobElseAsksForOneAndFallsBackToTheSdk() throws Exception {
        launch();
        // Launch has the AdMob interstitial loaded at once, but the kidoz one arrives later, so
        // the test waits for it.
        await(() -> AppActivity.kidOzAdsManager.isInterstitialLoaded());
        assertTrue(AppActivity.googleAdmobManager.isInterstitialLoaded());

        AppActivity.showInterstitial();
        assertTrue(logged("GoogleAdmob", "interstitial shown"));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        ShadowLog.clear();
        // The first show used up the AdMob ad, so this call asks for a new one and shows the
        // loaded kidoz ad instead.
        AppActivity.showInterstitial();
        assertTrue(logged("GoogleAdmob", "interstitial load request"));
        assertTrue(logged("kidoz", "kidoz Activity show"));
        assertTrue(logged("FirebaseAnalytics", "KidOz_InterstitialEvent_onAdShown KidOz_Interstitial_Method=onAdShown"));

        ShadowLog.clear();
        // Neither interstitial is loaded now, so kidoz is asked to load one.
        AppActivity.showInterstitial();
        assertTrue(logged("kidoz", "kidoz Activity locad"));
    }

    @Test
    public void rewardedVideoShowsALoadedAdElseLoadsOne() {
        launch();
        assertTrue(AppActivity.googleAdmobManager.isRewardedVideoAdLoaded());

        AppActivity.ShowRewardedVideo();
        assertTrue(logged("GoogleAdmob", "rewarded shown"));
        ShadowLog.clear();
        AppActivity.ShowRewardedVideo();
        assertTrue(logged("GoogleAdmob", "rewarded load request"));

        ShadowDialog.getLatestDialog().dismiss();
        idle();
        // Dismissing grants the reward, and by the time the main thread idles the rewarded ad is
        // loaded again.
        assertTrue(logged("GoogleAdmob", "reward earned: 1 Reward"));
        assertTrue(AppActivity.googleAdmobManager.isRewardedVideoAdLoaded());
    }

    @Test
    public void appOpenAdWaitsWhileAnAdMobAdOrMoreAppsIsOpen() throws Exception {
        ActivityController<AppActivity> controller = launch();

        AppActivity.showInterstitial();
        // Going to the background and coming back is what triggers an app open ad.
        controller.pause().stop().restart().resume();
        assertTrue(logged("AppOpenManager", "app open ad withheld: an interstitial or rewarded ad is open"));
        ShadowDialog.getLatestDialog().dismiss();
        idle();

        AppActivity.showMore();
        // More apps opens asynchronously, so the test waits until its dialog exists and is
        // showing.
        await(() -> AppActivity.moreAppsDialogBox.dialog != null && AppActivity.moreAppsDialogBox.dialog.isShowing());
        controller.pause().stop().restart().resume();
        assertTrue(logged("AppOpenManager", "app open ad withheld: more apps is open"));
        assertFalse(logged("AppOpenManager", "app open ad shown"));
        AppActivity.moreAppsDialogBox.dialog.dismiss();
        idle();

        controller.pause().stop().restart().resume();
        assertTrue(logged("AppOpenManager", "app open ad shown"));
    }

    @Test
    public void appOpenAdShowsOnComingToForegroundAsThePreferencesSay() {
        ActivityController<AppActivity> controller = launch();
        SharedPreferences cocos = controller.get().getSharedPreferences(AppActivity.MY_PREFS_NAME, Context.MODE_PRIVATE);
        assertFalse(logged("AppOpenManager", "app open ad shown"));

        controller.pause().stop().restart().resume();
        assertTrue(logged("AppOpenManager", "app open ad shown"));
        // isOpenAdOpen stays true while the ad shows, so the next return reports it as already
        // open and makes no new dialog.
        assertTrue(cocos.getBoolean("isOpenAdOpen", false));
        Dialog ad = ShadowDialog.getLatestDialog();

        controller.pause().stop().restart().resume();
        assertTrue(logged("AppOpenManager", "app open ad already open"));
        assertSame(ad, ShadowDialog.getLatestDialog());

        ad.dismiss();
        idle();
        assertFalse(cocos.getBoolean("isOpenAdOpen", true));
        // The dismiss has cleared isOpenAdOpen, so only the openAdShow switch stops the next
        // return from showing an ad.
        cocos.edit().putBoolean("openAdShow", false).commit();
        controller.pause().stop().restart().resume();
        assertTrue(logged("AppOpenManager", "app open ad is off"));
        assertSame(ad, ShadowDialog.getLatestDialog());
    }
}
