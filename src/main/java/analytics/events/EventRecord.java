/*
 * Holds one event's parameters in a JSONObject that EventManager fills and BulkPayload serializes
 * through getParams. The constructor stamps creation time into the JSON. Level and timestamp sit
 * outside the JSON: level carries a duration event's filter level, and timestamp is the start
 * point for its duration. Put methods log failures instead of throwing.
 */
package analytics.events;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

import promo.ui.util.Logger;

public class EventRecord {

    private final String logTag = EventRecord.class.getName();
    private JSONObject params = new JSONObject();
    private int level;
    private long timestamp;

    /**
     * LogTimeUTC holds epoch milliseconds as a decimal string. LogTimeLocal is formatted as
     * yy-MM-dd HH:mm:ss in the default zone. currentTimeMillis is read twice, so the two values
     * can differ by a few milliseconds.
     */
    public EventRecord() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                "yy-MM-dd HH:mm:ss", Locale.getDefault());
        simpleDateFormat.setTimeZone(TimeZone.getDefault());
        timestamp = System.currentTimeMillis();
        String dateString = String.valueOf(timestamp);
        String localTime = simpleDateFormat.format(new Date(System
                .currentTimeMillis()));
        try {
            params.put("LogTimeUTC", dateString);
            params.put("LogTimeLocal", localTime);
        } catch (Exception e) {
            Logger.logError(logTag,
                    "Error when trying to add parameters to JsonObject: "
                            + e.getMessage());
        }
    }

    /**
     * Null input is ignored. Keys in the parsed object replace same-named keys already in params,
     * and other keys are kept. Text that does not parse is logged, and params stay unchanged.
     */
    public void mergeJson(String jsonAsString) {
        if (jsonAsString != null) {
            try {
                if (params == null) {
                    params = new JSONObject(jsonAsString);
                } else {
                    JSONObject jsonObject = new JSONObject(jsonAsString);
                    Iterator<String> iterator = jsonObject.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        try {
                            params.put(key, jsonObject.get(key));
                        } catch (Exception e) {
                            Logger.logError(
                                    logTag,
                                    "Error when trying to add iterate JsonObject: "
                                            + e.getMessage());
                        }
                    }
                }
            } catch (Exception e) {
                Logger.logError(logTag,
                        "Error when trying to add jsonAsString to JsonObject: "
                                + e.getMessage());
            }
        }
    }

    /**
     * JSONObject.put throws on a null key; that exception is logged here.
     */
    public void putInt(String key, int value) {
        try {
            params.put(key, value);
        } catch (Exception e) {
            Logger.logError(logTag,
                    "Error when trying to add parameter to JsonObject: "
                            + e.getMessage());
        }
    }

    public void putLong(String key, long value) {
        try {
            params.put(key, value);
        } catch (Exception e) {
            Logger.logError(logTag,
                    "Error when trying to add parameter to JsonObject: "
                            + e.getMessage());
        }
    }

    /**
     * A null key or value is skipped without logging. This is what lets addCommonParams leave
     * existing values alone when it is passed null.
     */
    public void putString(String key, String value) {
        if (key != null && value != null) {
            try {
                params.put(key, value);
            } catch (Exception e) {
                Logger.logError(logTag,
                        "Error when trying to add parameter to JsonObject: "
                                + e.getMessage());
            }
        }
    }

    public long getTimestamp() {
        return timestamp;
    }


    public JSONObject getParams() {
        return params;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
