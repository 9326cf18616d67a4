/*
 * Parses a JSON response into display settings (colors, corner radius, header text, a link URL)
 * and a list of ContentItem objects. The item table is an array of arrays: the first inner array
 * holds column names and each later one is a row. parse turns the names into a name-to-index map,
 * and each ContentItem constructor uses that map to find its fields. Nothing is filled in unless
 * success is true and a data object exists. Apart from a bad row, any exception is logged and ends
 * the parse, and fields already set stay as they are.
 */
package app.content;

import android.graphics.Color;

import promo.ui.util.Logger;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContentData implements Serializable {

    /**
     * Keys read from the data object by parse; each must match the JSON key exactly, spelling
     * included.
     */
    private static String radiusKey = "viewItemCorenrRadiusPx";
    private static String bgColorKey = "containerViewBgColor";
    private static String headerColorKey = "headerColor";
    private static String footerColorKey = "footerColor";
    private static String headerTextKey = "headerText";
    private static String poweredByUrlKey = "powerd_by_url";
    private static String dataKey = "data";
    private static String contentItemsKey = "content_items";


    public int radius;
    public int containerBgColor;
    public int itemBgColor;
    public int headerColor;
    public int footerColor;

    public String headerText = "";
    public String poweredByUrl = "";
    public String footerText = "";

    private transient JSONArray rows = new JSONArray(); // read by parse alone; not Serializable
    /**
     * Both stay null until parse sees a content_items key, so callers should test hasItems rather
     * than getItems.
     */
    private ArrayList<ContentItem> items;
    private HashMap<String, Integer> columnIndexes;

    private String impressionUrl = null;
    private String clickUrl = null;

    public void parse(String json) {
        try {
            JSONObject obj = new JSONObject(json);
            if (obj.optBoolean("success")) {
                JSONObject data = obj.optJSONObject(dataKey);
                if (data != null) {
                    // Color.parseColor throws on an unrecognized string; the outer catch then
                    // skips every later field, the items included.
                    itemBgColor = Color.parseColor(data.optString("viewItemBgColor", "#ffffffff"));
                    radius = data.optInt(radiusKey, 20);
                    containerBgColor = Color.parseColor(data.optString(bgColorKey, "#ffffffff"));
                    headerColor = Color.parseColor(data.optString(headerColorKey, "#ffffffff"));
                    footerColor = Color.parseColor(data.optString(footerColorKey, "#ffffffff"));
                    headerText = data.optString(headerTextKey, "More Cool Stuff");
                    poweredByUrl = data.optString(poweredByUrlKey, "");
                    if (data.has(contentItemsKey)) {
                        // From here on getItems returns a list, possibly empty, instead of null.
                        items = new ArrayList<>();
                        rows = data.optJSONArray(contentItemsKey);
                        if (rows != null && rows.length() > 0) {
                            //collect column names
                            HashMap<String, Integer> tmpColumnIndexes = new LinkedHashMap<>();
                            // Row 0 must itself be an array of column names; if it isn't,
                            // getJSONArray throws and the outer catch leaves items empty. A
                            // repeated name keeps the later index.
                            JSONArray columns = rows.getJSONArray(0);
                            if (columns != null && columns.length() > 0) {
                                for (int i = 0; i < columns.length(); i++) {
                                    tmpColumnIndexes.put(columns.getString(i), i);
                                }
                            }
                            if (!tmpColumnIndexes.isEmpty()) {
                                columnIndexes = tmpColumnIndexes;
                                // Rows start at 1 because row 0 is the header; a row that throws
                                // JSONException is logged and skipped while the rest continue.
                                for (int k = 1; k < rows.length(); k++) {
                                    try {
                                        ContentItem contentItem = new ContentItem(rows.getJSONArray(k), tmpColumnIndexes);
                                        items.add(contentItem);
                                    } catch (JSONException e) {
                                        Logger.error("Error parsing Content data item!");
                                    }
                                }
                            }
                        }

                        // Positions follow list order, not row numbers: if rows 1, 2 and 3 arrive
                        // and row 2 fails, the two items get positions 0 and 1.
                        for (int k = 0; k < items.size(); k++){
                            items.get(k).setPosition(k);
                        }

                    }
                }
            }
        } catch (Exception e) {
            Logger.error("Error parsing Content data object!\n" + e.getMessage());
        }
    }

    public ArrayList<ContentItem> getItems() {
        return items;
    }

    public HashMap<String, Integer> getColumnIndexes() {
        return columnIndexes;
    }

    public boolean hasItems() {
        return items != null && !items.isEmpty();
    }

    public void setClickUrl(String clickUrl) {
        this.clickUrl = clickUrl;
    }

    public void setImpressionUrl(String impressionUrl) {
        this.impressionUrl = impressionUrl;
    }
}
