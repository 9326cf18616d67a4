/*
 * Starts the interstitial ad SDK with a publisher ID and security token read from app resources,
 * and once the SDK reports success it creates one interstitial and requests an ad. Every
 * interstitial callback logs a Firebase Analytics event; shown and closed also log the name stored
 * under CLASSNAME in Cocos2dxPrefsFile, and closing requests the next ad. The analytics handle and
 * the interstitial are static, so all instances share them. Callers check isInterstitialLoaded or
 * call showKidOzInterstitial, which shows a ready ad or else starts loading one.
 */
package com.evnotec.PrincessMusicalBand;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

import app.interstitial.InterstitialAd;
import app.interstitial.InterstitialAdListener;
import app.interstitial.SdkInitializer;
import app.interstitial.listener.SdkInitListener;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The constructor must run first: it alone sets firebaseAnalytics, which initKidOzInterstitial,
 * the not-ready branch of showKidOzInterstitial and every interstitial callback log through.
 */
public class KidOzAdsManager {

    private static FirebaseAnalytics firebaseAnalytics;
    private final AppActivity ClassActivity;
    /**
     * Null until initKidOzInterstitial first runs; each later call replaces it with a new
     * InterstitialAd.
     */
    private static InterstitialAd mKidozInterstitial;
    /**
     * Each of these static values is read once, during class initialization, through
     * Cocos2dxActivity.getContext(); if any lookup throws, initialization fails and the class
     * cannot be used.
     */
    private final static boolean isTestMode =	Cocos2dxActivity.getContext().getResources().getBoolean(R.bool.isTestMode);
    private final static int isFamilyTag =		Cocos2dxActivity.getContext().getResources().getInteger(R.integer.isFamilyTag);
    private final static int isAgeOfConsent =	Cocos2dxActivity.getContext().getResources().getInteger(R.integer.isAgeOfConsent);
    private final static String ageTag =		Cocos2dxActivity.getContext().getResources().getString(R.string.ageTag);
    private final static boolean iskids =		Cocos2dxActivity.getContext().getResources().getBoolean(R.bool.iskids);
    private final static boolean isRewardedAds =Cocos2dxActivity.getContext().getResources().getBoolean(R.bool.isRewardedAds);
    private final static boolean BannerPosition =Cocos2dxActivity.getContext().getResources().getBoolean(R.bool.bannerPosTop);
    private final static int AppOrientation=	Cocos2dxActivity.getContext().getResources().getInteger(R.integer.AppOrientation);
    /**
     * Handed with KIDOZSECURITYTOKEN to SdkInitializer.initialize in the constructor.
     */
    private static final String KIDOZPUBLISHERID = 	Cocos2dxActivity.getContext().getResources().getString( R.string.kidOzPublisherID );
    private static final String KIDOZSECURITYTOKEN = Cocos2dxActivity.getContext().getResources().getString( R.string.kidOzSecurityToken );

    public KidOzAdsManager(AppActivity appActivity){

        ClassActivity = appActivity;
        // Set before the SDK is started, so the handle exists by the time onInitSuccess triggers
        // the first interstitial and its logging.
        firebaseAnalytics = FirebaseAnalytics.getInstance(ClassActivity);


        SdkInitializer.initialize(ClassActivity, KIDOZPUBLISHERID, KIDOZSECURITYTOKEN);
        // SDK listener: the message callback is ignored, the other one prepares the interstitial
        SdkInitializer.registerEventListener(new SdkInitListener() {

           @Override
           public void onInitFailure(String message) {

           }

           @Override
           public void onInitSuccess() {
                // Uses the activity saved by the constructor, so the first ad is created and
                // requested without any caller asking.
                initKidOzInterstitial(ClassActivity);
           }
       });

    }

