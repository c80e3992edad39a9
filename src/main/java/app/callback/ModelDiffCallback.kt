/*
 * Supplies DiffUtil with list sizes and per-position comparisons. Each check is handed to the old
 * item's DiffItem methods, with the new item at the given position as the argument.
 */
package app.callback

import androidx.recyclerview.widget.DiffUtil
import app.diff.DiffItem

/**
 * Diffs two model lists by asking each new item whether it is the same item, and has the same
 * content, as the old item at that position.
 */
class ModelDiffCallback(
    private val oldItems: List<DiffItem<*>>,
    private val newItems: List<DiffItem<*>>
) : DiffUtil.Callback() {

    override fun getOldListSize(): Int = oldItems.size

    override fun getNewListSize(): Int = newItems.size

    override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldItems[oldItemPosition].isSameItem(newItems[newItemPosition])

    /**
     * DiffUtil calls this only for pairs that areItemsTheSame accepted. A false result marks the
     * row as changed in place rather than removed and inserted.
     */
    override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean =
        oldItems[oldItemPosition].isSameContent(newItems[newItemPosition])
}
