/*
 * Holds the colors, padding and text styles of a UI theme as one immutable value, built step by
 * step through the nested Builder. Callers set the values they need on a Builder and call build,
 * which hands every field to the package-private constructor in one call, and the resulting object
 * exposes only getters. Values pass through unchanged, with no checks or defaults beyond Java's:
 * an unset color is 0, unset padding is 0.0 and an unset style is null. Button styles come as
 * TextStyleHolder, which pairs a TextStyle with width bounds, while the other styles are plain
 * TextStyle objects.
 */
package style;

import ui.style.TextStyle;

public class LibraryStyleInfo {

    /**
     * Colors are kept as raw ints and this class never interprets or validates them, so whatever
     * int the Builder held ends up here.
     */
    private final int backgroundColor;
    private final int toolbarColor;
    private final int primaryColor;
    private final int accentColor;
    private final int textColor;
    private final int linkColor;
    private final int separatorColor;
    /**
     * Padding is a float copied as given, so negative or zero values are stored as they are.
     */
    private final float windowContentPadding;

    /**
     * The two button styles are TextStyleHolder objects, so they carry minimum and maximum widths
     * beside the TextStyle, while the remaining styles are bare TextStyle references.
     */
    private final TextStyleHolder textStyleButtonBasic;
    private final TextStyleHolder textStyleButtonPrimary;
    private final TextStyle textStyleTitle;
    private final TextStyle textStyleHeader;
    private final TextStyle textStyleHeadline;
    private final TextStyle textStyleText;
    private final TextStyle textStyleInput;
    private final TextStyle textStyleDescription;

    /**
     * Package-private, so code outside the style package must go through Builder. The parameter
     * order (background, toolbar, primary, accent, text, link, separator) differs from the
     * Builder's field order. Any two arguments of the same type can be swapped without a compile
     * error, so build must pass them in exactly this order.
     */
    LibraryStyleInfo(int backgroundColor, int toolbarColor, int primaryColor, int accentColor, int textColor,
                     int linkColor, int separatorColor, float windowContentPadding, TextStyleHolder textStyleButtonBasic,
                     TextStyleHolder textStyleButtonPrimary, TextStyle textStyleTitle,
                     TextStyle textStyleHeader, TextStyle textStyleHeadline,
                     TextStyle textStyleText, TextStyle textStyleInput, TextStyle textStyleDescription) {
        this.backgroundColor = backgroundColor;
        this.toolbarColor = toolbarColor;
        this.primaryColor = primaryColor;
        this.accentColor = accentColor;
        this.textColor = textColor;
        this.linkColor = linkColor;
        this.separatorColor = separatorColor;

        // These assignments keep the references handed in and make no copy. The built object
        // therefore shares its style objects with the Builder and with any other LibraryStyleInfo
        // built from that Builder.
        this.textStyleButtonBasic = textStyleButtonBasic;
        this.textStyleButtonPrimary = textStyleButtonPrimary;
        this.textStyleTitle = textStyleTitle;
        this.textStyleHeader = textStyleHeader;
        this.textStyleHeadline = textStyleHeadline;
        this.textStyleText = textStyleText;
        this.textStyleInput = textStyleInput;
        this.textStyleDescription = textStyleDescription;

        this.windowContentPadding = windowContentPadding;
    }

    /**
     * Getters return the stored values directly. A style getter returns null when the matching
     * Builder setter was never called.
     */
    public int getBackgroundColor() {
        return backgroundColor;
    }

    public int getPrimaryColor() {
        return primaryColor;
    }

    public int getSeparatorColor() {
        return separatorColor;
    }

    public TextStyleHolder getTextStyleButtonBasic() {
        return textStyleButtonBasic;
    }

    public TextStyle getTextStyleDescription() {
        return textStyleDescription;
    }

    public TextStyle getTextStyleInput() {
        return textStyleInput;
    }

    public TextStyle getTextStyleText() {
        return textStyleText;
    }

    public TextStyle getTextStyleTitle() {
        return textStyleTitle;
    }

    public int getToolbarColor() {
        return toolbarColor;
    }

    public float getWindowContentPadding() {
        return windowContentPadding;
    }

