/*
 * Uses the same logic as EqualityItem but is a separate type. A ValueItem only matches another
 * ValueItem with an equal value, never an EqualityItem.
 */
package app.diff

abstract class ValueItem<T>(value: T? = null) : DiffItem<T?>(value) {
    override fun isSameItem(new: DiffItem<*>): Boolean {
        return when (new) {
            is ValueItem<*> -> value == new.value
            else -> false
        }
    }

    override fun isSameContent(new: DiffItem<*>): Boolean {
        return when (new) {
            is ValueItem<*> -> true
            else -> false
        }
    }
}
