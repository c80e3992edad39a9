package app.adapter

import net.zalrenia.core.domain.model.Notification

/**
 * Notification row callbacks: click, toggle with its checked state, and dismiss.
 */
interface NotificationListener {
    fun onNotificationClick(notification: Notification)

    fun onNotificationToggled(notification: Notification, checked: Boolean)

    fun onNotificationDismissed(notification: Notification)
}
