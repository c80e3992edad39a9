/*
 * Orders values descending by calling compareTo with the arguments swapped, and reversing it
 * yields NaturalOrder again.
 */
package app.order

import java.util.Comparator

/**
 * Reverse natural order
 */
internal object ReverseOrder : Comparator<Comparable<Any>> {

    override fun compare(a: Comparable<Any>, b: Comparable<Any>): Int = b.compareTo(a)

    override fun reversed(): Comparator<Comparable<Any>> = NaturalOrder
}
