/*
 * Holds HTTP/2 settings values indexed by setting id. A bit in presentFlags marks each id that has
 * been set, so the getters can tell an unset setting from a stored zero and fall back to their
 * defaults.
 */
package http2

class Settings {
    private val values = IntArray(Settings.COUNT)
    /**
     * Bit i is 1 when id i has a value; ids stay below COUNT, so they fit in the Int.
     */
    private var presentFlags: Int = 0

    val maxConcurrentStreams: Int
        get() = if (presentFlags and (1 shl Settings.MAX_CONCURRENT_STREAMS) != 0) {
            values[Settings.MAX_CONCURRENT_STREAMS]
        } else Integer.MAX_VALUE

    val headerTableSize: Int
        get() = if (presentFlags and (1 shl Settings.HEADER_TABLE_SIZE) != 0) {
            values[Settings.HEADER_TABLE_SIZE]
        } else -1

    /** Returns 65535 if unset. */
    val initialWindowSize: Int
        get() = if (presentFlags and (1 shl Settings.INITIAL_WINDOW_SIZE) != 0) {
            values[Settings.INITIAL_WINDOW_SIZE]
        } else 65535

    /**
     * Ids outside 0 to COUNT-1 are dropped. For example, set(4, 100) sets bit 16 and makes
     * maxConcurrentStreams 100.
     */
    fun set(id: Int, value: Int): Settings {
        if (id < 0 || id >= values.size) {
            return this // Discard unknown settings.
        }

        val bit = 1 shl id
        presentFlags = presentFlags or bit
        values[id] = value
        return this
    }

    fun isSet(id: Int): Boolean {
        val bit = 1 shl id
        return presentFlags and bit != 0
    }

    /**
     * Returns the stored value without checking isSet, so an unset id gives 0.
     */
    fun getValue(id: Int): Int {
        return values[id]
    }

    fun getMaxFrameSize(defaultValue: Int): Int {
        return if (presentFlags and (1 shl Settings.MAX_FRAME_SIZE) != 0) values[Settings.MAX_FRAME_SIZE] else defaultValue
    }

    fun size(): Int {
        return Integer.bitCount(presentFlags)
    }

    /**
     * Copies only the ids set in other and overwrites ours; ids set only here are kept.
     */
    fun merge(other: Settings) {
        for (i in 0 until Settings.COUNT) {
            if (!other.isSet(i)) continue
            set(i, other.getValue(i))
        }
    }

    companion object {
        const val HEADER_TABLE_SIZE = 1
        const val MAX_CONCURRENT_STREAMS = 4
        const val INITIAL_WINDOW_SIZE = 7
        const val MAX_FRAME_SIZE = 5

        /** Total number of settings. */
        const val COUNT = 10
    }
}
