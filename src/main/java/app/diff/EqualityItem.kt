/*
 * Identifies a row by equality of its value, so any two items holding null match. Any two
 * EqualityItems always count as having the same content.
 */
package app.diff

open class EqualityItem<T>(value: T? = null) : DiffItem<T?>(value) {
    override fun isSameItem(new: DiffItem<*>): Boolean {
        return when (new) {
            is EqualityItem<*> -> value == new.value
            else -> false
        }
    }

    override fun isSameContent(new: DiffItem<*>): Boolean {
        return when (new) {
            is EqualityItem<*> -> true
            else -> false
        }
    }
}
