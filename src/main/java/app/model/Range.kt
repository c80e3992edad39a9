/*
 * Pairs lower and upper bounds of one type without checking their order.
 */
package app.model

data class Range<T>(val lower: T, val upper: T)
