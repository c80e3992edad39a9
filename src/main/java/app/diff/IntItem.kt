/*
 * Int row whose content matches only another IntItem with an equal number.
 */
package app.diff

class IntItem(value: Int) : ValueItem<Int>(value) {

    override fun isSameContent(new: DiffItem<*>): Boolean {
        return when (new) {
            is IntItem -> value == new.value
            else -> false
        }
    }
}
