/*
 * Combines one device-parameter object with a list of event records into the JSON body sent to the
 * events endpoint, and reads the server's reply. toString calls buildJson, which returns
 * {"DeviceParams": {...}, "Entries": [{"EventParams": {...}}, ...]}, or null when a part is
 * missing or serialization fails. Both setters must be called before toString for the body to be
 * non-null. parseResponse turns the reply into an AdResponse whose Boolean result is true only for
 * message code "1000".
 */
package analytics.events;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.request.AdResponse;
import app.request.BaseRequest;
import promo.ui.util.Logger;

public class BulkPayload {

    private static final String logTag = "b";
    private ArrayList<EventRecord> entries;
    private JSONObject deviceParams;


    /**
     * Locks on this payload instance. Returns null if no device params are set, or if entries is
     * null or empty; EventSyncTask reads a null body as nothing to send. Each record's getParams
     * object is wrapped under "EventParams", in list order.
     */
    private synchronized String buildJson() {
        String bulkJson = null;

        if (deviceParams == null) {
            return null;
        }
        if (entries == null || entries.size() <= 0) {
            return null;
        }

        try {
            JSONObject bulkJsonObj = new JSONObject();
            bulkJsonObj.put("DeviceParams", deviceParams);
            JSONArray entriesArray = new JSONArray();
            for (EventRecord eventRecord : entries) {
                JSONObject entryObject = new JSONObject();
                entryObject.put("EventParams", eventRecord.getParams());
                entriesArray.put(entryObject);
            }
            bulkJsonObj.put("Entries", entriesArray);
            bulkJson = bulkJsonObj.toString();
        } catch (Exception e) {
            Logger.logError(logTag,
                    "Error when trying to create JSONObject from Bulk : "
                            + e.getMessage());
        }
        return bulkJson;
    }


    /**
     * Expects a JSON array and reads only element 0. For example,
     * [{"success":true,"messageCode":"1000"}] sets success true and message "1000". messageCode
     * wins over errorMessage. If neither is present, the method returns with only success set.
     * Input that does not parse as an array gives a fresh BaseRequest, which drops any success
     * value already read.
     */
    protected static BaseRequest parseResponseStatus(String result) {
        BaseRequest baseRequest = new BaseRequest();
        if (result != null) {
            try {
                String message;
                JSONArray jsonArray = new JSONArray(result);
                if (jsonArray.length() > 0) {
                    JSONObject json = jsonArray.getJSONObject(0);

                    // check we not get null data
                    if (json != null) {
                        // isNull is also true for an absent key, so a missing "success" leaves the
                        // default in place.
                        if (!json.isNull("success"))
                            baseRequest.setSuccess(json.getBoolean("success"));
                        if (json.has("messageCode") && !json.isNull("messageCode")) {
                            message = json.getString("messageCode");
                        } else if (json.has("errorMessage") && !json.isNull("errorMessage")) {
                            message = json.getString("errorMessage");
                        } else {
                            return baseRequest;
                        }
                        baseRequest.setMessage(message);
                    }
                }

            } catch (JSONException e) {
                Logger.logError("Error parsing response status: " + e.getMessage());
                return new BaseRequest();
            }
        }
        return baseRequest;

    }

    /**
     * A null response leaves both the base request and the result unset. Otherwise the result is
     * true only when the parsed base request reports message code "1000".
     */
    public static AdResponse<Boolean> parseResponse(String response) {
        AdResponse<Boolean> adResponse = new AdResponse<>();
        if (response != null) {
            adResponse.setBaseRequest(parseResponseStatus(response));
            adResponse.setResult(adResponse.getBaseRequest().getMessageCode() != null && adResponse.getBaseRequest().getMessageCode().equals("1000"));
        }
        return adResponse;
    }

    public void setDeviceParams(JSONObject deviceParams) {
        this.deviceParams = deviceParams;
    }

    public void setEntries(ArrayList<EventRecord> entries) {
        this.entries = entries;
    }

    @Override
    public String toString() {
        return this.buildJson();
    }
}
