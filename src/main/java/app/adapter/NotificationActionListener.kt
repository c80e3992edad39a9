package app.adapter

import net.zalrenia.core.domain.model.Notification

/**
 * Actions on a single notification: open, delete, and mark read.
 */
interface NotificationActionListener {
    fun onNotificationOpen(notification: Notification)
    fun onNotificationDelete(notification: Notification)
    fun onNotificationMarkRead(notification: Notification)
}
