/*
 * Builds analytics events, filters them by log level, and sends each one as a single-entry
 * BulkPayload through an EventSyncTask started on the main looper. getInstance creates the single
 * instance and runs init with no config, so log level and developer id come from
 * SharedPreferences. A later init with a config overrides those values and saves them. The public
 * log methods add record-specific keys and then call logInternal. There, common keys and freshly
 * built device params are added before the payload is posted. Duration events wait in
 * durationEvents between logEventStart and logEventEnd, keyed by a caller-chosen id.
 */
package analytics.events;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.WindowManager;

import app.interstitial.SdkInitializer;
import promo.ui.util.DeviceInfo;
import promo.ui.util.DeviceUtils;
import promo.ui.util.Logger;
import promo.ui.util.ScreenUtils;
import promo.ui.util.SdkInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

import org.json.JSONObject;

public class EventManager {

    /**
     * Events pass only when their level is at most logLevel. With logLevel 0, a level-1 content
     * click is dropped and a level-0 sponsored event is sent.
     */
    public static int defaultLogLevel = 0;
    public static int contentLogLevel = 1;
    public static int sequence = 0;
    private static EventManager instance;
    /**
     * Holds records created by logEventStart until logEventEnd. A second start with the same id
     * replaces the earlier record.
     */
    private SparseArray<EventRecord> durationEvents = new SparseArray<>();
    /**
     * Set from config "SessionID" (default 0), or to -1 when init runs without a config. It is
     * written into every record by addCommonParams.
     */
    private long sessionId;
    private String developerId;
    private String userReferral;
    private int logLevel;
    /**
     * Static, so every instance shares it. Created lazily by getHandler.
     */
    private static DeviceInfo.MainHandler mainHandler;

    /**
     * Private, so instances come only from getInstance.
     */
    private EventManager() {

    }

    /**
     * Null strings are skipped, so values already on the record survive. SessionID and SdkVersion
     * are always written. widgetType goes under WidgetType and widgetId under StyleId. Always
     * returns 0.
     */
    private int addCommonParams(EventRecord eventRecord, String category, String action, String label, String widgetType, String widgetId) {
        if (category != null) eventRecord.putString("Category", category);
        if (action != null) eventRecord.putString("Action", action);
        if (label != null) eventRecord.putString("Label", label);
        eventRecord.putLong("SessionID", sessionId);
        if (widgetType != null) eventRecord.putString("WidgetType", widgetType);
        if (widgetId != null) eventRecord.putString("StyleId", widgetId);
        // This string must stay in step with the SdkVersion written in buildDeviceParams.
        eventRecord.putString("SdkVersion", "8.9.7");
        return 0;
    }

    /**
     * Rebuilt for every event. With a null context it returns an empty object. If a step throws,
     * the keys put before the failure are kept and the rest are missing. For example, a
     * NameNotFoundException from getPackageInfo leaves only UserRefferal and PackageID. Developer
     * id is read from prefs here only if it is still null.
     */
    private JSONObject buildDeviceParams(Context context) {
        JSONObject params = new JSONObject();
        if (context != null) {
            try {
                if (this.developerId == null) {
                    SharedPreferences prefs = context.getSharedPreferences("events_shared_preferences", Context.MODE_PRIVATE);
                    this.developerId = prefs.getString("DeveloperID", "");
                }
                params.put("UserRefferal", this.userReferral);
                // When SdkInitializer has an app name, it replaces the package name for both
                // PackageID and AppID.
                params.put("PackageID", SdkInitializer.getAppName() != null ? SdkInitializer.getAppName() : context.getPackageName());
                PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
                params.put("AppVersion", String.valueOf(pInfo.versionName));
                params.put("AppID", SdkInitializer.getAppName() != null ? SdkInitializer.getAppName() : String.valueOf(pInfo.packageName));
                params.put("DeveloperID", this.developerId);
                params.put("EventVersion", 0);
                params.put("DeviceType", String.valueOf(Build.DEVICE));
                params.put("DeviceBrand", String.valueOf(Build.MANUFACTURER));
                params.put("DeviceModel", String.valueOf(Build.MODEL));

                // The masked value is Android's size class: 1 small, 2 normal, 3 large, 4 xlarge,
                // 0 undefined. It is sent as a string.
                int screenType = context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
                params.put("ScreenType", String.valueOf(screenType));

                params.put("ScreenSize", String.valueOf(DeviceUtils.getScreenSize(context)));

                WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                DisplayMetrics metrics = new DisplayMetrics();
                windowManager.getDefaultDisplay().getMetrics(metrics);

                params.put("DpiFactor", String.valueOf(metrics.densityDpi));

                params.put("ScreenW", String.valueOf(ScreenUtils.getScreenDimension(context, true)));
                params.put("ScreenH", String.valueOf(ScreenUtils.getScreenDimension(context, false)));

                params.put("OsType", "Android");
                params.put("OsVersion", String.valueOf(Build.VERSION.SDK_INT));
                params.put("DeviceLang", String.valueOf(Locale.getDefault().getLanguage()));
                // Whole-hour offset as "+hh" or "-hh", from TimeZoneUtils.
                params.put("TimeZone", TimeZoneUtils.getTimeZoneOffset());

                params.put("Country", String.valueOf(Locale.getDefault().getCountry()));

                params.put("EventType", "Device Info");
                params.put("SdkVersion", "8.9.7");
                params.put("ExtensionType", SdkInfo.extensionType);

            } catch (Exception e) {
                Logger.logError("Error when trying to create device params: " + e.getMessage());
            }
        }

        return params;
    }

