/*
 * Enum name and ordinal converted to strings.
 */
package app.util.android

import java.util.Locale

/**
 * Lowercases with the default locale, so the result can vary with locale.
 */
val <E : Enum<E>> Enum<E>.lowerName: String
    get() = name.lowercase(Locale.getDefault())

val <E : Enum<E>> Enum<E>.ordinalString: String
    get() = ordinal.toString()
