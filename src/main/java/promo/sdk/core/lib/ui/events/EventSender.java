/*
 * Queues sponsored-content events in memory and posts them in batches through SdkRequestClient.
 * One process-wide instance holds the application context and a single BulkSender. The
 * BulkSender's list, locked on itself, is the only shared state; each send posts the whole list as
 * {"Entries":[{"EventParams":...}]}.
 */
package promo.sdk.core.lib.ui.events;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import app.content.EventData;
import app.request.AdResponse;
import app.request.SdkRequestClient;
import promo.ui.util.Logger;

/**
 * Sends the sponsored-content events (EventData) to the events server. Each add queues one
 * event and starts a send of everything queued, off the calling thread; events that the server
 * did not take stay queued for the next send.
 */
public final class EventSender {

    private static final String TAG = "EventSender";
    private static EventSender instance;

    private final Context appContext;
    private final BulkSender bulkSender = new BulkSender();

    private EventSender(Context context) {
        // Keeping the application context means the process-wide instance never holds on to the
        // activity or view passed in.
        appContext = context.getApplicationContext();
    }

    /**
     * Only the first caller's context is used; contexts passed later are ignored.
     */
    public static synchronized EventSender getInstance(Context context) {
        if (instance == null) {
            instance = new EventSender(context);
        }
        return instance;
    }

    public BulkSender getBulkSender() {
        return bulkSender;
    }

    public final class BulkSender {

        private final List<EventData> queue = new ArrayList<>();

        public void add(EventData eventData) {
            synchronized (queue) {
                queue.add(eventData);
            }
            // Starts one new thread per event. When several threads run together, the first to
            // lock the queue takes every event, and the others return at the empty check.
            new Thread(this::send).start();
        }

        private void send() {
            List<EventData> batch;
            synchronized (queue) {
                if (queue.isEmpty()) {
                    return;
                }
                // Copying and then clearing under the lock means events added during the network
                // call wait for the next send instead of being sent twice.
                batch = new ArrayList<>(queue);
                queue.clear();
            }
            try {
                JSONArray entries = new JSONArray();
                for (EventData eventData : batch) {
                    entries.put(new JSONObject().put("EventParams", eventData.getParams()));
                }
                String body = new JSONObject().put("Entries", entries).toString();
                AdResponse<Boolean> response = SdkRequestClient.getInstance(appContext).sendEventsLog(body);
                // Only a response whose data is Boolean.TRUE counts as delivered. A null response,
                // false or null data, or a JSONException all fall through and put the batch back.
                if (response != null && Boolean.TRUE.equals(response.getData())) {
                    return;
                }
            } catch (JSONException e) {
                Logger.logError(TAG, "Error when trying to build events: " + e.getMessage());
            }
            synchronized (queue) {
                // Putting the batch back at the front keeps the order: if batch [A, B] fails while
                // C was added, the queue becomes [A, B, C].
                queue.addAll(0, batch);
            }
        }
    }
}
