/*
 * Holds a single image id as an int literal, which is a compile-time constant.
 */
package app.ids;

public final class ImageIds {

    public static final int imageId =
            2130837525;

}
