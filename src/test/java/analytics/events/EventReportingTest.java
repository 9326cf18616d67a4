/*
 * Checks event reporting end to end against AdServer. EventManager builds a bulk body,
 * EventSyncTask sends it, and each test reads the sent bodies back from the log line the task
 * writes. setUp points the request client at publisher "5", resets the manager's log level and
 * makes async tasks run inline, so a single looper idle finishes every pending send. The last two
 * tests check BulkPayload on its own: it refuses to build a body without device params or entries,
 * and it turns the server's answer into an AdResponse.
 */
package analytics.events;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import adserver.AdServer;
import adserver.StandInServer;
import app.request.AdResponse;
import app.request.SdkRequestClient;

@RunWith(RobolectricTestRunner.class)
public class EventReportingTest {

    /**
     * A single server serves every test in this class, and SERVER_URL_PROPERTY stays set from
     * before the first test until after the last.
     */
    @ClassRule
    public static final StandInServer SERVER = new StandInServer();
    private Context context;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        SdkRequestClient.configure(context, "5", "token", true);
        // The manager is a singleton: back to the default log level for each test.
        EventManager.getInstance(context).init(context, new JSONObject());
        // EventSyncTask runs on the main looper, so each send is done once the looper is idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        // The executor override is static, so it is undone here for any test that runs later in
        // the same process.
        ShadowPausedAsyncTask.overrideExecutor(null);
    }

    /** The bulk bodies EventSyncTask sent since the test began, as it logs them. */
    private static List<JSONObject> sentBulks() throws Exception {
        // Idling first runs any send still queued on the main looper, so every bulk has been
        // logged before the log is scanned. Any text after the prefix must be JSON, or the parse
        // throws and the test fails.
        ShadowLooper.idleMainLooper();
        List<JSONObject> bulks = new ArrayList<>();
        String prefix = "Log Events Sync info : bulk value:";
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.startsWith(prefix)) bulks.add(new JSONObject(item.msg.substring(prefix.length())));
        }
        return bulks;
    }

    private static JSONObject eventOf(JSONObject bulk) throws Exception {
        // Only the first entry is read. An empty Entries array throws JSONException and fails the
        // test.
        return bulk.getJSONArray("Entries").getJSONObject(0).getJSONObject("EventParams");
    }

    @Test
    public void logSimpleEventPostsBulkWithDeviceParamsToEventsServer() throws Exception {
        PrintStream stdout = System.out;
        // Anything printed to System.out during the send, whether by the SDK or by the in-process
        // server, lands in this buffer. The finally block restores the real stream even if logging
        // throws.
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        List<JSONObject> bulks;
        try {
            // Level 0 passes the default log level restored in setUp. Level 1, used in the next
            // test, does not pass it.
            EventManager.getInstance(context).logSimpleEvent(context, "interstitial", "style1", 0, "Game", "Start", "level 1");
            bulks = sentBulks();
        } finally {
            System.setOut(stdout);
        }

        assertEquals(1, bulks.size());
        JSONObject device = bulks.get(0).getJSONObject("DeviceParams");
        assertEquals(context.getPackageName(), device.getString("PackageID"));
        assertEquals("1.0", device.getString("AppVersion"));
        assertEquals("Android", device.getString("OsType"));
        JSONObject event = eventOf(bulks.get(0));
        assertEquals("Game", event.getString("Category"));
        assertEquals("Start", event.getString("Action"));
        assertEquals("interstitial", event.getString("WidgetType"));
        assertEquals("style1", event.getString("StyleId"));
        assertTrue(printed.toString().contains("POST " + AdServer.EVENTS_PATH));

        // The events server accepts that body: success with message code 1000.
        AdResponse<Boolean> answer = SdkRequestClient.getInstance(context).sendEventsLog(bulks.get(0).toString());
        assertTrue(answer.getData());
        assertEquals("1000", answer.getBaseRequest().getMessageCode());
    }

    @Test
    public void eventsAboveLogLevelAreNotSent() throws Exception {
        EventManager manager = EventManager.getInstance(context);
        // At the default level, both the level-1 simple event and the content click are dropped,
        // so nothing reaches the log.
        manager.logSimpleEvent(context, "interstitial", "style1", 1, "Game", "Hidden", null);
        manager.logContentClick(context, "interstitial", "style1", "Click", null, "item1", 0);
        assertEquals(0, sentBulks().size());

        // Passing contentLogLevel through init's log_level field lets content clicks through. The
        // last argument, 2, comes back as ItemIndex.
        manager.init(context, new JSONObject().put("log_level", EventManager.contentLogLevel));
        manager.logContentClick(context, "interstitial", "style1", "Click", null, "item1", 2);
        List<JSONObject> bulks = sentBulks();
        assertEquals(1, bulks.size());
        assertEquals("Content Click", eventOf(bulks.get(0)).getString("Category"));
        assertEquals(2, eventOf(bulks.get(0)).getInt("ItemIndex"));
    }

    @Test
    public void durationEventIsSentOnceByItsEnd() throws Exception {
        EventManager manager = EventManager.getInstance(context);
        manager.logEventStart("interstitial", "style1", 0, 7, "Video", "Watch", "intro", "item7");
        // An end with id 8 matches no started event, so nothing is sent. The first end with id 7
        // sends the event. The second end with id 7 finds nothing left, which leaves exactly one
        // bulk.
        manager.logEventEnd(context, "interstitial", "style1", 8);
        assertEquals(0, sentBulks().size());

        manager.logEventEnd(context, "interstitial", "style1", 7);
        manager.logEventEnd(context, "interstitial", "style1", 7);
        List<JSONObject> bulks = sentBulks();
        assertEquals(1, bulks.size());
        JSONObject event = eventOf(bulks.get(0));
        assertEquals("Video", event.getString("Category"));
        assertEquals("item7", event.getString("ItemID"));
        assertTrue(event.getInt("Duration") >= 0);
    }

    @Test
    public void bulkWithoutDeviceParamsOrEntriesHasNoBody() throws Exception {
        // A bulk with an entry but no device params, and a bulk with device params but an empty
        // entry list, both give null from toString instead of a body.
        BulkPayload bulk = new BulkPayload();
        bulk.setEntries(new ArrayList<>(Collections.singletonList(new EventRecord())));
        assertNull(bulk.toString());

        bulk.setDeviceParams(new JSONObject());
        bulk.setEntries(new ArrayList<EventRecord>());
        assertNull(bulk.toString());
    }

    @Test
    public void parseResponseIsTrueOnlyForMessageCode1000() throws Exception {
        // Four answers are traced here. A null answer gives an AdResponse with neither base
        // request nor data. An array whose messageCode is 1001 is a success but gives data false.
        // When success is false, errorMessage takes the place of the message code. A bare object
        // instead of an array cannot be read, so it is not a success and the data is false.
        AdResponse<Boolean> none = BulkPayload.parseResponse(null);
        assertNull(none.getBaseRequest());
        assertNull(none.getData());

        AdResponse<Boolean> other = BulkPayload.parseResponse(new JSONArray().put(
                new JSONObject().put("success", true).put("messageCode", 1001)).toString());
        assertTrue(other.getBaseRequest().isSuccess());
        assertFalse(other.getData());

        AdResponse<Boolean> error = BulkPayload.parseResponse("[{\"success\":false,\"errorMessage\":\"bad\"}]");
        assertEquals("bad", error.getBaseRequest().getMessageCode());
        assertFalse(error.getData());

        AdResponse<Boolean> unreadable = BulkPayload.parseResponse("{\"success\":true,\"messageCode\":1000}");
        assertFalse(unreadable.getBaseRequest().isSuccess());
        assertFalse(unreadable.getData());
    }
}
