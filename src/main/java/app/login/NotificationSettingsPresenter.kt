/*
 * Loads notification settings into a flat list for the view and forwards single item changes to
 * the API. Items passed to emitNotificationItem go through a PublishSubject. The subject is
 * subscribed in onCreate, and each item calls markNotificationRead. loadNotificationSettings
 * fetches the categories and flattens each one with its items into one list. It delivers the list
 * through deliverToView and records a screen view and a visit. Load errors are mapped to progress
 * or empty-message states on the view.
 */
package app.login

import analytics.AnalyticsTracker
import android.annotation.SuppressLint
import android.app.Activity
import android.os.Bundle
import api.GooutApi as ApiInteractor
import app.di.component.AppComponent
import app.presenter.BasePresenter
import app.profile.contract.NotificationsView
import app.profile.edit.NotificationsFragment
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Consumer
import io.reactivex.subjects.PublishSubject
import java.net.UnknownHostException
import java.util.LinkedList
import javax.inject.Inject
import nucleus5.presenter.delivery.Delivery
import net.zalrenia.core.domain.exception.InvalidLoginException
import net.zalrenia.core.domain.model.NotificationItem
import net.zalrenia.core.domain.model.NotificationItemWrapper
import net.zalrenia.core.domain.response.SimpleResponse

class NotificationSettingsPresenter : BasePresenter<NotificationsView>() {
    
    @Inject
    lateinit var api: ApiInteractor
    
    @Inject
    lateinit var analytics: AnalyticsTracker
    
    /**
     * A PublishSubject does not replay, so items emitted before onCreate subscribes are dropped.
     */
    private val itemSubject = PublishSubject.create<NotificationItem>()

    init {
        AppComponent.AppComponentHolder.instance().inject(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Each item goes to the API in doOnNext before reaching onItemEmitted.
        addSubscription(
            itemSubject
                .doOnNext(this::updateNotificationItem)
                .subscribe(this::onItemEmitted, this::handleLoadError)
        )
    }

    private fun updateNotificationItem(item: NotificationItem) {
        // Every emitted item starts its own request, independent of earlier ones still running.
        api.markNotificationRead(item).compose(singleMain())
            .subscribe({ onItemUpdated(it) }, { onUpdateFailure(it, item) })
    }

    @SuppressLint("CheckResult")
    fun loadNotificationSettings(savedInstanceState: Bundle?, inputState: Bundle?, activity: Activity) {
        // Loads and tracks only when the presenter is restored or no input state was given.
        // Otherwise nothing is fetched and no analytics are sent.
        if (isRestored || inputState == null) {
            addSubscription(
                api.notificationSettings
                    .map { response ->
                        val items = LinkedList<NotificationItemWrapper>()
                        
                        // Each category is followed by its own items. For example, A with [a1, a2]
                        // and B with null items gives [A, a1, a2, B]. Null categories give an
                        // empty list.
                        response.categories?.forEach { category ->
                            items.add(category)
                            category.items?.let { items.addAll(it) }
                        }
                        
                        items
                    }
                    .compose(singleMain())
                    .toObservable()
                    .compose(deliverToView())
                    .subscribe(this::bindCategories, Consumer<Throwable> { this.logError(it) })
            )

            analytics.trackScreenView(NotificationsFragment::class.java)
            analytics.trackUserVisit(activity, "Settings", "Notification", 0)
        }
    }

    private fun bindCategories(emitter: Delivery<NotificationsView, LinkedList<NotificationItemWrapper>>) {
        // split sends the list to showNotificationItems and an error to showLoadError.
        emitter.split(this::showNotificationItems, this::showLoadError)
    }

    private fun showNotificationItems(c: NotificationsView, list: List<NotificationItemWrapper>) {
        c.showNotifications(list)
    }

    private fun showLoadError(c: NotificationsView, e: Throwable) {
        e.printStackTrace()
        // An InvalidLoginException hides the progress indicator. An UnknownHostException shows it.
        // Any other error shows the empty message.
        if (e is InvalidLoginException) {
            c.hideProgress()
        } else if (e is UnknownHostException) {
            c.showProgress()
        } else {
            c.showEmptyMessage()
        }
    }

    private fun onUpdateFailure(it: Throwable, item: NotificationItem) {

    }

    private fun onItemUpdated(it: SimpleResponse) {

    }

    /**
     * Public entry for item changes; has effect only after onCreate has subscribed the subject.
     */
    fun emitNotificationItem(data: NotificationItem) {
        itemSubject.onNext(data)
    }

    /**
     * Reached if the item chain errors, for example if updateNotificationItem throws. The chain
     * then ends, so later emitted items are not handled. Only an InvalidLoginException changes the
     * view.
     */
    private fun handleLoadError(it: Throwable) {
        if (it is InvalidLoginException) {
            addSubscription(
                viewChain(this)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        Consumer { it.hideProgress() },
                        Consumer<Throwable> { this.logError(it) })
            )
        }
    }

    private fun onItemEmitted(item: NotificationItem) {

    }

    companion object
}
