/*
 * Converts between the html_type number and the enum. NONE, with value 0, is the only constant, so
 * fromValue returns NONE for every number and toValue returns 0.
 */
package promo.ui.types;

/**
 * How an HTML content item is shown, as the "html_type" number of its ext object.
 */
public enum HtmlType {

    NONE(0);

    private final int value;

    HtmlType(int value) {
        this.value = value;
    }

    /**
     * Any number no type has gives NONE.
     */
    public static HtmlType fromValue(int value) {
        for (HtmlType type : values()) {
            if (type.value == value) {
                return type;
            }
        }
        return NONE;
    }

    public static int toValue(HtmlType type) {
        return type.value;
    }
}
