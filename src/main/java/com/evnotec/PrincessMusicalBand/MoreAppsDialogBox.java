package com.evnotec.PrincessMusicalBand;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The more-apps dialog. AppActivity.showMore calls showMoreAppDialog from a worker thread, so
 * the dialog is built and shown on the UI thread. It is built once and shown again on later calls.
 */
public class MoreAppsDialogBox {

    public Dialog dialog;

    public void showMoreAppDialog(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.isFinishing()) {
                    return;
                }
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

    private Dialog createDialog(Activity activity) {
        final Dialog moreDialog = new Dialog(activity);
        moreDialog.setTitle("More Apps");

        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        int padding = (int) (24 * activity.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding, padding, padding);

        TextView message = new TextView(activity);
        message.setText("More apps for you");
        message.setGravity(Gravity.CENTER);
        layout.addView(message);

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
                CheckNetConnection.loading.dismiss();
            }
        });
        return moreDialog;
    }
}
