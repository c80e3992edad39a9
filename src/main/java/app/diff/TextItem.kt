/*
 * Text row that never counts as the same item as any row, itself included.
 */
package app.diff

class TextItem(value: CharSequence?) : DiffItem<CharSequence?>(value) {
    override fun isSameItem(new: DiffItem<*>): Boolean {
        return false
    }

    override fun isSameContent(new: DiffItem<*>): Boolean {
        return true
    }
}
