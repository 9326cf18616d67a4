// Stand-in for Google AdMob (an ad service); not part of its API. The shared part of the stand-in
// ads: a load answers after a post to the main looper (a network error without an active
// connection), and showing puts a plain full-screen dialog with a word and a close button on the
// activity, reporting shown and, on close, dismissed. Each ad shows once.
package com.google.android.gms.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class PlaceholderAd {

    static final String TAG = "AdMobStandIn";
    public static final int ERROR_CODE_NETWORK_ERROR = 2;

    private final String word;
    private boolean shown;

    public PlaceholderAd(String word) {
        this.word = word;
    }

    /** Answers a load on the main looper: the ad, or a network error when there is no connection. */
    public static <T> void postLoad(Context context, String adUnitId, final AdLoadCallback<T> callback, final T ad) {
        Log.d(TAG, "load " + adUnitId);
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        final boolean online = info != null && info.isConnected();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (online) {
                    callback.onAdLoaded(ad);
                } else {
                    callback.onAdFailedToLoad(new LoadAdError(ERROR_CODE_NETWORK_ERROR, "Network error"));
                }
            }
        });
    }

    /** Shows the placeholder; onClose runs when it is closed, before dismissed is reported. */
    public void show(Activity activity, final FullScreenContentCallback callback, final Runnable onClose) {
        if (shown || activity == null || activity.isFinishing()) {
            if (callback != null) {
                callback.onAdFailedToShowFullScreenContent(new AdError(1,
                        shown ? "The ad has already been shown." : "The activity is not available."));
            }
            return;
        }
        shown = true;
        Log.d(TAG, "show " + word);

        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        layout.setBackgroundColor(Color.BLACK);
        TextView text = new TextView(activity);
        text.setText(word);
        text.setTextColor(Color.WHITE);
        text.setTextSize(32);
        layout.addView(text);
        Button close = new Button(activity);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        layout.addView(close);
        dialog.setContentView(layout);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                Log.d(TAG, "closed " + word);
                if (onClose != null) {
                    onClose.run();
                }
                if (callback != null) {
                    callback.onAdDismissedFullScreenContent();
                }
            }
        });
        dialog.show();
        if (callback != null) {
            callback.onAdShowedFullScreenContent();
        }
    }
}
