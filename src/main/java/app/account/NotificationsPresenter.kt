/*
 * Loads the signed-in user's notifications page by page and turns them into list rows for the
 * view. Remote pages come from the API, record the unseen count and are saved locally with their
 * page number. The local store then feeds extractFriendRequests, which folds all follow requests
 * into one summary row, and categorizeNotifications, which groups the rest under new and earlier
 * headers. Loading runs only while the user is logged in, and attachView reloads from page one
 * each time a view attaches. Clicks become intents, follow toggles or analytics events.
 */
package app.account

import android.content.Context
import android.content.Intent
import android.os.Bundle
import analytics.AnalyticsTracker
import api.GooutApi as RemoteApi
import app.config.ApiService
import app.core.EventRepository
import app.core.LikeService
import app.deeplink.IntentFactory
import app.di.component.AppComponent
import app.follow.list.FollowPresenter
import app.ids.StringIds
import app.listitems.NotificationListItem
import app.listitems.NotificationTextItem
import app.model.LikeState
import app.mvp.views.NotificationComponentsView
import app.presenter.ListLoadPresenter
import io.reactivex.Observable
import io.reactivex.Single
import net.zalrenia.core.domain.model.Notification
import net.zalrenia.core.domain.model.NotificationUIComponent
import net.zalrenia.core.domain.model.ObjectType
import net.zalrenia.core.domain.response.NotificationResponse
import storage.UserStore
import java.util.LinkedList

class NotificationsPresenter : ListLoadPresenter<NotificationUIComponent, NotificationResponse, NotificationComponentsView>() {
    lateinit var context: Context
    lateinit var api: RemoteApi
    lateinit var db: ApiService
    lateinit var resourceProvider: EventRepository
    lateinit var userInteractor: UserStore
    lateinit var analytics: AnalyticsTracker
    lateinit var followRepository: LikeService
    private var offset = 0
    private var page = 1

    /**
     * Refilled on every local load by extractFriendRequests, so it holds the raw follow requests
     * behind the single summary row.
     */
    private val pendingFriendRequests = ArrayList<Notification>()

    /**
     * Injection runs at construction, so the lateinit fields are set before onCreate or attachView
     * use them.
     */
    init {
        AppComponent.get().inject(this)
    }

    private fun addNotifications(list: MutableList<NotificationUIComponent>, notifications: LinkedList<Notification>) {
        for (notification in notifications) {
            list.add(NotificationListItem(notification))
        }
    }

    /**
     * Follow-request rows go first in input order, then unseen items under the new header, then
     * seen items. The earlier header appears only when something already precedes it, so a list of
     * only seen notifications gets no header at all. An item counts as unseen when seen is null or
     * blank.
     */
    private fun categorizeNotifications(list: List<Notification>): List<NotificationUIComponent> {
        val seenItems = LinkedList<Notification>()
        val unseenItems = LinkedList<Notification>()

        val result = ArrayList<NotificationUIComponent>()

        for (notification in list) {
            if (notification.kind == Notification.Kind.USER_FOLLOW_REQUEST) {
                result.add(NotificationListItem(notification))
            } else if (notification.seen.isNullOrBlank()) {
                unseenItems.add(notification)
            } else {
                seenItems.add(notification)
            }
        }

        if (!unseenItems.isEmpty()) {
            result.add(NotificationTextItem(context.getString(StringIds.newHeader)))
            addNotifications(result, unseenItems)
        }

        if (!seenItems.isEmpty()) {
            if (result.isNotEmpty()) {
                result.add(NotificationTextItem(context.getString(StringIds.earlierHeader)))
            }
            addNotifications(result, seenItems)
        }

        return result
    }

    /**
     * Called only with a non-empty list. For example, three requests give summaryMany filled with
     * the first item's thing and 2, the number of others.
     */
    private fun summarizeThings(list: List<Notification>): String? {
        return when (list.size) {
            1 -> list[0].thingLocalized
            2 -> context.resources.getString(StringIds.summaryTwo, list[0].thingLocalized, list[1].thingLocalized)
            else -> context.resources.getString(StringIds.summaryMany, list[0].thingLocalized, list.size - 1)
        }
    }

    /**
     * Clears and refills pendingFriendRequests as a side effect, so it reflects only the latest
     * list. When there are requests, a copy of the first one gets the friend-request label and a
     * summary of all of them, and is placed at index 0.
     */
    private fun extractFriendRequests(list: List<Notification>): List<Notification> {
        val others = ArrayList<Notification>()
        pendingFriendRequests.clear()

        for (notification in list) {
            if (notification.kind == Notification.Kind.USER_FOLLOW_REQUEST) {
                pendingFriendRequests.add(notification)
            } else {
                others.add(notification)
            }
        }

        if (!pendingFriendRequests.isEmpty()) {
            val item = pendingFriendRequests[0].friendRequestCopy()
            item.kindLocalized = context.getString(StringIds.friendRequestKind)
            item.thingLocalized = summarizeThings(pendingFriendRequests)
            others.add(0, item)
        }

        return others
    }

    /**
     * Returns the id stored as the last seen notification, not a user id.
     */
    private fun getCurrentUserId(): Long? {
        return userInteractor.getLastNotificationSeen()
    }

    private fun storeLastSeen(item: NotificationListItem?) {
        storeLastSeenId(item?.value?.id)
    }

