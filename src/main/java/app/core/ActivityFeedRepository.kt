/*
 * Loads the activity feed from the remote API one page at a time, stores each page locally, and
 * rebuilds a display list from the stored rows. For a logged-in user, loadFeed can run auto-follow
 * first, then fetches the welcome message, then fetches the page. storeFeedResponse writes the
 * referenced entities, like states and flattened FeedActivity rows, and it clears old rows on page
 * 1. observeFeed combines refreshTrigger, the stored rows and loadingState; groupActivities merges
 * consecutive rows that share a group key, and buildFeedItems adds the header, welcome, empty and
 * end items. hasNextPage and welcomeMessage are written by the load path and read when the list is
 * built.
 */
package app.core

import android.content.Context

import analytics.AnalyticsTracker

import app.model.ActivityFeedEntry
import app.model.FeedEmptyItem
import app.model.FeedEndItem
import app.model.FeedHeaderItem
import app.model.ProfileIdentity as Profile

import app.config.ApiService

import app.feed.BaseFeedRepository

import app.storage.AnimState
import app.storage.FollowerTable
import app.storage.LikeDao

import app.util.LocaleHelper

import links.PluralResIds

import storage.SettingsStore
import storage.UserStore

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.SingleSource

import api2.RemoteApi as GooutApi

import javax.inject.Inject

import net.zalrenia.core.CoreApp
import net.zalrenia.core.domain.model.ActivityFeedItem
import net.zalrenia.core.domain.model.ActivityState
import net.zalrenia.core.domain.model.FeedActivity
import net.zalrenia.core.domain.model.FeedActivityGroup
import net.zalrenia.core.domain.model.FeedActorType
import net.zalrenia.core.domain.model.FeedGroupType
import net.zalrenia.core.domain.model.ObjectType
import net.zalrenia.core.domain.response.ActivityFeedActivity
import net.zalrenia.core.domain.response.ActivityFeedResponse
import net.zalrenia.core.domain.response.FacebookAutoFollowResponse
import net.zalrenia.core.domain.response.WelcomeMessageResponse
import io.reactivex.subjects.BehaviorSubject
import timber.log.Timber

