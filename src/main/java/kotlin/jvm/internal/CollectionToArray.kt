package kotlin.jvm.internal

/**
 * Copies the elements of [collection] into a new array, growing or trimming it
 * when the iterator yields a different number of elements than the reported size.
 */
fun collectionToArray(collection: Collection<*>): Array<Any?> {
    val size = collection.size
    if (size == 0) return EMPTY
    val iterator = collection.iterator()
    // Check for co-modification.
    if (!iterator.hasNext()) return EMPTY
    var index = 0
    var array: Array<Any?> = arrayOfNulls(size)
    while (true) {
        array[index++] = iterator.next()
        if (index >= array.size) {
            if (!iterator.hasNext()) {
                return array
            }
            // Grows by about 1.5x. For example, index 10 gives (31 ushr 1) = 15.
            var newSize = (index * 3 + 1) ushr 1
            // If index * 3 + 1 overflows, newSize is not above index. It is clamped to 2147483645,
            // or OutOfMemoryError is thrown if already there.
            if (newSize <= index) {
                if (index >= 2147483645) {
                    throw OutOfMemoryError()
                }
                newSize = 2147483645
            }
            array = array.copyOf(newSize)
        } else if (!iterator.hasNext()) {
            // The iterator yielded fewer elements than size, so trim to the count actually copied.
            return array.copyOf(index)
        }
    }
}

private val EMPTY: Array<Any?> = arrayOfNulls(0)

/**
 * Copies the elements of [collection] into [array] if it is large enough, otherwise into a
 * new array of the same component type. When [array] has room left, the slot after the last
 * element is set to null.
 */
fun toArray(collection: Collection<*>, array: Array<Any?>): Array<Any?> {
    val size = collection.size
    if (size == 0) {
        // Writing null at slot 0 marks the result as holding no elements.
        if (array.size > 0) array[0] = null
        return array
    }
    val iterator = collection.iterator()
    if (!iterator.hasNext()) {
        if (array.size > 0) array[0] = null
        return array
    }
    var result: Array<Any?> = if (size <= array.size) {
        array
    } else {
        // The new array keeps the component type of the array passed in.
        java.lang.reflect.Array.newInstance(array.javaClass.componentType, size) as Array<Any?>
    }
    var index = 0
    while (true) {
        result[index++] = iterator.next()
        if (index >= result.size) {
            if (!iterator.hasNext()) {
                return result
            }
            var newSize = (index * 3 + 1) ushr 1
            if (newSize <= index) {
                if (index >= 2147483645) {
                    throw OutOfMemoryError()
                }
                newSize = 2147483645
            }
            result = result.copyOf(newSize)
        } else if (!iterator.hasNext()) {
            if (result === array) {
                // The null right after the last element marks where the copied elements end.
                array[index] = null
                return array
            }
            return result.copyOf(index)
        }
    }
}
