/*
 * Builds a JSONObject of named event parameters, one key per setter, for a caller to read through
 * getParams.
 */
package app.content;

import org.json.JSONException;
import org.json.JSONObject;

public class EventData {

    private JSONObject params = new JSONObject();

    public EventData() {
        params = new JSONObject();
    }

    /**
     * Each setter swallows JSONException, which leaves the key as it was; putting a null String
     * removes the key.
     */
    public void setAdvertisingId(String advertisingId) {
        try {
            params.put("advertisingId", advertisingId);
        }catch (JSONException e){

        }
    }

    public void setContentType(String contentType) {
        try {
            params.put("contentType", contentType);
        }catch (JSONException e){

        }
    }

    public void setName(String name) {
        try {
            params.put("name", name);
        }catch (JSONException e){

        }
    }

    public void setPackageName(String packageName) {
        try {
            params.put("packageName", packageName);
        }catch (JSONException e){

        }
    }

    /**
     * Stored as a number, while the other setters store strings.
     */
    public void setPositionIndex(int positionIndex) {
        try {
            params.put("positionIndex", positionIndex);
        }catch (JSONException e){

        }
    }

    public void setStyleId(String styleId) {
        try {
            params.put("styleId", styleId);
        }catch (JSONException e){

        }
    }

    public void setTimeStamp(String timeStamp) {
        try {
            params.put("timeStamp", timeStamp);
        }catch (JSONException e){

        }
    }

    public void setWidgetType(String widgetType) {
        try {
            params.put("widgetType", widgetType);
        }catch (JSONException e){

        }
    }

    /**
     * Returns the field itself, so setters called later also change an object returned earlier.
     */
    public JSONObject getParams() {
        return params;
    }

}