class ActivityFeedRepository(api: GooutApi, context: Context)
    : BaseFeedRepository<ActivityFeedResponse, ActivityFeedItem, ActivityFeedRepository.ActivityFeedParameters>(api, context) {

    /**
     * The injected lateinit fields are filled here. The property initializers below run after this
     * block, in declaration order.
     */
    init { CoreApp.component().injectActivityFeedRepository(this) }
    @Inject lateinit var connectRepository: FacebookConnector
    @Inject lateinit var user: UserStore
    @Inject lateinit var db: ApiService
    @Inject lateinit var analytics: AnalyticsTracker
    @Inject lateinit var preferences: SettingsStore
    @Inject lateinit var feedDao: AnimState
    @Inject lateinit var followerDao: FollowerTable
    @Inject lateinit var likeDao: LikeDao
    /**
     * Set from each successful response in onFeedLoaded and read by buildFeedItems to decide
     * whether the end-of-feed item is added.
     */
    private var hasNextPage = false
    /**
     * Assigned only through setWelcomeMessage. setWelcomeActive changes its state in place, and
     * buildFeedItems shows it only while that state is ACTIVE.
     */
    var welcomeMessage: ActivityFeedEntry? = null
        private set
    /**
     * Carries whether the welcome message is active. It starts with false, so observeFeed's
     * combineLatest can emit before any welcome message has loaded.
     */
    private val loadingState = BehaviorSubject.createDefault(false)
    /**
     * Seeded with true so that observeFeed emits as soon as stored rows arrive. onFeedLoaded
     * pushes again to force a rebuild even when the stored rows do not change.
     */
    private val refreshTrigger = BehaviorSubject.create<Boolean>().apply { onNext(true) }

    /**
     * The store runs only when the Single is subscribed, and an exception thrown while storing
     * becomes the Single's error.
     */
    override fun persistFeedResponse(response: ActivityFeedResponse, params: ActivityFeedParameters): Single<ActivityFeedResponse> {
        return Single.fromCallable { storeFeedResponse(response, params) }
    }

    /**
     * Returns the same response object. Its feed is replaced with an empty list when every
     * activity was dropped during conversion.
     */
    private fun storeFeedResponse(response: ActivityFeedResponse, params: ActivityFeedParameters): ActivityFeedResponse {
        val events = response.events.values.toList()
        val performers = response.performers.values.toList()
        val venues = response.venues.values.toList()
        val schedule = response.schedules.values.toList()
        val users = response.users.values.toList()
        // Conversion runs before the writes. bindActivity fills the actor and item objects inside
        // the response as a side effect.
        val feedItems = toFeedActivities(response, params)

        db.hasItemMatching {
            db.saveItemsSynchronously(events, schedule, performers, venues)
            // Like states are written only for a logged-in user and under that user's id. Entries
            // with a null myFollow or likeState are skipped.
            if (user.isLogged()) {
                schedule.forEach { item -> item.myFollow?.let { likeDao.updateLike(ObjectType.SCHEDULE, item.id, it, user.getUserId()) } }
                venues.forEach { item -> item.myFollow?.let { likeDao.updateLike(ObjectType.VENUE, item.id, it, user.getUserId()) } }
                performers.forEach { item -> item.myFollow?.let { likeDao.updateLike(ObjectType.PERFORMER, item.id, it, user.getUserId()) } }
                users.forEach { item -> item.likeState?.let { likeDao.setLike(item.id, user.getUserId(), it) } }
            }
            followerDao.insertAll(users)
            // Page 1 replaces the stored feed and later pages append to it. Their feedOrdering of
            // (page - 1) * 100 + position keeps them after earlier pages, for example 100 to 129
            // for page 2 with 30 items.
            if (params.page == 1) {
                feedDao.clearAll()
            }
            feedDao.insertAll(feedItems)
        }

        if (feedItems.isEmpty()) {
            response.feed = listOf()
        }
        return response
    }

    /**
     * Orders a group's activities by groupIdx, which is each activity's position in its response
     * item's activities list.
     */
    class ActivityGroupComparator : Comparator<FeedActivity> {
        override fun compare(first: FeedActivity, second: FeedActivity) = compareValues(first.groupIdx, second.groupIdx)
    }

    /**
     * Example: with no groups and an active welcome message the result is header, welcome, empty
     * item. With three groups and hasNextPage false it is header, welcome, the three groups, end
     * item.
     */
    private fun buildFeedItems(it: List<FeedActivity>): List<ActivityFeedItem> {
        val groupedEntries = groupActivities(it).toMutableList()

        // Checked before the header is inserted, because after that insert the list is never
        // empty.
        val shouldShowEmptyState = groupedEntries.isEmpty()
        // header always goes first
        groupedEntries.add(0, FeedHeaderItem())

        // an active welcome message goes right below the header
        welcomeMessage?.let { message ->
            if (message.getState() == ActivityState.ACTIVE)
                groupedEntries.add(1, message)
        }

        if (shouldShowEmptyState)
            groupedEntries.add(FeedEmptyItem())

        // end-of-feed footer once there are no more pages
        if (!shouldShowEmptyState && groupedEntries.isNotEmpty() && !hasNextPage)
            groupedEntries.add(FeedEndItem())

        return groupedEntries
    }

    /**
     * Serves as the combiner in observeFeed and returns the stored rows unchanged. The trigger and
     * loading values only cause a new emission.
     */
    private fun combineFeed(
            pageLoading: Boolean,
            entries: List<FeedActivity>,
            welcomeMessageVisible: Boolean
    ): List<FeedActivity> {
        return entries

    }

    /**
     * Walks the rows once and collects each run of consecutive rows with the same non-null
     * groupKey into one FeedActivityGroup. For example, keys [null, A, A, B, null] give [row0,
     * group A of 2, group B of 1, row4]. Equal keys that are not adjacent form separate groups,
     * and an empty input gives an empty list.
     */
    private fun groupActivities(activities: List<FeedActivity>): List<ActivityFeedItem> {
        val groupedItems = mutableListOf<ActivityFeedItem>()
        var previousKey: String? = null
        var groupedActivities: MutableList<FeedActivity>? = null
        activities.forEachIndexed { index, activity ->
            val currentKey = activity.groupKey
            if (currentKey == null) {
                if (previousKey != null) {
                    // An ungrouped row ends the open run, so that run is emitted first and the
                    // output order is kept. The group's flags and key are copied from the run's
                    // last row.
                    val grouped = groupedActivities!!.last()
                    groupedItems.add(FeedActivityGroup(grouped.grouped, grouped.groupedBy, grouped.groupKey,
                            groupedActivities!!.sortedWith(ActivityGroupComparator())))
                    previousKey = null
                    groupedActivities = null
                }
                groupedItems.add(activity)
            } else if (previousKey == null) {
                previousKey = currentKey
                groupedActivities = mutableListOf(activity)
            } else if (previousKey == currentKey) {
                groupedActivities?.add(activity)
            } else {
                val grouped = groupedActivities!!.last()
                groupedItems.add(FeedActivityGroup(grouped.grouped, grouped.groupedBy, grouped.groupKey,
                        groupedActivities!!.sortedWith(ActivityGroupComparator())))
                previousKey = currentKey
                groupedActivities = mutableListOf(activity)
            }

            // check last item
            if (index == activities.lastIndex && previousKey != null) {
                val grouped = groupedActivities!!.last()
                groupedItems.add(FeedActivityGroup(grouped.grouped, grouped.groupedBy, grouped.groupKey,
                        groupedActivities!!.sortedWith(ActivityGroupComparator())))
                previousKey = null
                groupedActivities = null
            }
        }
        return groupedItems
    }

    /**
     * Emits again whenever the stored rows with this key change, and each emission is replaced by
     * the profiles of those rows' actors.
     */
    fun getItemsByGroupKey(groupKey: String): Observable<List<Profile>> {
        return feedDao.getItemsWithGroupKey(groupKey).flatMap(this::loadDependencies)
    }

    /**
     * Actor ids are split by actor type, and null ids are dropped. Only non-empty id lists add a
     * query. combineLatest waits until every added query has emitted, then concatenates their
     * latest lists in the order venues, performers, user-type ids.
     */
    private fun loadDependencies(activities: List<FeedActivity>): Observable<List<Profile>> {
        val venueIds = activities.filter { it.actorType == FeedActorType.VENUE }.mapNotNull { it.actorId }
        val performerIds = activities.filter { it.actorType == FeedActorType.PERFORMER }.mapNotNull { it.actorId }
        val userIds = activities.filter { it.actorType == FeedActorType.USER }.mapNotNull { it.actorId }

        val observables = mutableListOf<Observable<out List<Profile>>>()
        if (venueIds.isNotEmpty())
            observables.add(db.getVenuesByIds(venueIds))
        if (performerIds.isNotEmpty())
            observables.add(db.getPerformersByIds(performerIds))
        if (userIds.isNotEmpty())
            observables.add(db.getEventsByIds(userIds))

        return Observable.combineLatest(observables) {
            val items = mutableListOf<Profile>()
            it.forEach { items.addAll(it as List<Profile>) }
            return@combineLatest items
        }
    }

    /**
     * Turns each response item into zero or more rows. Grouped items produce one row per activity
     * that survives, with feedIndx as groupIdx, so gaps appear where activities were dropped.
     * Ungrouped items use only their last activity. Null results are filtered out before
     * flattening.
     */
    private fun toFeedActivities(response: ActivityFeedResponse, params: ActivityFeedParameters): Collection<FeedActivity> {
        return response.feed.mapIndexed { displayOrder, item ->
            // position of the feed item across all loaded pages
            val index = (params.page - 1) * 100 + displayOrder
            if (item.groupedBy != null) {
                item.activities.mapIndexedNotNull { feedIndx, it ->
                    bindActivity(it, response)
                    toFeedActivity(it, item.groupedBy, feedIndx, index, item.activities)
                }.apply {
                    // A group left with a single activity is marked ungrouped so that
                    // groupActivities shows it on its own.
                    if (size == 1) {
                        last().apply {
                            grouped = false
                            groupedBy = null
                            groupKey = null
                        }
                    }
                }
            } else {
                val activity = item.activities.last()
                bindActivity(activity, response)
                toFeedActivity(activity, null, 0, index, null)?.let { listOf(it) }
            }
        }.filterNotNull().flatten()
    }

    /**
     * Returns null when the actor or item is missing, or when bindActivity flagged the activity
     * for deletion. The group key is built from the group type and the actor or object, followed
     * by the ids of every activity in the same response item. This keeps activities from different
     * response items from sharing a key even when the actor is the same.
     */
    private fun toFeedActivity(activity: ActivityFeedActivity, groupType: FeedGroupType?, groupIndex: Int, feedOrdering: Int, feedItems: List<ActivityFeedActivity>?): FeedActivity? {
        val actor = activity.actor ?: return null
        val item = activity.item ?: return null
        if (activity.delete) return null
        val grouped = groupType != null
        val ownKey = when (groupType) {
            FeedGroupType.ACTOR -> "$groupType:${actor.type?.type}:${actor.id}"
            FeedGroupType.OBJECT -> "$groupType:${item.type?.type}:${item.id}"
            else -> null
        }
        val groupKey = ownKey?.plus(feedItems?.mapNotNull { it.id }?.joinToString(":") ?: "")
        return FeedActivity(activity.id, activity.timestamp, actor.name, actor.image, actor.type, actor.promoted, actor.id,
                activity.verb, item.type, item.name, item.image, item.subtitle, item.promoted, item.id, grouped, groupType, groupKey, groupIndex, feedOrdering)
    }

    /**
     * Copies display fields from the response's lookup maps onto the actor, then the item. An
     * unknown type or a missing lookup entry sets delete, and toFeedActivity then drops the
     * activity. Item binding is skipped once the actor has failed.
     */
    private fun bindActivity(activity: ActivityFeedActivity, feed: ActivityFeedResponse) {
        val users = feed.users
        val performers = feed.performers
        val venues = feed.venues
        val events = feed.events
        val schedules = feed.schedules

        activity.actor?.let { actor ->
            val actorBound = when (actor.type) {
                FeedActorType.USER -> users[actor.id]?.let {
                    actor.apply {
                        name = it.name
                        promoted = it.promoted
                        image = it.getImage("cut")
                    }
                    true
                } ?: false
                FeedActorType.VENUE -> venues[actor.id]?.let {
                    actor.apply {
                        name = it.name
                        image = it.mainImage
                    }
                    true
                } ?: false
                FeedActorType.PERFORMER -> performers[actor.id]?.let {
                    actor.apply {
                        name = it.name
                        image = it.mainImage
                    }
                    true
                } ?: false
                else -> false
            }

            if (!actorBound) {
                activity.delete = true
            }
        }

        activity.item?.let { item ->
            if (!activity.delete) {
                val itemBound = when (item.type) {
                    ObjectType.USER -> users[item.id]?.let {
                        item.apply {
                            name = it.name
                            subtitle = formatFollowerCount(it.usersFollower)
                            promoted = it.promoted
                            image = it.getImage("cut")
                        }
                        true
                    } ?: false
                    ObjectType.VENUE -> venues[item.id]?.let {
                        item.apply {
                            name = it.name
                            subtitle = formatFollowerCount(it.followersCount)
                            image = it.mainImage
                        }
                        true
                    } ?: false
                    ObjectType.PERFORMER -> performers[item.id]?.let {
                        item.apply {
                            name = it.name
                            subtitle = formatFollowerCount(it.followersCount)
                            image = it.mainImage
                        }
                        true
                    } ?: false
                    // A schedule item takes its name and image from the event that the schedule
                    // references, so both lookups must succeed.
                    ObjectType.SCHEDULE -> schedules[item.id]?.event?.let { events[it] }
                            ?.let {
                                item.apply {
                                    name = it.name
                                    image = it.mainImage
                                }
                                true
                            } ?: false
                    else -> false
                }

                if (!itemBound) {
                    activity.delete = true
                }
            }
        }
    }

    /**
     * A null count is treated as 0. The count both selects the plural form and fills the number in
     * the text.
     */
    private fun formatFollowerCount(followers: Int?): String {
        val safeCount = followers ?: 0
        return context.resources.getQuantityString(PluralResIds.followers, safeCount, safeCount)
    }

    /**
     * The local state and loadingState change at call time, before the returned Completable is
     * subscribed, and they are not rolled back if it fails.
     */
    fun setWelcomeActive(enabled: Boolean): Completable {
        welcomeMessage?.setState(if (enabled) ActivityState.ACTIVE else ActivityState.DISMISSED)
        loadingState.onNext(enabled)
        return api.enableWelcomeMessage(enabled)
    }

    /**
     * Emits only after all three sources have emitted once. After that, any new stored list,
     * trigger or loading value rebuilds the display list.
     */
    override fun observeFeed(): Observable<List<ActivityFeedItem>> {
        return Observable.combineLatest(refreshTrigger, feedDao.observeItems(), loadingState, this::combineFeed).map(this::buildFeedItems)
    }

    /**
     * Listeners are told about loading at call time, not at subscription. For a logged-out user
     * the welcome message is cleared and only the page is fetched.
     */
    override fun loadFeed(params: ActivityFeedParameters): Single<ActivityFeedResponse> {
        listeners.forEach { it.onLoading() }

        val loadData = if (user.isLogged()) {
            val loadWelcome =
                    if (user.canAutoFollow())
                        connectRepository.performAutoFollow2().flatMap(this::loadWelcomeAfterFollow)
                    else loadWelcomeMessage()

            loadWelcome.flatMap { loadFeedAfterWelcome(params, it) }
        } else {
            setWelcomeMessage(null)
            loadFeedPage(params)
        }

        return loadData
                .doOnSuccess(this::onFeedLoaded)
                .doOnError(this::onFeedError)
    }

    /**
     * The welcome result only orders the steps: the page request starts after the welcome message
     * has been applied.
     */
    private fun loadFeedAfterWelcome(
            params: ActivityFeedParameters,
            welcomeLoaded: ActivityFeedEntry
    ): SingleSource<ActivityFeedResponse> = loadFeedPage(params)

    private fun loadWelcomeAfterFollow(followResult: FacebookAutoFollowResponse): SingleSource<ActivityFeedEntry> {
        return loadWelcomeMessage()
    }

    private fun applyWelcomeMessage(message: ActivityFeedEntry) = setWelcomeMessage(message)

    private fun setWelcomeMessage(message: ActivityFeedEntry?) {
        welcomeMessage = message
        // Pushes the active flag so that observeFeed rebuilds with or without the welcome entry.
        loadingState.onNext(message?.getState() == ActivityState.ACTIVE)
    }

    /**
     * A failed welcome request is logged and replaced with a fallback response, so it does not
     * fail loadFeed.
     */
    private fun loadWelcomeMessage(): Single<ActivityFeedEntry> {
        return api.welcomeMessage()
                .onErrorReturn(this::welcomeMessageFallback)
                .map(WelcomeMessageResponse::toWelcomeMessage)
                .doOnSuccess(this::applyWelcomeMessage)
    }

    private fun welcomeMessageFallback(it: Throwable): WelcomeMessageResponse {
        Timber.e(it)
        return WelcomeMessageResponse.fallbackResponse()
    }

    /**
     * The user's locality is sent as the language. Logged-in users get the private feed and others
     * get the public feed.
     */
    private fun loadFeedPage(params: ActivityFeedParameters): Single<ActivityFeedResponse> {
        val pageNumber = params.page
        val language = user.getLocality()
        LocaleHelper.getLanguageCode()
        val loadActivityFeed = if (user.isLogged()) {
            api.getPrivateFeed(pageNumber, language)
        } else {
            api.getPublicFeed(pageNumber, language)
        }

        return loadActivityFeed.flatMap { processPageResponse(params, it) }
    }

    private fun processPageResponse(
            params: ActivityFeedParameters,
            it: ActivityFeedResponse
    ): SingleSource<ActivityFeedResponse> {
        return persistFeedResponse(it, params)
    }

    /**
     * bounceUpdate is false only when hasNext is unchanged and the page is not empty. For example,
     * if hasNextPage was true and the response's hasNext is false, the trigger fires so that the
     * end item appears.
     */
    private fun onFeedLoaded(it: ActivityFeedResponse) {
        listeners.forEach { listener -> listener.onResponse(it) }
        val bounceUpdate = !(hasNextPage == it.hasNext && !it.isEmpty)
        hasNextPage = it.hasNext
        if (bounceUpdate) this.refreshTrigger.onNext(true)
    }

    /**
     * hasNextPage is cleared inside the listener loop, so it changes only when at least one
     * listener is registered.
     */
    private fun onFeedError(e: Throwable) {
        listeners.forEach { listener ->
            listener.onError(e)
            hasNextPage = false
        }
    }

    /**
     * page is 1-based. resetPage makes the next load replace the stored feed and restart
     * feedOrdering at 0.
     */
    data class ActivityFeedParameters(var page: Int = 1, var limit: Int = 30) {
        fun resetPage() {
            page = 1
        }
    }
}
