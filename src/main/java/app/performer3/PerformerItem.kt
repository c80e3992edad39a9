package app.performer3

import app.diff.DiffItem
import app.diff.ObjectItem
import net.zalrenia.core.domain.model.Performer

/**
 * Diff item wrapping a performer: items match by performer, contents match by performer id.
 */
class PerformerItem(data: Performer) : ObjectItem<Performer>(data) {
    /**
     * Only another PerformerItem can match; any other item type never counts as the same.
     */
    override fun isSameItem(new: DiffItem<*>): Boolean {
        if (new is PerformerItem) {
            return value == new.value
        }
        return false
    }

    override fun isSameContent(new: DiffItem<*>): Boolean {
        if (new is PerformerItem) {
            // Null values or null ids on both sides count as equal content.
            return value?.id == new.value?.id
        }
        return false
    }
}
