/*
 * Backs the settings screen. It builds the about and launcher intents, records analytics, and
 * switches a setting through the API, storing it in UserStore only after success. It can log out
 * and request account deletion. Injection happens in onCreate, so injected fields may be used only
 * after it. Logout asks Firebase Messaging for the token first. With a token it starts a server
 * call that, on success, clears the shown notifications and deletes the token. The session is
 * cleared without waiting for that call.
 */
package app.login

import analytics.AnalyticsTracker
import android.annotation.SuppressLint
import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import api.GooutApi as ApiInteractor
import app.config.ApiService
import app.di.component.AppComponent
import app.mvp.view.BaseView
import app.presenter.BasePresenter
import app.profile.contract.ContentView
import io.reactivex.SingleSource
import com.google.firebase.messaging.FirebaseMessaging
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import com.google.android.gms.tasks.Task
import javax.inject.Inject
import net.zalrenia.app.feature.all.ui.activity.LauncherActivity
import net.zalrenia.core.CoreApp
import net.zalrenia.core.R
import net.zalrenia.core.domain.model.Follower
import net.zalrenia.core.domain.response.SimpleResponse
import net.zalrenia.core.ui.activity.WebViewActivity
import storage.SettingsStore
import storage.UserStore

class SettingsPresenter : BasePresenter<ContentView>() {

    @Inject
    lateinit var app: CoreApp

    @Inject
    lateinit var userInteractor: UserStore

    @Inject
    lateinit var authInteractor: SettingsStore

    @Inject
    lateinit var databaseInteractor: ApiService

    @Inject
    lateinit var apiInteractor: ApiInteractor

    @Inject
    lateinit var analytics: AnalyticsTracker

