/*
 * Holds one value per key until it is taken, and storing again under the same key replaces the
 * earlier value.
 */
package app.ticket

class PendingStore<Key, Data> {
    private val pendingEventMap: MutableMap<Key, Data> = HashMap()

    fun take(key: Key): Data? = pendingEventMap.remove(key)

    fun store(key: Key, data: Data) {
        pendingEventMap[key] = data
    }
}
