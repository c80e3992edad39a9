/*
 * Wraps an event summary for list diffing: two items count as the same item when their whole
 * summaries are equal, and as having the same content when their schedule ids match.
 */
package ui.event2

import app.diff.DiffItem
import app.diff.ObjectItem
import app.model.EventSummary

class EventItemDiff(event: EventSummary) :
    ObjectItem<EventSummary>(event) {

    override fun isSameItem(new: DiffItem<*>): Boolean {
        (new as? EventItemDiff)?.let {
            return value == it.value
        }
        return false
    }

    override fun isSameContent(new: DiffItem<*>): Boolean {
        (new as? EventItemDiff)?.let {
            return value?.scheduleId == it.value?.scheduleId
        }
        return false
    }
}
