/*
 * Loadable-list view contract for notification UI components built from notification responses; it
 * adds no members.
 */
package app.mvp.views

import app.mvp.view.LoadableView
import net.zalrenia.core.domain.model.NotificationUIComponent
import net.zalrenia.core.domain.response.NotificationResponse

interface NotificationComponentsView : LoadableView<NotificationUIComponent, NotificationResponse>
