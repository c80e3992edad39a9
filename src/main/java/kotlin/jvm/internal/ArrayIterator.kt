/*
 * Iterates an array in order from index 0. Calling next past the end throws
 * NoSuchElementException, and remove is unsupported.
 */
package kotlin.jvm.internal

import java.util.NoSuchElementException

internal class ArrayIterator<T>(private val array: Array<T>) : Iterator<T> {
    private var index = 0

    override fun hasNext(): Boolean {
        return index < array.size
    }

    override fun next(): T {
        try {
            return array[index++]
        } catch (e: ArrayIndexOutOfBoundsException) {
            // Undoes the increment, so index stays at array.size after a failed call.
            index--
            throw NoSuchElementException(e.message)
        }

    }

    fun remove() {
        throw UnsupportedOperationException("Operation is not supported for read-only collection")
    }
}
