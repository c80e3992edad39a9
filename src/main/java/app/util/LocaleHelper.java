package app.util;

import java.util.Locale;

/**
 * Resolves the current Android system language to a supported ISO 639-1 code.
 * Defaults to "en" for any unsupported locale.
 */
public class LocaleHelper {

    private static final String DEFAULT = "en";

    public static String getLanguageCode() {
        String language = Locale.getDefault().getLanguage();
        // Lowercasing with Locale.ROOT avoids locale-specific case rules such as the Turkish
        // dotless i. The untouched language value is what gets returned.
        switch (language.toLowerCase(Locale.ROOT)) {
            case "cs":
            case "de":
            case "pl":
            case "sk":
                return language;
            default:
                return DEFAULT;
        }
    }
}
