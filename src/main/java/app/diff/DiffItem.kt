/*
 * Base row for list diffing, pairing a value with identity and content checks.
 */
package app.diff

abstract class DiffItem<T>(val value: T) {
    abstract fun isSameItem(new: DiffItem<*>): Boolean
    abstract fun isSameContent(new: DiffItem<*>): Boolean
}
