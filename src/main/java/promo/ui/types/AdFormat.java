/*
 * Pairs each ad format with the string sent for it; getValue gives the string and fromString reads
 * it back.
 */
package promo.ui.types;

/**
 * The ad format an event or a view belongs to, sent as its string value.
 */
public enum AdFormat {

    WIDGET_TYPE_NONE("none"),
    WIDGET_TYPE_INTERSTITIAL("interstitial"),
    WIDGET_TYPE_INTERSTITIAL_REWARDED("rewarded");

    private final String value;

    AdFormat(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }

    /**
     * The format with this value; any other string, null included, is WIDGET_TYPE_NONE.
     */
    public static AdFormat fromString(String value) {
        for (AdFormat format : values()) {
            // The match is exact and case-sensitive, so "Rewarded" or " rewarded" also gives
            // WIDGET_TYPE_NONE.
            if (format.value.equals(value)) {
                return format;
            }
        }
        return WIDGET_TYPE_NONE;
    }
}
