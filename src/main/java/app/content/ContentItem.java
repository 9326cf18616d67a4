/*
 * Holds one content entry built from a table row and its column-name map: id, title, action type,
 * payload data, thumbnails, colors and an optional ext object with extra settings. A field is read
 * only when its column name is in the map, so a row may carry any subset of columns. The getters
 * over ext fall back to fixed values when ext is missing. The org.json values are transient, and
 * custom writeObject and readObject carry them through Java serialization as JSON text.
 */
package app.content;

import android.graphics.Color;

import promo.ui.types.HtmlType;
import promo.ui.types.ItemType;
import promo.ui.util.DeviceInfo;
import promo.ui.util.Logger;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContentItem implements Serializable {
    public ContentItem(){

    }
    //auxiliarry
    public float imgRatio = 0.5f;
    /**
     * Set from the sec_thumb column after DeviceInfo.normalizeUrl; null when that column is
     * absent.
     */
    public String secThumbUrl;
    //main
    private String id;
    private String advertiserId;
    /**
     * Stays NONE when there is no type column or ItemType.fromValue throws.
     */
    private ItemType actionType = ItemType.NONE;
    private String data;
    private String title;
    private String language;
    private String thumbUrl;

    /**
     * Starts white; the constructor treats a value still white after bg_color as unset and may
     * replace it with a color chosen by action type.
     */
    private int bgColor = Color.WHITE;
    private int placeholderColor = Color.parseColor("#484848");
    private boolean promoted;

    private String impUrl = null;

    //full data, serialized as its JSON text by writeObject
    private transient JSONArray rawRow = new JSONArray();
    private transient JSONObject ext = new JSONObject();

    /**
     * Index in ContentData's item list, assigned by ContentData.parse after all rows are read.
     */
    private int position;

    /**
     * optString(index, fallback) returns the fallback when the index is past the end of the row or
     * holds null, so a short row leaves fields at their fallbacks instead of throwing. indexes
     * must be non-null; a null itemData leaves every field at its initial value.
     */
    public ContentItem(JSONArray itemData, HashMap<String, Integer> indexes) {
        if (itemData != null) {
            rawRow = itemData;
            //now parse attributes
            if (indexes.containsKey("id")) {
                id = itemData.optString(indexes.get("id"), "");
            }
            if (indexes.containsKey("thumb")) {
                thumbUrl = itemData.optString(indexes.get("thumb"), "");
                thumbUrl = DeviceInfo.normalizeUrl(thumbUrl);
            }
            if (indexes.containsKey("sec_thumb")) {
                secThumbUrl = itemData.optString(indexes.get("sec_thumb"), "");
                secThumbUrl = DeviceInfo.normalizeUrl(secThumbUrl);
            }
            if (indexes.containsKey("type")) {
                try {
                    actionType = ItemType.fromValue(itemData.optInt(indexes.get("type"), -1));
                } catch (Exception e) {
                    Logger.warning("Error parsing single content item Action : \n" + e.getMessage());
                    actionType = ItemType.NONE;
                }
            }
            if (indexes.containsKey("data")) {
                data = itemData.optString(indexes.get("data"), "");
            }
            if (indexes.containsKey("title")) {
                title = itemData.optString(indexes.get("title"), "");
            }
            if (indexes.containsKey("lang")) {
                language = itemData.optString(indexes.get("lang"), "");
            }
            if (indexes.containsKey("advertiser_id")) {
                advertiserId = itemData.optString(indexes.get("advertiser_id"), "0");
            }
            if (indexes.containsKey("promoted")) {
                // Only an integer 1 counts as promoted; 0, a missing cell or any other number
                // gives false.
                promoted = (itemData.optInt(indexes.get("promoted"), 0) == 1);
            }
            if(indexes.containsKey("bg_color")){
                String colorString = itemData.optString(indexes.get("bg_color"), "#ffffff");
                if (colorString != null){
                    // A malformed color string is ignored and bgColor stays white.
                    try{
                        this.bgColor = Color.parseColor(colorString);
                    }catch(Exception e){
                        //do nothing
                    }
                }
            }
            // This also runs when bg_color was an explicit white: a WEBSITE_URL item with bg_color
            // #ffffff ends up with the WEBSITE_URL color. Types not listed keep white.
            if(bgColor == Color.WHITE && actionType != null){
                try {
                    if (actionType == ItemType.EXTERNAL_BROWSER_URL || actionType == ItemType.WEB_GAME_URL) {
                        bgColor = Color.parseColor("#b0d63a");
                    } else if (actionType == ItemType.WEBSITE_URL) {
                        bgColor = Color.parseColor("#f8a850");
                    } else if (actionType == ItemType.GOOGLE_PLAY_APPLICATION || actionType == ItemType.PROMOTED_PLAY_APPLICATION) {
                        bgColor = Color.parseColor("#4aaed3");
                    }
                }catch(Exception e){
                    //do nothing
                }
            }
            //auxiliarry
            if(indexes.containsKey("img_ratio")){
                // optDouble without a fallback returns NaN when the cell is missing or not
                // numeric, so imgRatio becomes NaN rather than keeping 0.5.
                imgRatio = (float)itemData.optDouble(indexes.get("img_ratio"));
            }
            if (indexes.containsKey("ext")) {
                // optJSONObject returns null when the cell is not an object, replacing the empty
                // default; the ext getters below check for null.
                ext = itemData.optJSONObject(indexes.get("ext"));
            }
            if(indexes.containsKey("impUrl")){
                impUrl = itemData.optString(indexes.get("impUrl"), null);
            }
        }
    }

    public String getAdvertiserId() {
        return advertiserId;
    }

    public ItemType getActionType() {
        return actionType;
    }

    public String getData() {
        return data;
    }

    public JSONObject getExt() {
        return ext;
    }

    public String getHtmlUrl() {
        if (ext != null) {
            return ext.optString("html_url", null);
        }
        return null;
    }

    /**
     * Uses NONE's own value as the fallback, so a missing html_type maps back to NONE; the result
     * is also NONE when ext is null.
     */
    public HtmlType getHtmlType() {
        HtmlType type = HtmlType.NONE;
        if (ext != null) {
            type = HtmlType.fromValue(ext.optInt("html_type", HtmlType.toValue(type)));
        }
        return type;
    }

    public String getId() {
        return id;
    }

    /**
     * A present ext without useNativeTopBar gives true, but a null ext gives false.
     */
    public boolean isNativeTopBarEnabled() {
        if (ext != null) {
            return ext.optBoolean("useNativeTopBar", true);
        }
        return false;
    }

    public JSONArray getRawRow() {
        return rawRow;
    }

    public String getTitle() {
        return title;
    }

    public boolean isPromoted() {
        return promoted;
    }

    public void setAdvertiserId(String advertiserId) {
        this.advertiserId = advertiserId;
    }

    public void setActionType(ItemType actionType) {
        this.actionType = actionType;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setPromoted(boolean promoted) {
        this.promoted = promoted;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * org.json's types are not Serializable, so the row and ext go as their JSON text.
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        out.defaultWriteObject();
        out.writeObject(rawRow == null ? null : rawRow.toString());
        out.writeObject(ext == null ? null : ext.toString());
    }

    /**
     * Field initializers are not rerun during deserialization, so the two transient fields would
     * otherwise stay null. They are read back in the order writeObject wrote them, and null text
     * stays null. Text that does not parse is reported as InvalidObjectException.
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        in.defaultReadObject();
        String row = (String) in.readObject();
        String extText = (String) in.readObject();
        try {
            rawRow = row == null ? null : new JSONArray(row);
            ext = extText == null ? null : new JSONObject(extText);
        } catch (JSONException e) {
            throw new InvalidObjectException(e.getMessage());
        }
    }
}
