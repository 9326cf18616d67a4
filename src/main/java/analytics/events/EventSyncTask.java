/*
 * Runs the network upload of one BulkPayload off the main thread. It serializes the first payload
 * passed to execute and hands the body to SdkRequestClient.sendEventsLog. The context is held
 * weakly. Sending is skipped if the context has been collected, or if it is an Activity that is
 * finishing or destroyed. The reference is cleared once the work ends.
 */
package analytics.events;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import java.lang.ref.WeakReference;

import app.request.SdkRequestClient;
import promo.ui.util.Logger;

public class EventSyncTask extends AsyncTask<BulkPayload, Void, Void> {

    /**
     * A weak reference, so a pending upload does not keep an Activity alive.
     */
    WeakReference<Context> contextRef = null;

    public EventSyncTask(Context context) {
        this.contextRef = new WeakReference<>(context);
    }

    @Override
    protected Void doInBackground(BulkPayload... payloads) {
        try {
            Logger.logDebug(" ----------------------  ********************* ----------------------");
            Logger.logDebug(" -----------------    START EVENTS SYNCING THREAD ---------------------");
            Logger.logDebug(" ----------------------  ******************** ----------------------");
            // check if we can start
            if (this.contextRef != null) {
                Context context = this.contextRef.get();
                if (context != null && payloads != null && payloads.length > 0) {

                    if (context instanceof Activity) {
                        // isDestroyed exists only from API 17, so older devices check only
                        // isFinishing.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                            if (((Activity) context).isDestroyed()) {
                                return null;
                            }
                        }
                        if (((Activity) context).isFinishing()) {
                            return null;
                        }
                    }

                    // Only the first payload is sent; any extra ones are ignored.
                    BulkPayload payload = payloads[0];
                    String body = null;
                    if (payload != null) {
                        body = payload.toString();
                        Logger.logDebug("Log Events Sync info : bulk value:" + body);
                    }
                    // A null body means no device params, no entries, or a serialization failure,
                    // so nothing is sent.
                    if (body != null) {
                        SdkRequestClient.getInstance(context).sendEventsLog(body);
                    }
                }
            }
        } catch (Exception e) {
        }
        // Runs after any swallowed exception too, so the context reference is always released.
        if (this.contextRef != null) {
            this.contextRef.clear();
        }
        return null;
    }

}
