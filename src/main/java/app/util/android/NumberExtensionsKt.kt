/*
 * Number helpers for modulo, cents-to-decimal conversion, fraction detection and letter codes.
 */
package app.util.android

import java.math.BigDecimal

/**
 * With a positive y the result is in [0, y): floorMod(-7, 3) gives -1 + 3 = 2.
 */
fun floorMod(x: Int, y: Int): Int {
    val r = x % y
    return if (r < 0) r + y else r
}

/**
 * toLong drops any fraction first; 1234 becomes 12.34.
 */
fun Number.centsToDecimal(): BigDecimal =
    BigDecimal(toLong()).movePointLeft(2)

val Number.hasFraction: Boolean
    get() = when(this) {
        is Int, is Long -> toLong().rem(100) > 0
        is BigDecimal -> stripTrailingZeros().scale() > 0
        else -> error("Number should be only Int or Long")
    }

/**
 * Digits in base 25 become 'a' to 'y', lowest first: 27 gives 'c' then 'b', so "cb"; zero or
 * negative gives "".
 */
fun Number.toLetterCode(): String {
    var code: Long = toLong()
    var num: Long
    var letters = ""

    while (code > 0) {
        num = code % 25 + 97
        letters += num.toInt().toChar()
        code /= 25
    }

    return letters
}
