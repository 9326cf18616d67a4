/*
 * Converts the waterfall's numeric item type to a constant, and back through getValue; the values
 * run from 0 to 7 in declaration order.
 */
package promo.ui.types;

/**
 * What a content item opens when clicked, as the "type" number of the waterfall.
 */
public enum ItemType {

    NONE(0),
    GOOGLE_PLAY_APPLICATION(1),
    PROMOTED_PLAY_APPLICATION(2),
    WEBSITE_URL(3),
    EXTERNAL_BROWSER_URL(4),
    WEB_GAME_URL(5),
    ROVIO_ITEM(6),
    HTML(7);

    private final int value;

    ItemType(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /**
     * Throws IllegalArgumentException for a number no type has.
     */
    public static ItemType fromValue(int value) {
        for (ItemType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        // A number outside 0 to 7, such as 8 or -1, ends here, so a caller reading server data
        // must catch this exception to carry on.
        throw new IllegalArgumentException("Unknown item type: " + value);
    }
}
