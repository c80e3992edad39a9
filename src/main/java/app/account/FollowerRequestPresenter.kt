/*
 * Handles the follow-request screen: on creation it injects its dependencies and streams unread
 * notifications from the local store to the view, while accept and decline send the answer to the
 * server. A successful answer deletes the notification locally. A failure is printed and shown on
 * the view through the view chain on the main thread. The injection in onCreate must happen before
 * any other method touches the lateinit fields.
 */
package app.account

import android.content.Context
import android.content.Intent
import android.os.Bundle
import analytics.AnalyticsTracker
import api.GooutApi as RemoteApi
import app.config.ApiService
import app.di.component.AppComponent
import app.mvp.view.BaseView
import app.mvp.views.NotificationsView
import app.presenter.BasePresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import logging.Logger
import net.zalrenia.app.feature.all.ui.activity.FollowerRequestActivity
import net.zalrenia.core.domain.model.Notification
import storage.UserStore

class FollowerRequestPresenter : BasePresenter<NotificationsView>() {
    lateinit var api: RemoteApi
    lateinit var db: ApiService
    lateinit var analytics: AnalyticsTracker
    lateinit var userInteractor: UserStore

    companion object {
        fun createIntent(context: Context): Intent {
            return Intent(context, FollowerRequestActivity::class.java)
        }
    }

    /**
     * Runs against whatever view the chain delivers and casts it to NotificationsView, so it only
     * works while the attached view implements that interface.
     */
    private class FollowErrorAction internal constructor(private val error: Throwable) : Consumer<BaseView> {

        override fun accept(view: BaseView) {
            notifyError(view)
        }

        private fun notifyError(view: BaseView) {
            (view as NotificationsView).showError(error)
        }
    }

    private fun handleError(e: Throwable) {
        e.printStackTrace()
        addDisposable(viewChain(this)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(FollowErrorAction(e), this::logError))
    }

    private fun logLoadError(view: NotificationsView, e: Throwable) {
        e.printStackTrace()
    }

    private fun showList(view: NotificationsView, list: List<Notification>) {
        view.showNotifications(list)
    }

    /**
     * Records analytics first (onCollapsed for accept, onDialogShown for decline), then sends the
     * answer. The local notification is deleted only after the server call succeeds, and the
     * success callback itself does nothing else.
     */
    private fun respondToRequest(notification: Notification, accept: Boolean) {
        if (accept) {
            analytics.onCollapsed()
        } else {
            analytics.onDialogShown()
        }
        addDisposable(api.followUser(notification.itemId, accept)
                .doOnSuccess { follow -> db.deleteNotification(notification) }
                .compose(singleMain())
                .subscribe( { }, { e -> handleError(e) } ))
    }

    fun accept(notification: Notification) = respondToRequest(notification, true)

    fun decline(notification: Notification) = respondToRequest(notification, false)

    fun isLoggedIn(): Boolean {
        return userInteractor.isLogged()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before db is read below, since the fields are lateinit and are filled only by
        // this injection.
        AppComponent.get().inject(this)
        addDisposable(db
                .getUnreadNotifications()
                .compose(observableMain())
                .compose(schedulerTransform())
                .subscribe({ delivery ->
                    delivery.split(
                        { v: NotificationsView, l: List<Notification> ->  showList(v, l) },
                        { v: NotificationsView, e: Throwable ->  logLoadError(v, e) })
                }
                        , Logger::error
                ))
    }
}
