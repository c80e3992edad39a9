/*
 * Map and Iterable helpers: a zero check over nullable Long values and a debug string builder.
 */
package app.util.android

/**
 * Null and 0 count alike; an empty map gives false.
 */
fun <K> Map<K, Long?>.hasNonZeroValue() =
    any { it.value?.takeIf { v -> v != 0L } != null }

/**
 * For [1, 2] this gives "List(1, 2)"; with multiline, each item is preceded by a tab and newline
 * and a newline comes before the closing parenthesis.
 */
fun <E> Iterable<E>.toListString(multiline: Boolean): String {
	val stringBuilder = StringBuilder("List(")

	forEachIndexed { index, item ->
		if (index > 0)
			stringBuilder.append(", ")

		if (multiline)
			stringBuilder.append("\t\n")

		stringBuilder.append(item.toString())
	}

	if (multiline)
		stringBuilder.append("\n")

	return stringBuilder.append(")").toString()
}