    /**
     * Builds a debug string by concatenation in a fixed order. A null style prints as the word
     * null rather than failing, and each style shows whatever its own toString returns.
     */
    @Override
    public String toString() {
        return "LibraryStyleInfo{" +
                "backgroundColor=" + backgroundColor +
                ", primaryColor=" + primaryColor +
                ", accentColor=" + accentColor +
                ", textColor=" + textColor +
                ", separatorColor=" + separatorColor +
                ", toolbarColor=" + toolbarColor +
                ", windowContentPadding=" + windowContentPadding +
                ", textStyleButtonBasic=" + textStyleButtonBasic +
                ", textStyleButtonPrimary=" + textStyleButtonPrimary +
                ", textStyleTitle=" + textStyleTitle +
                ", textStyleHeader=" + textStyleHeader +
                ", textStyleHeadline=" + textStyleHeadline +
                ", textStyleText=" + textStyleText +
                ", textStyleInput=" + textStyleInput +
                ", textStyleDescription=" + textStyleDescription +
                '}';
    }

    /**
     * Collects values through chained setters, each of which stores one field and returns this
     * builder. Fields start at Java defaults, so a build with no setters gives colors of 0,
     * padding of 0.0 and null styles.
     */
    public static class Builder {

        private int backgroundColor;
        private int primaryColor;
        private int accentColor;
        private int textColor;
        private int linkColor;
        private int separatorColor;
        private int toolbarColor;
        private float windowContentPadding;

        private TextStyleHolder textStyleButtonBasic;
        private TextStyleHolder textStyleButtonPrimary;
        private TextStyle textStyleTitle;
        private TextStyle textStyleHeader;
        private TextStyle textStyleHeadline;
        private TextStyle textStyleText;
        private TextStyle textStyleInput;
        private TextStyle textStyleDescription;


        /**
         * Each call creates a new LibraryStyleInfo from the current builder fields, so one builder
         * can produce several instances, and setters called afterwards do not change instances
         * already built. For example, setPrimaryColor(5), build, then setPrimaryColor(7), build
         * gives two objects with primary colors 5 and 7.
         */
        public LibraryStyleInfo build() {
            return new LibraryStyleInfo(backgroundColor, toolbarColor, primaryColor, accentColor, textColor, linkColor, separatorColor,
                    windowContentPadding, textStyleButtonBasic, textStyleButtonPrimary,
                    textStyleTitle, textStyleHeader, textStyleHeadline, textStyleText, textStyleInput, textStyleDescription);
        }

        /**
         * Setters do no validation, and calling one twice keeps only the last value.
         */
        public Builder setAccentColor(int accentColor) {
            this.accentColor = accentColor;
            return this;
        }

        public Builder setBackgroundColor(int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public Builder setLinkColor(int linkColor) {
            this.linkColor = linkColor;
            return this;
        }

        public Builder setPrimaryColor(int primaryColor) {
            this.primaryColor = primaryColor;
            return this;
        }

        public Builder setSeparatorColor(int separatorColor) {
            this.separatorColor = separatorColor;
            return this;
        }

        public Builder setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public Builder setTextStyleButtonBasic(TextStyleHolder textStyleButtonBasic) {
            this.textStyleButtonBasic = textStyleButtonBasic;
            return this;
        }

        public Builder setTextStyleButtonPrimary(TextStyleHolder textStyleButtonPrimary) {
            this.textStyleButtonPrimary = textStyleButtonPrimary;
            return this;
        }

        public Builder setTextStyleDescription(TextStyle textStyleDescription) {
            this.textStyleDescription = textStyleDescription;
            return this;
        }

        public Builder setTextStyleHeader(TextStyle textStyleHeader) {
            this.textStyleHeader = textStyleHeader;
            return this;
        }

        public Builder setTextStyleHeadline(TextStyle textStyleHeadline) {
            this.textStyleHeadline = textStyleHeadline;
            return this;
        }

        public Builder setTextStyleInput(TextStyle textStyleInput) {
            this.textStyleInput = textStyleInput;
            return this;
        }

        public Builder setTextStyleText(TextStyle textStyleText) {
            this.textStyleText = textStyleText;
            return this;
        }

        public Builder setTextStyleTitle(TextStyle textStyleTitle) {
            this.textStyleTitle = textStyleTitle;
            return this;
        }

        public Builder setToolbarColor(int toolbarColor) {
            this.toolbarColor = toolbarColor;
            return this;
        }

        public Builder setWindowContentPadding(float windowContentPadding) {
            this.windowContentPadding = windowContentPadding;
            return this;
        }
    }

}