    /**
     * Each call builds a new InterstitialAd with its own listener and stores it in the static
     * field, so the object from an earlier call is no longer the one checked, shown or reloaded.
     */
    public void initKidOzInterstitial(AppActivity appActivity){

        mKidozInterstitial = new InterstitialAd(appActivity, InterstitialAd.AdType.INTERSTITIAL);
        mKidozInterstitial.setAdListener(new InterstitialAdListener() {

            @Override
            public void onShown() {

                Log.d("kidoz","kidoz Opened");


                Bundle bundle = new Bundle();
                bundle.putString("KidOz_Interstitial_Method","onAdShown");
                firebaseAnalytics.logEvent("KidOz_InterstitialEvent_onAdShown",bundle);


                final SharedPreferences Cocos2dxPrefsFile = Cocos2dxActivity.getContext().getSharedPreferences("Cocos2dxPrefsFile",
                        Context.MODE_PRIVATE);

                // Falls back to APPDELEGATE when nothing is stored under CLASSNAME, so the event
                // below then carries ClassName=APPDELEGATE.
                String gameAppName = Cocos2dxPrefsFile.getString("CLASSNAME", "APPDELEGATE");

                Bundle params = new Bundle();
                params.putString("ClassName",gameAppName);
                firebaseAnalytics.logEvent("KidOzInter_ClassAd_Shown", params);


            }

            @Override
            public void onNoOffers() {

                Log.d("kidoz","kidoz noOffer");
                Bundle bundle = new Bundle();
                bundle.putString("KidOz_Interstitial_Method","onNoOffers");
                firebaseAnalytics.logEvent("KidOz_InterstitialEvent_onNoOffers",bundle);


            }

            @Override
            public void onLoaded() {

                Log.d("kidoz","kidoz ready");
                Bundle bundle = new Bundle();
                bundle.putString("KidOz_Interstitial_Method","onAdLoaded");
                firebaseAnalytics.logEvent("KidOz_InterstitialEvent_onAdLoaded",bundle);


            }

            @Override
            public void onLoadFailed() {

                Log.d("kidoz","kidoz fail");
                Bundle bundle = new Bundle();
                bundle.putString("KidOz_Interstitial_Method","onAdFailedToLoad");
                firebaseAnalytics.logEvent("KidOz_InterstitialEvent_AdLoadFail",bundle);

            }

            @Override
            public void onClosed() {

                // request the next ad as soon as this one is closed
                mKidozInterstitial.load();
                Log.d("kidoz","kidoz close");


                Bundle bundle = new Bundle();
                bundle.putString("KidOz_Interstitial_Method","onAdClosed");
                firebaseAnalytics.logEvent("KidOz_InterstitialEvent_onAdClosed",bundle);

                // A separate bundle logs the load request made at the top of this callback, under
                // the same event name the two other load sites use.
                Bundle bundle1 = new Bundle();
                bundle1.putString("KidOz_Interstitial_Method","onAdLoadRequest");
                firebaseAnalytics.logEvent("KidOz_InterstitialEvent_AdLoadReq",bundle1);



                final SharedPreferences Cocos2dxPrefsFile = Cocos2dxActivity.getContext().getSharedPreferences("Cocos2dxPrefsFile",
                        Context.MODE_PRIVATE);

                String gameAppName = Cocos2dxPrefsFile.getString("CLASSNAME", "APPDELEGATE");

                Bundle params = new Bundle();
                params.putString("ClassName",gameAppName);
                firebaseAnalytics.logEvent("KidOzInter_ClassAd_Close", params);



            }

        });

        // The request is made before it is logged; its outcome arrives later through onLoaded or
        // onLoadFailed above.
        mKidozInterstitial.load();
        Bundle bundle = new Bundle();
        bundle.putString("KidOz_Interstitial_Method", "onAdLoadRequest");
        firebaseAnalytics.logEvent("KidOz_InterstitialEvent_AdLoadReq", bundle);


    }

    /**
     * False both before any interstitial exists and while isReady() returns false.
     */
    public boolean isInterstitialLoaded() {
        // && skips isReady() when the field is null, so no NullPointerException is raised before
        // the first ad exists.
        return (mKidozInterstitial != null && mKidozInterstitial.isReady());
    }

    /**
     * Shows only when isReady() returns true. Otherwise it requests or creates an ad and shows nothing,
     * so the caller has to call again later.
     */
    public void showKidOzInterstitial(AppActivity appActivity) {

        if (mKidozInterstitial != null) {

            if(!(mKidozInterstitial.isReady())) {

                // not loaded yet: request an ad instead of showing
                mKidozInterstitial.load();
                Log.d("kidoz", "kidoz show method");

                Bundle bundle = new Bundle();
                bundle.putString("KidOz_Interstitial_Method", "onAdLoadRequest");
                firebaseAnalytics.logEvent("KidOz_InterstitialEvent_AdLoadReq",bundle);

            }else{
                // After the ad is shown, onShown logs it and, once it is closed, onClosed starts
                // the next load.
                mKidozInterstitial.show();
            }

        } else {

            // Worked case: a call before onInitSuccess has run lands here, creates and loads an ad
            // and shows nothing; a later call that finds isReady() true shows it.
            initKidOzInterstitial(appActivity);
            Log.d("kidoz", "kidoz initialise method");
        }
    }



}
