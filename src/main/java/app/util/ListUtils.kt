/*
 * Null-tolerant size lookup, so callers need no separate null check.
 */
package app.util

object ListUtils {

    /**
     * Size of the list, 0 for null.
     */
    fun sizeOf(list: Collection<*>?): Int = list?.size ?: 0
}
