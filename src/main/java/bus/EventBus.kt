/*
 * Process-wide subscriber registry; instance() and get() return the same singleton.
 */
package bus

import java.util.Collections
import java.util.WeakHashMap

/**
 * The app-wide bus that screens and adapters register with. Subscribers are held weakly, so
 * registering never keeps a screen alive.
 */
class EventBus private constructor() {

    /**
     * The set is backed by a WeakHashMap and wrapped so that adds from several threads are
     * serialized; registering the same subscriber twice keeps one entry.
     */
    private val subscribers: MutableSet<Any> = Collections.synchronizedSet(Collections.newSetFromMap(WeakHashMap<Any, Boolean>()))

    fun register(subscriber: Any) {
        subscribers.add(subscriber)
    }

    companion object {
        private val INSTANCE = EventBus()

        @JvmStatic
        fun instance(): EventBus = INSTANCE

        @JvmStatic
        fun get(): EventBus = INSTANCE
    }
}
