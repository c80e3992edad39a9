/*
 * Holds a single color id as an int literal, which is a compile-time constant.
 */
package app.ids;

public final class ColorIds {

    public static final int colorId =
            2130903854;

}
