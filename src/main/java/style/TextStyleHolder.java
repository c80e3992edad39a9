/*
 * Pairs a TextStyle with minimum and maximum widths, stored unchecked. LibraryStyleInfo holds two
 * of these for its button styles.
 */
package style;

import ui.style.TextStyle;

public class TextStyleHolder {

    private TextStyle textStyle;
    private int minWidth;
    private int maxWidth;

    public TextStyleHolder(TextStyle textStyle, int minWidth, int maxWidth) {
        this.textStyle = textStyle;
        this.minWidth = minWidth;
        this.maxWidth = maxWidth;
    }

    public TextStyle getTextStyle() {
        return textStyle;
    }

}