    /**
     * Holds only the latest setting request, so a new switch disposes the one before it.
     */
    private var requestDisposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Injected fields are lateinit until this runs; using them earlier throws.
        AppComponent.AppComponentHolder.instance().inject(this)
    }

    override fun onTakeView(v: ContentView) {
        super.onTakeView(v)

        // The view's refreshing state mirrors the stored isProfilePrivate flag.
        v.setSwipeRefreshing(userInteractor.isProfilePrivate())
    }

    fun createAboutIntent(context: Context): Intent {
        return WebViewActivity.createIntent(
            context,
            context.getString(R.string.about),
            context.getString(R.string.link_about_us)
        )
    }

    fun trackScreenView(activity: Activity, savedInstanceState: Bundle?) {
        // A null bundle means a first creation, so a recreated screen is not tracked twice.
        if (savedInstanceState == null) {
            analytics.trackScreenView(SettingsPresenter::class.java)
            analytics.trackUserVisit(activity, "Settings", "Base", 0)
        }
    }

    fun createLauncherIntent(context: Context): Intent {
        val intent = Intent(context, LauncherActivity::class.java)
        // These flags clear the existing task, so the launcher starts fresh and Back does not
        // return to settings.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_CLEAR_TASK
        return intent
    }

    fun setNotificationsEnabled(newValue: Boolean) {
        disposeSafe(requestDisposable)

        if (newValue) {
            analytics.trackNotificationsEnabled()
        } else {
            analytics.trackNotificationsDisabled()
        }

        // doOnSuccess writes setProfilePrivate(newValue) only after the API succeeds; a failure
        // leaves the store unchanged.
        requestDisposable = apiInteractor.setEmailNotifications(newValue)
            .doOnSuccess { applyUserSetting(newValue, it) }
            .compose(singleMain())
            .subscribe({ onSaveSucceeded(it) }) { onSaveFailed(it) }
    }

    @SuppressLint("CheckResult", "HardwareIds")
    fun logout(context: Context, finishAction: () -> Unit) {
        // The complete listener fires for success, failure and cancellation, and the cancel
        // listener fires on cancellation too.
        FirebaseMessaging.getInstance().getToken()
            .addOnCompleteListener({ onFcmTokenReceived(finishAction, context, it) })
            .addOnCanceledListener({ finishWithoutToken(finishAction) })
    }
    @SuppressLint("HardwareIds")
    private fun onFcmTokenReceived(finishAction: () -> Unit, context: Context, it: Task<String>) {
        // This return keeps a cancelled task from clearing the session twice, since
        // finishWithoutToken already handles it.
        if (it.isCanceled) return
        // A failed task gives a null token. The server call is then skipped, but the session is
        // still cleared.
        val fcmToken = if (it.isSuccessful) it.getResult() else null

        if (fcmToken != null) {
            addSubscription(apiInteractor.deleteAccount(fcmToken)
                .doOnSuccess { cancelNotifications(context, it) }
                .compose(singleMain())
                .subscribe({ onAccountDeleted(it) }, { e -> printError(e) }))
        }

        // Runs at once, without waiting for the deleteAccount request above.
        app.clearSession(false)
        finishAction()
    }

    private fun requestAccountDeletion(user: Follower): SingleSource<SimpleResponse> {
        // A null email makes !! throw inside flatMap, and RxJava turns that into onDeleteFailed.
        return apiInteractor.sendPasswordReset(user.email!!)
    }

    private fun finishWithoutToken(finishAction: () -> Unit) {
        app.clearSession(false)
        finishAction()
    }

    private fun cancelNotifications(context: Context, it: SimpleResponse?) {
        // cancelAll removes every notification this app is showing.
        val manager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        manager.cancelAll()

        FirebaseMessaging.getInstance().deleteToken()
    }

    private fun onAccountDeleted(response: SimpleResponse) {
        
    }

    fun deleteAccount() {
        // first takes the first follower emitted. If the stream completes empty, it uses a new
        // Follower() instead.
        addSubscription(databaseInteractor.currentFollower
            .first(Follower())
            .flatMap(this::requestAccountDeletion)
            .compose(singleMain())
            .subscribe({ onDeleteSucceeded(it) }, { onDeleteFailed(it) }))
    }

    private fun onDeleteSucceeded(it: SimpleResponse) {
        addSubscription(viewChain(this)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<BaseView> { (it as ContentView).showAccountDeletionRequested() }, Consumer<Throwable> { this.logError(it) }))
    }

    private fun onDeleteFailed(it: Throwable) {
        addSubscription(viewChain(this)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(Consumer<BaseView> { (it as ContentView).showAccountDeletionError() }, Consumer<Throwable> { this.logError(it) }))
    }



    private fun applyUserSetting(newValue: Boolean, it: SimpleResponse) {
        userInteractor.setProfilePrivate(newValue)
    }

    private fun onSaveSucceeded(it: SimpleResponse) {
        notifyViewSuccess()
    }

    private fun onSaveFailed(it: Throwable) {
        notifyViewFailure()
    }

    /**
     * Used by notifyViewSuccess after a setting is saved; it shows the view's empty state.
     */
    class LogoutCompletedAction : Consumer<BaseView> {
        override fun accept(baseView: BaseView) {
            val v = baseView as ContentView
            v.showEmptyState()
        }
    }

    /**
     * Used by notifyViewFailure when saving a setting fails; it hides the content.
     */
    class DeleteFailedAction : Consumer<BaseView> {
        override fun accept(t: BaseView) {
            (t as ContentView).hideContent()
        }
    }

    private fun notifyViewSuccess() {
        // viewChain supplies the attached view, and observeOn moves the view call to the main
        // thread.
        addSubscription(viewChain(this)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(LogoutCompletedAction(), Consumer<Throwable> { this.logError(it) }))
    }

    private fun notifyViewFailure() {
        addSubscription(viewChain(this)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(DeleteFailedAction(), Consumer<Throwable> { this.logError(it) }))
    }

    private fun printError(t: Throwable) {
        t.printStackTrace()
    }
}
