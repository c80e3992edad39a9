/*
 * List item wrapping an Int for diffing. Two items count as the same, and as having the same
 * content, when both are IntegerItems with equal values.
 */
package app.ui.list

import app.diff.DiffItem
import app.diff.ObjectItem

open class IntegerItem(
        int: Int
) : ObjectItem<Int>(int) {

    override fun isSameItem(other: DiffItem<*>): Boolean {
        return if (other is IntegerItem) {
            value == other.value
        } else {
            false
        }
    }

    override fun isSameContent(other: DiffItem<*>): Boolean {
        return isSameItem(other)
    }

}
