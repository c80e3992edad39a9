/*
 * Takes the first i characters, or the whole string if it is shorter; a negative i throws.
 */
@file:JvmName("s_2")

package app.text

fun String.C0(i: Int): String {
    require(i >= 0) { "Requested character count $i is less than zero." }
    return substring(0, i.coerceAtMost(length))
}
