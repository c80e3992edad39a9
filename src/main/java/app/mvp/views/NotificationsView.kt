/*
 * View contract that shows a list of notifications or an error.
 */
package app.mvp.views

import app.mvp.view.BaseView
import net.zalrenia.core.domain.model.Notification

interface NotificationsView : BaseView {
    fun showError(t: Throwable)
    fun showNotifications(items: List<Notification>)
}
