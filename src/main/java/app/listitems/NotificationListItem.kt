/*
 * Wraps a Notification for list diffing: identity is full equality of the wrapped values, while
 * content only compares ids.
 */
package app.listitems

import app.diff.DiffItem
import app.diff.ObjectItem
import net.zalrenia.core.domain.model.Notification
import net.zalrenia.core.domain.model.NotificationUIComponent

class NotificationListItem(n: Notification) : ObjectItem<Notification>(n), NotificationUIComponent {

    override fun isSameItem(new: DiffItem<*>): Boolean {
        return (new as? NotificationListItem)?.let {
            value == it.value
        } ?: false
    }


    /**
     * Content counts as unchanged whenever ids match, even if other fields differ; any other item
     * class gives false.
     */
    override fun isSameContent(new: DiffItem<*>): Boolean {
        return (new as? NotificationListItem)?.let {
            value?.id == it.value?.id
        } ?: false
    }
}
