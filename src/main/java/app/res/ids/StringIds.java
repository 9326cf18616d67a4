/*
 * Holds four int constants; each name ends with its own value written in hexadecimal.
 */
package app.res.ids;

public final class StringIds {
    public static final int string_7f100005=2131755013;
    public static final int string_7f100186=2131755398;
    public static final int string_7f100192=2131755410;
    public static final int string_7f100193=2131755411;
}
