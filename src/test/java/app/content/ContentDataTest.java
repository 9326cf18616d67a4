/*
 * Checks three things. First, how ContentData reads a table of content items whose first row names
 * the columns. Second, that parsed data survives Java serialization. Third, how ContentItem
 * derives its background colour, action type and promoted flag from a row through the column
 * indexes. The item helper builds such rows directly, and bgColor reads the private field by
 * reflection.
 */
package app.content;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import promo.ui.types.ItemType;

@RunWith(RobolectricTestRunner.class)
public class ContentDataTest {

    private static ContentData parse(String json) {
        ContentData data = new ContentData();
        data.parse(json);
        return data;
    }

    @Test
    public void headerRowNamesColumnsAndNonArrayRowsAreSkipped() {
        // The first array is the header. The string "not a row" is skipped, so the items are
        // ["First","1"] and ["Third","3"], and item 1 maps title to "Third" and id to "3".
        // Comparing keySet in header order requires getColumnIndexes to keep insertion order.
        ContentData data = parse("{\"success\":true,\"data\":{\"content_items\":["
                + "[\"title\",\"id\"],[\"First\",\"1\"],\"not a row\",[\"Third\",\"3\"]]}}");
        assertEquals(List.of("title", "id"), new ArrayList<>(data.getColumnIndexes().keySet()));
        assertEquals(2, data.getItems().size());
        assertEquals("3", data.getItems().get(1).getId());
        assertEquals("Third", data.getItems().get(1).getTitle());

        // A header alone gives an empty list, not null, and hasItems is false. With success false,
        // the items stay null even though rows are present.
        ContentData headerOnly = parse("{\"success\":true,\"data\":{\"content_items\":[[\"id\"]]}}");
        assertTrue(headerOnly.getItems().isEmpty());
        assertFalse(headerOnly.hasItems());

        ContentData failed = parse("{\"success\":false,\"data\":{\"content_items\":[[\"id\"],[\"1\"]]}}");
        assertNull(failed.getItems());
    }

    @Test
    public void parsedContentSurvivesSerialization() throws Exception {
        // The "ext" cell holds an object whose useNativeTopBar is false, and the copy still reads
        // that flag. Comparing the raw row's text checks that the row itself comes back, not only
        // the fields read from it.
        ContentData data = parse("{\"success\":true,\"data\":{\"content_items\":["
                + "[\"id\",\"ext\"],[\"1\",{\"useNativeTopBar\":false}]]}}");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(data);
        }
        ContentData copy = (ContentData) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();

        ContentItem item = copy.getItems().get(0);
        assertEquals("1", item.getId());
        assertFalse(item.isNativeTopBarEnabled());
        assertEquals(data.getItems().get(0).getRawRow().toString(), item.getRawRow().toString());
    }

    /** The row's colour as the item holds it; nothing in the SDK reads it back. */
    private static int bgColor(ContentItem item) throws Exception {
        Field field = ContentItem.class.getDeclaredField("bgColor");
        field.setAccessible(true);
        return field.getInt(item);
    }

    /**
     * Builds a three-cell row that is read through fixed indexes: type at 0, promoted at 1 and
     * bg_color at 2.
     */
    private static ContentItem item(Object type, Object promoted, String bgColor) throws Exception {
        HashMap<String, Integer> columns = new HashMap<>();
        columns.put("type", 0);
        columns.put("promoted", 1);
        columns.put("bg_color", 2);
        return new ContentItem(new JSONArray().put(type).put(promoted).put(bgColor), columns);
    }

    @Test
    public void typeColoursReplaceWhiteAndOnlyOneMarksPromoted() throws Exception {
        // Traced cases: type 5 with white gets its type colour and promoted 1 marks it promoted.
        // Type 3 with unparseable text gets its type colour, and promoted 2 is not promoted. Type
        // 1 keeps "#123456". Type 2 with white gets its type colour. Unknown type 99 becomes
        // ItemType.NONE, stays white, and "yes" does not mark it promoted.
        ContentItem game = item(5, 1, "#ffffff");
        assertEquals(Color.parseColor("#b0d63a"), bgColor(game));
        assertTrue(game.isPromoted());

        ContentItem website = item(3, 2, "not a colour");
        assertEquals(Color.parseColor("#f8a850"), bgColor(website));
        assertFalse(website.isPromoted());

        assertEquals(Color.parseColor("#123456"), bgColor(item(1, 0, "#123456")));
        assertEquals(Color.parseColor("#4aaed3"), bgColor(item(2, 0, "#ffffff")));

        ContentItem unknown = item(99, "yes", "#ffffff");
        assertEquals(ItemType.NONE, unknown.getActionType());
        assertEquals(Color.WHITE, bgColor(unknown));
        assertFalse(unknown.isPromoted());
    }
}