    private fun storeLastSeenId(id: Long?) {
        userInteractor.setLastNotificationSeen(id)
    }

    /**
     * Sorts by id in descending order. compareValues puts null before non-null, so swapping the
     * arguments moves items without an id to the end.
     */
    internal class NotificationIdComparator : Comparator<NotificationListItem> {
        override fun compare(o1: NotificationListItem, o2: NotificationListItem): Int {
            return compareValues(o2.value?.id, o1.value?.id)
        }
    }

    /**
     * Returns true if the list contains an unseen notification and its newest notification
     * is not the one stored as last seen. Stores the newest notification id as last seen.
     */
    fun hasNewNotifications(data: List<NotificationUIComponent>): Boolean {
        val sorted = data
                .filterIsInstance(NotificationListItem::class.java)
                .sortedWith(NotificationIdComparator())
        val biggest = sorted.firstOrNull()
        val firstUnseen = sorted.firstOrNull { notificationListItem -> notificationListItem.value?.seen == null }
        // For ids 9, 7 and 4 with 7 unseen and 8 stored, this is true and 9 is stored, so the same
        // data passed again gives false. An empty list stores null.
        val ret = firstUnseen?.value != null && getCurrentUserId() != biggest?.value?.id
        storeLastSeen(biggest)
        return ret
    }

    fun trackScreen() {
        analytics.onNotificationsShown()
    }

    private fun trackItemClick(notification: Notification, uiStateChanged: Boolean) {
        // Logs only when uiStateChanged is true, and only for the three invite kinds; other kinds
        // send nothing.
        when {
            !uiStateChanged -> return

            notification.kind == Notification.Kind.EVENT_INVITE ->
                analytics.onCategoryOpened("event")

            notification.kind == Notification.Kind.PERFORMER_INVITE ->
                analytics.onCategoryOpened("performer")

            notification.kind == Notification.Kind.VENUE_INVITE ->
                analytics.onCategoryOpened("venue")
        }
    }

    /**
     * Follow requests always open the request screen. Other notifications are routed by item type.
     * For a user item, a NEW_FOLLOWER passes userId to FollowPresenter and any other kind passes
     * itemId. Unlisted types give null.
     */
    fun createIntent(context: Context, notification: Notification): Intent? {
        return when {
            Notification.Kind.USER_FOLLOW_REQUEST == notification.kind -> FollowerRequestPresenter.createIntent(context)
        else -> notification.itemId.let { itemId ->
                when (notification.itemType) {
                    ObjectType.SCHEDULE -> IntentFactory.likedItemIntent(context, notification.itemId)
                    ObjectType.VENUE -> IntentFactory.venueItemIntent(context, notification.itemId)
                    ObjectType.PERFORMER -> IntentFactory.itemActionIntent(context, notification.itemId)
                    ObjectType.USER -> if (notification.kind == Notification.Kind.NEW_FOLLOWER) {
                        FollowPresenter.createIntent(context, notification.userId, userInteractor.isLogged())

                    } else {
                        FollowPresenter.createIntent(context, itemId, userInteractor.isLogged())
                    }
                    else ->  null
                }
            }
        }
    }

    private fun onFollowChanged(notification: Notification, uiStateChanged: Boolean) {
    }

    private fun onFollowError(e: Throwable) {
    }

    fun onFollowClick(notification: Notification, uiStateChanged: Boolean) {
        trackItemClick(notification, uiStateChanged)
        // uiStateChanged doubles as the new like state sent to followRepository for this item type
        // and id.
        val likeState = LikeState.fromBoolean(uiStateChanged)
        addDisposable(followRepository.setLike(notification.itemType, notification.itemId, likeState)
                .compose(singleMain())
                .subscribe({ onFollowChanged(notification, uiStateChanged) }, { e -> onFollowError(e) }))
    }

    /**
     * Advances the page used by createRemoteSource and buildRequest before restarting the request.
     */
    fun loadNextPage() {
        page++
        restartRequest()
    }

    override fun attachView(view: NotificationComponentsView) {
        super.attachView(view)
        reload()
    }

    /**
     * Nothing loads for a logged-out user. When the user is logged in, cache and remote loads are
     * started and retryRequest is called.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (userInteractor.isLogged()) {
            loadCache()
            loadRemote()
            retryRequest()
        }
    }

    /**
     * Resets paging so the next remote load fetches page one.
     */
    fun reload() {
        page = 1
        offset = 0
        if (userInteractor.isLogged()) {
            loadCache()
            loadRemote()
        }
    }

    /**
     * Saves the fetched page under the current page number and keeps the offset from the saved
     * response.
     */
    override fun buildRequest(response: NotificationResponse): Single<NotificationResponse> {
        return db.saveNotification(response, page)
                .doOnSuccess { response -> offset = response.offset }
    }

    override fun createRemoteSource(): Observable<NotificationResponse> {
        return api.getNotifications(page)
                .doOnSuccess { response -> userInteractor.setUnseenNotificationCount(response.unseen) }
                .toObservable()
    }

    override fun createLocalSource(): Observable<List<NotificationUIComponent>> {
        return db.getNotifications()
                .map {this.extractFriendRequests(it)}
                .map {this.categorizeNotifications(it)}
    }
}
