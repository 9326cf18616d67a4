// Stand-in for Google AdMob (an ad service) RewardedAd: load answers with a placeholder ad after a
// post to the main looper; show puts up a full-screen "Rewarded video" dialog, and closing it earns
// the reward (1 "Reward") before dismissed is reported.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.PlaceholderAd;

public class RewardedAd {

    /**
     * A fixed reward, where AdMob takes amount and type from the ad unit's settings.
     */
    private static final RewardItem REWARD = new RewardItem() {
        @Override
        public int getAmount() {
            return 1;
        }

        @Override
        public String getType() {
            return "Reward";
        }
    };

    private final PlaceholderAd placeholder = new PlaceholderAd("Rewarded video");
    private FullScreenContentCallback fullScreenContentCallback;

    private RewardedAd() {
    }

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        PlaceholderAd.postLoad(context, adUnitId, callback, new RewardedAd());
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        fullScreenContentCallback = callback;
    }

    public void show(Activity activity, final OnUserEarnedRewardListener listener) {
        placeholder.show(activity, fullScreenContentCallback, new Runnable() {
            @Override
            public void run() {
                // Closing always earns the reward here; with AdMob, closing a rewarded ad early
                // earns nothing.
                if (listener != null) {
                    listener.onUserEarnedReward(REWARD);
                }
            }
        });
    }
}
