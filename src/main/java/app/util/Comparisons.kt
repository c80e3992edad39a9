/*
 * Wraps Kotlin compareTo for Int and Long pairs, returning negative, zero or positive.
 */
package app.util

class Comparisons {
    companion object Comparer {
        fun compareInts(i: Int, j: Int): Int {
            return i.compareTo(j)
        }

        fun compareLongs(i: Long, j: Long): Int {
            return i.compareTo(j)
        }
    }
}
