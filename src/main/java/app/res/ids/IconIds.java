/*
 * Holds one int constant, icon, that other code reads by name.
 */
package app.res.ids;

public final class IconIds {
    public static final int icon=2130968577;
}
