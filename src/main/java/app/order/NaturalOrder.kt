/*
 * A comparator that orders values by their own compareTo, and reversing it yields the ReverseOrder
 * singleton.
 */
package app.order

import java.util.Comparator

internal object NaturalOrder : Comparator<Comparable<Any>> {

    override fun compare(a: Comparable<Any>, b: Comparable<Any>): Int = a.compareTo(b)

    override fun reversed(): Comparator<Comparable<Any>> = ReverseOrder
}
