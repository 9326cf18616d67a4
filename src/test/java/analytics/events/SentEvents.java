/*
 * Prepares a test to capture SDK events without a reachable server. It stores the content log
 * level in the events preferences, clears EventManager's static instance by reflection so that the
 * manager built next is a new one, runs async tasks inline and empties the log. all and names then
 * parse the bulk log lines written since that moment, so capture must come first, in setUp or at
 * the start of a test.
 */
package analytics.events;

import android.content.Context;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import app.request.SdkConfig;

/**
 * Test support: the SDK's events as EventSyncTask sends them, read back from its log line. Sends
 * go to a closed port on this machine, so they fail at once and reach no outside host.
 */
public final class SentEvents {

    private static final String PREFIX = "Log Events Sync info : bulk value:";

    private SentEvents() {
    }

    /**
     * A fresh EventManager that sends content-level events too, each one sent when the main
     * looper runs.
     */
    public static void capture(Context context) throws Exception {
        System.setProperty(SdkConfig.SERVER_URL_PROPERTY, "http://localhost:1");
        context.getSharedPreferences("events_shared_preferences", Context.MODE_PRIVATE)
                .edit().putInt("log_level", EventManager.contentLogLevel).commit();
        Field instance = EventManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // A null target sets the static field, so the next getInstance call has to create a new
        // manager.
        instance.set(null, null);
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Clearing the log drops bulks sent earlier in the test, so the list from all starts at
        // this capture.
        ShadowLog.clear();
    }

    /** Each sent event's parameters, oldest first. */
    public static List<JSONObject> all() throws Exception {
        List<JSONObject> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.startsWith(PREFIX)) {
                events.add(new JSONObject(item.msg.substring(PREFIX.length()))
                        .getJSONArray("Entries").getJSONObject(0).getJSONObject("EventParams"));
            }
        }
        return events;
    }

    /** "Category/Action/Label" of each sent event. */
    public static List<String> names() throws Exception {
        List<String> names = new ArrayList<>();
        for (JSONObject event : all()) {
            // optString gives an empty string for a missing key. An event with no Label therefore
            // ends in a slash, as in "Parental Lock/Incorrect Password/".
            names.add(event.optString("Category") + "/" + event.optString("Action") + "/" + event.optString("Label"));
        }
        return names;
    }
}
