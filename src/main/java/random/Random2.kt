/*
 * Abstract random source: subclasses provide raw bits and ints, and nextInt(from, until) builds an
 * evenly spread bounded value from them. The companion Default forwards every call to a platform
 * instance and serializes to a marker object that resolves back to Default.
 */
package random

import java.io.Serializable
import platform.PlatformRandom

public abstract class Random2 {

    public abstract fun nextBits(bitCount: Int): Int

    public abstract fun nextInt(): Int

    public abstract fun nextIntUntil(until: Int): Int

    public open fun nextInt(from: Int, until: Int): Int {
        RandomUtils.checkRangeBounds(from, until)

        // n can overflow: from = -2 and until = Int.MAX_VALUE give a negative n, which takes the
        // last branch. n == Int.MIN_VALUE is a span of exactly 2^31.
        val n = until - from

        return if (n > 0 || n == Int.MIN_VALUE) {
            // A power-of-two span needs only that many bits: n = 8 gives 3 trailing zeros, so from
            // + nextBits(3) falls in [from, from + 8). Int.MIN_VALUE passes this test too and uses
            // 31 bits.
            if (n and -n == n) {
                val nBits = RandomUtils.countTrailingZeroBits(n)
                from + nextBits(nBits)
            } else {
                var bits: Int
                var v: Int
                do {
                    // The draw is a non-negative 31-bit value; draws in the final partial block,
                    // where bits - v + (n - 1) overflows, are rejected so that every remainder is
                    // equally likely.
                    bits = this.nextInt().ushr(1)
                    v = bits % n
                } while (bits - v + (n - 1) < 0)
                from + v
            }
        } else {
            // For spans that overflow Int, full ints are drawn until one lands in [from, until).
            var v: Int
            do {
                v = nextInt()
            } while (v !in from until until)
            v
        }
    }

    public companion object Default : Random2(), Serializable {
        private val defaultInstance = PlatformRandom.instance()

        private object Serialized : Serializable {
            // Resolves to the companion, so a deserialized Default is the same object.
            private fun readResolve(): Any = Random2
        }

        private fun writeReplace(): Any = Serialized

        override fun nextBits(bitCount: Int): Int {
            return defaultInstance.nextBits(bitCount)
        }

        override fun nextInt(): Int {
            return defaultInstance.nextInt()
        }

        override fun nextIntUntil(until: Int): Int {
            return defaultInstance.nextIntUntil(until)
        }

        /**
         * Bounded calls go straight to the platform instance and do not use the base algorithm
         * above.
         */
        override fun nextInt(from: Int, until: Int): Int {
            return defaultInstance.nextInt(from, until)
        }
    }
}
