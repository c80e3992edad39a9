/*
 * Wraps a NotificationItemWrapper for list diffing: identity needs the same type() plus, depending
 * on that type, a matching title or key, while content compares title and type.
 */
package app.listitems

import app.diff.DiffItem
import app.diff.ObjectItem
import net.zalrenia.core.domain.model.NotificationItem
import net.zalrenia.core.domain.model.NotificationItemWrapper

class NotificationWrapperItem(w: NotificationItemWrapper) : ObjectItem<NotificationItemWrapper>(w) {

    override fun isSameItem(new: DiffItem<*>): Boolean {
        return (new as? NotificationWrapperItem)?.let {
            val isSameText = when (value?.type()) {
                // title wrappers are matched by their title, other items by their key
                2 -> value?.title() == it.value?.title()
                else -> (value as NotificationItem).key == (it.value as NotificationItem?)?.key
            }
            // both should have the same type
            val isSameType = value?.type() == it.value?.type()
            // Both checks must hold, e.g. a type 2 value with an equal title but a different type
            // on the other side gives false.
            return isSameText && isSameType
        } ?: false
    }


    /**
     * Keys are ignored here, so two non-title items with equal title() and type() count as
     * unchanged even when their keys differ.
     */
    override fun isSameContent(new: DiffItem<*>): Boolean {
        return (new as? NotificationWrapperItem)?.let {
            value?.title() == it.value?.title() && value?.type() == it.value?.type()
        } ?: false
    }
}
