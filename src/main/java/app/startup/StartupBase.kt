/*
 * Presenter base for startup screens that wraps the injected user store, settings store and API
 * service. It exposes login state, a first-start flag and a check for an in-app login intent, and
 * it starts two Rx requests. requestToken deletes the current Firebase messaging token, then asks
 * for a new one and logs it on success; the resulting Task is passed through singleMain() to
 * onTokenReceived, and errors go to logError. observeCurrentUser follows the same path with
 * syncFollowerCount. The subscriptions returned by subscribe are not kept.
 */
package app.startup

import android.annotation.SuppressLint
import android.content.Intent
import app.config.ApiService
import app.mvp.view.BaseView
import app.presenter.BasePresenter
import io.reactivex.Single
import com.google.firebase.messaging.FirebaseMessaging
import com.google.android.gms.tasks.Task
import javax.inject.Inject
import logging.Logger
import storage.SettingsStore
import storage.UserStore

open class StartupBase<V : BaseView> : BasePresenter<V>() {
    /**
     * lateinit fields: reading any of them before a subclass has injected this instance throws
     * UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var userInteractor: UserStore
    @Inject
    lateinit var settings: SettingsStore

    @Inject
    lateinit var db: ApiService

    @SuppressLint("CheckResult")
    fun requestToken() {
        // The callable returns the pending Task itself, so the subscriber receives a Task rather
        // than a token string; the string reaches only logNewToken, through the success listener.
        Single.fromCallable { this.fetchFcmToken() }
                .compose(singleMain())
                .subscribe(
                        { this.onTokenReceived(it) },
                        { this.logError(it) })
    }

    private fun fetchFcmToken(): Task<String> {
        // The deletion Task is not awaited before the new token is requested on the next line.
        FirebaseMessaging.getInstance().deleteToken()

        Logger.log("Getting new token")
        return FirebaseMessaging.getInstance().token.addOnSuccessListener { this.logNewToken(it) }
    }

    private fun logNewToken(token: String) {
        Logger.log("A new token is $token")
    }

    private fun onTokenReceived(taskSnapshot: Task<String>) {
    }

    /**
     * isSettingEnabled reads, and setSettingEnabled writes, the same first-start flag in settings.
     */
    val isSettingEnabled: Boolean
        get() = settings.isFirstStart

    fun setSettingEnabled(enabled: Boolean) {
        settings.isFirstStart = enabled
    }

    fun isInAppLoginIntent(intent: Intent): Boolean {
        // A null action compares unequal, so the result is false rather than an exception.
        return "net.zalrenia.action.IN_APP_LOGIN" == intent.action
    }

    @SuppressLint("CheckResult")
    fun observeCurrentUser() {
        db
                .syncFollowerCount()
                .compose(singleMain())
                .subscribe({ this.onCountReceived(it) }, { this.logError(it) })
    }

    val isLoggedIn: Boolean
        get() = userInteractor.isLogged()

    private fun onCountReceived(followers: Int?) {
    }
}