    /**
     * On first use, the caller's context goes to init with a null config. So sessionId starts at
     * -1 and settings come from prefs until init is called again with a config.
     */
    static public EventManager getInstance(Context context) {
        if (EventManager.instance == null) {
            EventManager.instance = new EventManager();
            EventManager.instance.init(context, null);
        }
        return EventManager.instance;
    }


    /**
     * A Handler on the main looper. handleMessage does nothing because it is only used to post
     * Runnables.
     */
    private Handler getHandler() {
        if (mainHandler == null) {
            mainHandler = new DeviceInfo.MainHandler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                }
            };
        }
        return mainHandler;
    }


    /**
     * Synchronized on the instance. Always returns 0, whether or not the event was filtered out or
     * failed. A null record is replaced with a new one. Common keys go onto the record the caller
     * passed in, overwriting same-named keys. Exceptions while building or posting are swallowed.
     */
    private synchronized int logInternal(final Context context, String widgetType, String widgetId,
                                         int level, EventRecord eventRecord, String category, String action, String label) {
        if (level <= this.logLevel) {
            if (eventRecord == null) {
                eventRecord = new EventRecord();
            }
            addCommonParams(eventRecord, category, action, label, widgetType, widgetId);
            try {
                BulkPayload bulk = new BulkPayload();
                bulk.setDeviceParams(this.buildDeviceParams(context));
                bulk.setEntries(new ArrayList<>(Collections.singletonList(eventRecord)));
                this.sendBulk(context, bulk);
            } catch (Exception e) {
                // ignore
            }
        }
        return 0;
    }

    /**
     * Posts to the main thread because AsyncTask execution is started there. From Honeycomb on,
     * THREAD_POOL_EXECUTOR lets several event uploads run in parallel rather than one after
     * another.
     */
    private void sendBulk(final Context context, final BulkPayload bulk) {
        getHandler().post(new Runnable() {
            public void run() {
                EventSyncTask task = new EventSyncTask(context);
                try {
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                        task.execute();
                    } else {
                        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, bulk);
                    }
                } catch (OutOfMemoryError er) {
                    Logger.logError("Failed server syncing event.");
                } catch (Exception e) {
                    Logger.logError("Failed server syncing event.");
                }
            }
        });
    }


    // reporting api

    public int logEvent(Context context, String widgetType, String widgetId, int level,
                        String category, String action, String label, int value) {
        // The numeric value travels under the key "intField".
        EventRecord eventRecord = new EventRecord();
        eventRecord.putInt("intField", value);
        return this.logInternal(context, widgetType, widgetId, level, eventRecord, category, action, label);
    }

    /**
     * The referral comes first from ScreenUtils. It is then replaced by the string resource
     * PROPERTY_APPLICATION_REFFERAL when that resource resolves; getIdentifier returns 0 when it
     * does not. With a config, missing keys default to log level 0, developer id "" and session 0.
     * Log level and developer id are then saved with apply, which writes asynchronously. Without a
     * config, both are read back from prefs.
     */
    public void init(Context context, JSONObject config) {
        this.userReferral = ScreenUtils.getUserReferral(context);
        try {
            int id = context.getResources().getIdentifier("PROPERTY_APPLICATION_REFFERAL", "string",
                    SdkInitializer.getAppName() != null ? SdkInitializer.getAppName() : context.getPackageName());
            if (id != 0) {
                this.userReferral = context.getString(id);
            }
        } catch (Exception e) {
            // ignore
        }

        SharedPreferences prefs = context.getSharedPreferences("events_shared_preferences", Context.MODE_PRIVATE);
        try {
            if (config != null) {
                this.logLevel = config.optInt("log_level", EventManager.defaultLogLevel);
                this.developerId = config.optString("DeveloperID", "");
                this.sessionId = config.optLong("SessionID", 0);
                // save to prefs
                SharedPreferences.Editor editor = prefs.edit();
                editor.putInt("log_level", this.logLevel);
                editor.putString("DeveloperID", this.developerId);
                editor.apply();
            } else {
                this.logLevel = prefs.getInt("log_level", EventManager.defaultLogLevel);
                this.developerId = prefs.getString("DeveloperID", "");
                this.sessionId = -1L;
            }
            Logger.logInfo("init Event manager");
        } catch (Exception e) {
            Logger.logError("Error on EventManager init " + e.getMessage());
        }
    }

    /**
     * Logged at contentLogLevel (1), so it is sent only when logLevel is 1 or higher. Returns 0 in
     * every case.
     */
    public int logContentClick(Context context, String widgetType, String widgetId, String action, String label, String itemID, int itemIndex) {
        EventRecord eventRecord = new EventRecord();
        eventRecord.putString("ItemID", itemID);
        eventRecord.putInt("ItemIndex", itemIndex);
        this.logInternal(context, widgetType, widgetId, EventManager.contentLogLevel, eventRecord, "Content Click", action, label);
        return 0;
    }

    public int logEventWithRecord(final Context context, String widgetType, String widgetId,
                                  int level, EventRecord eventRecord, String category, String action, String label) {
        return this.logInternal(context, widgetType, widgetId, level, eventRecord, category, action, label);
    }

    public int logSimpleEvent(final Context context, String widgetType, String widgetId,
                              int level, String category, String action, String label) {
        logInternal(context, widgetType, widgetId, level, null, category, action, label);
        return 0;
    }

    /**
     * Duration is the time since the record was created in logEventStart, cast to int
     * milliseconds. Null category, action and label leave the values stored at start untouched,
     * because addCommonParams skips nulls. The record's own level decides filtering. An unknown id
     * only logs the info line.
     */
    public int logEventEnd(final Context context, String widgetType, String widgetId,
                           int durationId) {
        try {
            EventRecord eventRecord = durationEvents.get(durationId);
            if (eventRecord != null) {
                long duration = System.currentTimeMillis() - eventRecord.getTimestamp();
                eventRecord.putInt("Duration", (int) duration);
                logInternal(context, widgetType, widgetId, eventRecord.getLevel(), eventRecord, null, null, null);
                durationEvents.remove(durationId);
            }
            Logger.logInfo("activity end event called");
        } catch (Exception e) {
            Logger.logError("Error on EventManager logEventWithDuration " + e.getMessage());
        }

        return 0;
    }

    /**
     * Takes no context and sends nothing. The record stores its level so that logEventEnd can
     * filter it later.
     */
    public int logEventStart(String widgetType, String widgetId,
                             int level, int durationId, String category, String action, String label, String itemID) {
        try {
            EventRecord eventRecord = new EventRecord();
            addCommonParams(eventRecord, category, action, label, widgetType, widgetId);
            eventRecord.putString("ItemID", itemID);
            eventRecord.setLevel(level);
            durationEvents.put(durationId, eventRecord);
        } catch (Exception e) {
            Logger.logError("Error on EventManager logEventWithDuration " + e.getMessage());
        }

        return 0;
    }


    /**
     * Category "Sponsored Content" and action "Click" are fixed, and the event is logged at
     * defaultLogLevel. Returns -1 only if an exception escapes to this catch.
     */
    public int logImpressionEvent(final Context context, String widgetType, String widgetId, String label, String advertiserId, String itemId, int index) {
        try {
            EventRecord eventRecord = new EventRecord();
            eventRecord.putString("ItemID", itemId);
            eventRecord.putString("AdvertiserID", advertiserId);
            eventRecord.putInt("ItemIndex", index);
            logInternal(context, widgetType, widgetId, EventManager.defaultLogLevel, eventRecord, "Sponsored Content", "Click", label);
            return 0;
        } catch (Exception e) {
            Logger.logError("Error on EventManager logImpressionEvent " + e.getMessage());
            return -1;
        }
    }

    /**
     * Same keys as logImpressionEvent, but the caller supplies the action.
     */
    public int logAdImpressionEvent(final Context context, String widgetType, String widgetId, String action, String label, String advertiserId, String itemId, int index) {
        try {
            EventRecord eventRecord = new EventRecord();
            eventRecord.putString("ItemID", itemId);
            eventRecord.putString("AdvertiserID", advertiserId);
            eventRecord.putInt("ItemIndex", index);
            logInternal(context, widgetType, widgetId, EventManager.defaultLogLevel, eventRecord, "Sponsored Content", action, label);
            return 0;
        } catch (Exception e) {
            Logger.logError("Error on EventManager logImpressionEvent " + e.getMessage());
            return -1;
        }
    }

    /**
     * postId goes under "intField" and conversionId under "intField2", with action "Conversion". A
     * caller-supplied record is extended in place.
     */
    public int logSponsoredConversionEvent(final Context context, String widgetType, String widgetId, EventRecord eventRecord, String label, String advertiserId, String itemId, int index, int postId, int conversionId) {
        try {
            if (eventRecord == null) eventRecord = new EventRecord();
            eventRecord.putString("ItemID", itemId);
            eventRecord.putString("AdvertiserID", advertiserId);
            eventRecord.putInt("ItemIndex", index);
            eventRecord.putInt("intField", postId);
            eventRecord.putInt("intField2", conversionId);
            logInternal(context, widgetType, widgetId, EventManager.defaultLogLevel, eventRecord, "Sponsored Content", "Conversion", label);
            return 0;
        } catch (Exception e) {
            Logger.logError("Error on EventManager logSponsoredConversionEvent " + e.getMessage());
            return -1;
        }
    }


}
