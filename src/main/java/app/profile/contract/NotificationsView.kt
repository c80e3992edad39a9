/*
 * View callbacks that render either a list of wrapped notification items or an empty message.
 */
package app.profile.contract

import app.mvp.view.BaseView
import net.zalrenia.core.domain.model.NotificationItemWrapper

interface NotificationsView : BaseView {

    fun showNotifications(
        notifications: List<NotificationItemWrapper>
    )

    fun showEmptyMessage()
}
