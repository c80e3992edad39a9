/*
 * Unbounded in-memory map cache; put overwrites an existing key, and get returns null when a key
 * is absent.
 */
package app.ticket

import java.util.LinkedHashMap

class MemoryCache<Key, Type> {
    private val entries = LinkedHashMap<Key, Type>()

    fun get(key: Key): Type? = entries[key]

    fun remove(key: Key): Type? {
        return entries.remove(key)
    }

    fun put(key: Key, value: Type) {
        entries[key] = value
    }
}
