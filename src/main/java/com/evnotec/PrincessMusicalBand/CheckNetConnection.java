/*
 * Holds no instance state: checkInternet asks the system ConnectivityManager, and the static
 * loading field carries a progress dialog from MoreAppsDialogBox's show call to its dialog's show
 * listener.
 */
package com.evnotec.PrincessMusicalBand;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * The connectivity check behind the more-apps dialog, and the loading indicator shown while that
 * dialog is prepared.
 */
public class CheckNetConnection {

    /**
     * Made and shown by MoreAppsDialogBox, dismissed once its dialog is on screen.
     */
    public static ProgressDialog loading;

    /**
     * True when the active network is connected. Safe to call off the UI thread.
     */
    public static boolean checkInternet(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and a missing active network both count as offline.
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}
