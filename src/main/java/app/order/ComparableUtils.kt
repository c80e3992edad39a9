package app.order

import java.util.Comparator

/**
 * Additional Comparable utils
 */
internal object ComparableUtils {

    /**
     * Null-safe compare of two objects
     */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun <T : Comparable<*>> compareNullsFirst(first: T?, second: T?): Int {
        // Identical references, including two nulls, are equal without calling compareTo.
        if (first === second) return 0
        // Null sorts before any non-null value.
        if (first == null) return -1
        if (second == null) return 1
        // Unchecked cast: values of unrelated types fail inside compareTo, usually with
        // ClassCastException.
        return (first as Comparable<Any>).compareTo(second)
    }

    /**
     * Natural comparator for given type
     */
    @JvmStatic
    @Suppress("UNCHECKED_CAST")
    fun <T : Comparable<T>> naturalOrder(): Comparator<T> =
        NaturalOrder as Comparator<T>

}
