/*
 * Issues the SDK's server requests from one shared client. configure stores the publisher id and
 * access token in SdkConfig and the test flag here. initSdk and requestWaterfall start a
 * RequestThread to gather device parameters, then in its callback add their own fields and pass
 * the map to the inherited request method. The waterfall request also carries a timestamp and a
 * hash of the values, and its URL can come from shared preferences. sendEvent forwards a ready
 * URL, and sendEventsLog posts an encoded event log synchronously.
 */
package app.request;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;

import analytics.events.BulkPayload;
import app.content.ContentData;
import app.interstitial.SdkInitializer;
import promo.ui.util.DeviceInfo;
import promo.ui.util.HashUtils;
import app.sdk.ads.interstitial.ui.utils.InitResponse;
import promo.ui.util.Logger;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;

/**
 * singleton client for requests.
 */

public class SdkRequestClient extends BaseRequest{

    /**
     * Created by the first getInstance call; the Context passed to later calls is ignored.
     */
    private static SdkRequestClient instance;
    private final Context appContext;
    private String deviceHash = null;
    String packageId;
    static final String TAG = "e.e.b.a.i.f";

    private boolean testMode;
    private SharedPreferences prefs;

    public SdkRequestClient(Context context) {
        SdkConfig.setContext(context);
        // Prefers the name from SdkInitializer and falls back to the context's package name.
        packageId = ((SdkInitializer.getAppName() != null) ? SdkInitializer.getAppName() : context.getPackageName());
        appContext = context.getApplicationContext();
    }

    private void storeCredentials(String publisherId, String accessToken, boolean testMode) {
        SdkConfig.publisherId = publisherId;
        SdkConfig.accessToken = accessToken;
        this.testMode = testMode;
    }

    public static SdkRequestClient getInstance(Context context) {
        if (instance == null) {
            instance = new SdkRequestClient(context);
        }

        return instance;
    }

    /**
     * Computed on the first call and reused afterwards; RequestThread calls this from its worker
     * thread.
     */
    final String getDeviceHash() {
        if(deviceHash == null)
            deviceHash = DeviceInfo.getDeviceHash(appContext);

        return deviceHash;
    }

    /**
     * used to pass clientConfig to this http client
     */
    public static void configure(Context context, String pubId, String accessToken, boolean isTestMode){
        // Must run before initSdk or requestWaterfall, because RequestThread and the waterfall
        // hash read the credentials from SdkConfig.
        getInstance(context).storeCredentials(pubId, accessToken, isTestMode);
    }

    /**
     * Concatenates the values, not the keys, in sorted key order, then the timestamp and the
     * token, and hashes the text. For example, values a=1 and b=x with ts 100 and token t give
     * 1x100t. In requestWaterfall ts is already among the values, so it appears twice.
     */
    private String computeHash(ContentValues contentValues, long ts, String accessToken) {
        Set<String> keys = contentValues.keySet();
        ArrayList<String> keyArray = new ArrayList<String>();
        keyArray.addAll(keys);
        Collections.sort(keyArray);
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < keyArray.size(); i++) {
            builder.append(contentValues.getAsString(keyArray.get(i)));
        }

        builder.append(ts);
        builder.append(accessToken);
        return HashUtils.hash(builder.toString());
    }

    public void requestWaterfall(final Context context, final String styleId, final String widgetType,
                                 final String isRewarded,
                                 final ResponseCallback<ContentData> callback) {
        ContentValues params = new ContentValues();
        params.put("method_name", "waterfall");
        startRequestThread(context, params, new ValuesCallback() {
            @Override
            public void onValues(ContentValues values) {
                values.put("style_id", styleId);
                values.put("widget_type", widgetType);
                values.put("is_rewarded", isRewarded);
                long timestamp = System.currentTimeMillis() / 1000L;
                values.put("ts", timestamp);
                // The hash is taken before the hash and User-Agent keys are added, so neither is
                // part of the hashed text.
                values.put("hash", computeHash(values, timestamp, SdkConfig.accessToken));
                values.put("User-Agent", DeviceInfo.getUserAgent());


                // A URL saved under WATERFALL_URL_KEY overrides the default built from SdkConfig's
                // host and path.
                prefs = context.getApplicationContext()
                        .getSharedPreferences("LOCAL_ENV_SHARED_PREFS_NAME", Context.MODE_PRIVATE);
                String url = prefs.getString("WATERFALL_URL_KEY", null);
                if (url == null) {
                    url = "https://" + SdkConfig.host + SdkConfig.path;
                }
                request(context, url, SdkConfig.HttpMethod.GET,
                        RequestType.LOAD_WATERFALL, values, 1, callback, testMode, false);
            }
        });
    }

    /**
     * Blocks the caller's thread during the POST and sends only these fields, without
     * RequestThread's device parameters. It returns null when anything throws or no response
     * arrives.
     */
    public AdResponse<Boolean> sendEventsLog(String eventsAsJson) {
        AdResponse<Boolean> resp = null;
        ContentValues request = new ContentValues();
        request.put("methodName", "SendKidozEventsToServer");

        try {
            request.put("KidozEventsLogAsJson", URLEncoder.encode(eventsAsJson, "UTF-8"));
            request.put("resFormat", "JSON");

            String response = SdkConfig.postRequest("https://analytics.adnetwork.example/parents/RestMobile.php", request);

            if(response != null) {
                resp = BulkPayload.parseResponse(response);
            }

        } catch (Exception ex) {
            Logger.log(" \n IO Exception On Event send request! \n" + ex.getMessage());
        }

        return resp;
    }

    public static interface ValuesCallback {
       public void onValues(ContentValues values);
    }

    public void startRequestThread(Context context, ContentValues values, ValuesCallback callback) {
        // Records whether the caller is on the main thread, so the callback returns on the same
        // kind of thread.
        boolean postToMainThread = DeviceInfo.isMainThread();
        new RequestThread(this, values, context, postToMainThread, callback).start();
    }

    public void sendEvent(Context context, String url, ResponseCallback<String> callback) {
        // Sends to the given URL with no parameter map, so RequestThread adds nothing.
        request(context, url, SdkConfig.HttpMethod.GET, RequestType.SEND_EVENT, null, 0, callback, testMode, false);
    }

    public void initSdk(final Context context, final ResponseCallback<InitResponse> callback) {
        ContentValues params = new ContentValues();
        params.put("method_name", "initSDK");
        startRequestThread(context, params, new ValuesCallback() {
            @Override
            public void onValues(ContentValues values) {
                // A failure thrown while starting the request is logged and reported through
                // callback.onError.
                try {
                    request(context, "https://sdk-api.adnetwork.example/api/initSDK",
                            SdkConfig.HttpMethod.GET, RequestType.VALIDATE_SDK, values, 1, callback, testMode, false);

                } catch (Exception e) {
                    Logger.logError(TAG, "Error when trying to validateSDK: " + e.getMessage());
                    callback.onError();
                }
            }
        });
    }

}
