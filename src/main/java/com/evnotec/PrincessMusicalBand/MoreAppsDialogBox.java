/*
 * Each call posts one task to the UI thread, which shows a progress dialog and then the more-apps
 * dialog; the dialog's show listener dismisses the progress dialog again. The dialog, its rows and
 * its listeners are made on the first call and tied to that call's activity, and later calls reuse
 * them whatever activity they pass. The progress dialog lives in CheckNetConnection.loading, so
 * the show listener, which is made once, always reaches the current one.
 */
package com.evnotec.PrincessMusicalBand;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The more-apps dialog. AppActivity.showMore calls showMoreAppDialog from a worker thread, so
 * the dialog is built and shown on the UI thread. It is built once and shown again on later calls.
 * It lists the publisher's other apps (R.array.more_apps_names and more_apps_packages); a row
 * opens its app's store page. Every dismiss sets "isOpenAdmoreapp" back to false.
 */
public class MoreAppsDialogBox {

    /**
     * Null until the first call reaches the UI thread, and never replaced after that.
     */
    public Dialog dialog;

    public void showMoreAppDialog(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // An activity that is finishing gets no dialogs, not even the progress dialog.
                if (activity.isFinishing()) {
                    return;
                }
                // The first call always makes a new progress dialog, because dialog is still null
                // then; later calls reuse the existing one.
                if (CheckNetConnection.loading == null || dialog == null) {
                    CheckNetConnection.loading = new ProgressDialog(activity);
                    CheckNetConnection.loading.setMessage("Loading...");
                }
                CheckNetConnection.loading.show();

                if (dialog == null) {
                    dialog = createDialog(activity);
                }
                dialog.show();
            }
        });
    }

    private Dialog createDialog(final Activity activity) {
        final Dialog moreDialog = new Dialog(activity);
        moreDialog.setTitle("More Apps");

        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        // At 24 dp, a screen of density 3 gets 72 px on each side.
        int padding = (int) (24 * activity.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);

        TextView message = new TextView(activity);
        message.setText("More apps for you");
        message.setGravity(Gravity.CENTER);
        layout.addView(message);

        String[] names = activity.getResources().getStringArray(R.array.more_apps_names);
        String[] packages = activity.getResources().getStringArray(R.array.more_apps_packages);
        // Names and packages are paired by index, so more_apps_packages must have at least as many
        // entries as more_apps_names; any extra packages are ignored.
        for (int i = 0; i < names.length; i++) {
            layout.addView(createRow(activity, moreDialog, names[i], packages[i]));
        }

        Button close = new Button(activity);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                moreDialog.dismiss();
            }
        });
        layout.addView(close);

        moreDialog.setContentView(layout);
        // the loading indicator goes once the dialog is on screen
        moreDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                // Reads the static field when the dialog shows, so it dismisses the progress
                // dialog shown just before.
                CheckNetConnection.loading.dismiss();
            }
        });
        // the app-open ad waits while this dialog is open (AppOpenManager)
        moreDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                // This runs on every dismiss: by Close, by a row, or by back or an outside touch.
                SharedPreferences.Editor moreAppsState = activity.getSharedPreferences("isOpenAdmoreapp", Context.MODE_PRIVATE).edit();
                moreAppsState.putBoolean("isOpenAdmoreapp", false);
                moreAppsState.apply();
            }
        });
        return moreDialog;
    }

    /**
     * One app: its name, opening its store page as the SDK's ItemClickHandler opens store pages.
     */
    private TextView createRow(final Activity activity, final Dialog moreDialog, String name, final String packageName) {
        TextView row = new TextView(activity);
        row.setText(name);
        row.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        // drawn as a link, so it reads as something to tap
        row.setTextColor(row.getLinkTextColors());
        row.setPaintFlags(row.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        row.setGravity(Gravity.CENTER);
        // 12 dp of padding on each side enlarges the tap area around the name.
        int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // market: links need an app on the device to handle them; if startActivity throws,
                // for example because none does, the tap is ignored.
                try {
                    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                } catch (Exception ex) {
                }
                // The dialog closes whether the store page opened or not.
                moreDialog.dismiss();
            }
        });
        return row;
    }
}
