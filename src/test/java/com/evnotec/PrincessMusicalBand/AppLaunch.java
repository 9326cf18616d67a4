package com.evnotec.PrincessMusicalBand;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import adserver.StandInServer;

/**
 * Starts the program: AppActivity in Robolectric, its host, with the stand-in ad server on this
 * machine and the log on the console, until the first interstitial has loaded (at most 20 s).
 * Not part of the test run; README says how to start it.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLaunch {

    @Rule
    public final StandInServer server = new StandInServer();

    @Test
    public void launch() throws Exception {
        ShadowLog.stream = System.out;
        Robolectric.buildActivity(AppActivity.class).setup();
        for (int i = 0; i < 400 && !AppActivity.kidOzAdsManager.isInterstitialLoaded(); i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        System.out.println("First interstitial loaded: " + AppActivity.kidOzAdsManager.isInterstitialLoaded());
    }
}
