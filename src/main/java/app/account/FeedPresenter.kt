/*
 * Loads a grouped activity feed for one item, can merge in a page of that item's followers, and
 * runs a debounced follower search, sending results to a FollowersView. handleIntent must run
 * first: it sets the content type, verb and item id, and it registers restartable 1, which
 * attachView and switchToAllData rerun. A feed load adds a footer, merges followers and removes
 * duplicates, and its result is dropped while searching is true. Search results reach the view
 * only in ALL_DATA mode while searching. Follow requests run on their own and report failures to
 * the view through FollowStateConsumer.
 */
package app.account

import android.annotation.SuppressLint
import android.content.Intent
import analytics.AnalyticsTracker
import app.core.ActivityFeedRepository
import app.core.FollowersRepository
import app.core.LikeService
import app.di.component.AppComponent
import logging.Logger
import app.model.FollowDirection
import app.model.LikeState
import app.model.ProfileIdentity
import app.model.UnknownProfile
import app.mvp.view.BaseView
import app.mvp.views.FollowersView
import app.presenter.BasePresenter
import app.util.android.dataBundle
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit
import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.functions.Function
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import net.zalrenia.core.domain.model.FeedVerb
import net.zalrenia.core.domain.model.Like
import net.zalrenia.core.domain.model.ObjectType
import net.zalrenia.core.domain.model.Search
import net.zalrenia.core.domain.response.FollowersResponse
import nucleus5.presenter.delivery.Delivery
import retrofit2.HttpException
import storage.UserStore

class FeedPresenter : BasePresenter<FollowersView>() {

    lateinit var user: UserStore

    lateinit var repository: ActivityFeedRepository

    lateinit var followersRepository: FollowersRepository

    lateinit var followRepository: LikeService

    lateinit var analytics: AnalyticsTracker

    /**
     * Set only by handleIntent, so reading it earlier throws UninitializedPropertyAccessException.
     * With FOLLOW or SAVE it makes addFooter append a footer in FEED_DATA mode.
     */
    lateinit var type: FeedVerb
        private set
    /**
     * Chooses the follower search and the pager that fetchFollowers uses; types other than USER,
     * VENUE, PERFORMER and SCHEDULE give an empty follower list.
     */
    lateinit var contentType: ObjectType
        private set
    private var itemId: Long = 0L
    /**
     * Gates both streams: while true, feed deliveries are filtered out and search results can
     * pass; resetPage and clearSearch set it back to false.
     */
    private var searching: Boolean = false
    /**
     * Unlike searching, only clearSearch resets it, so it stays true after resetPage.
     */
    private var searchActive: Boolean = false
    private var mode = FeedMode.FEED_DATA
    /**
     * One-based follower page that fetchFollowers reads at fetch time; only loadNextPage in
     * ALL_DATA mode advances it.
     */
    private var page = 1

    private val searchSubject: PublishSubject<Search> = PublishSubject.create()
    private val pageSubject: BehaviorSubject<Int> = BehaviorSubject.createDefault(page)

    init {
        AppComponent.Holder.get().inject(this)
        // The 500 ms debounce emits a query only after typing pauses, and switchMap drops an older
        // query's result once a newer query arrives. The filter is checked when a result arrives,
        // so results that land after clearSearch or outside ALL_DATA mode are discarded.
        addDisposable(searchSubject
                .debounce(500L, TimeUnit.MILLISECONDS)
                .switchMap { searchItems(it).toObservable().compose(deliverLatestCache()) }
                .filter { isAllDataSearching(it) }
                .subscribe({ subscribeFollowers(it) }, { logError(it) }))
    }

    fun handleIntent(intent: Intent) {
        val id = intent.data?.getQueryParameter("itemId")
        val bundle = intent.dataBundle
        val title: String? = bundle?.getString("title")
        // The bundle carries enum ordinals; with no bundle the defaults are UNKNOWN, FOLLOW and
        // item id 0.
        contentType = ObjectType.values()[bundle?.getInt("contentType") ?: ObjectType.UNKNOWN.ordinal]
        type = FeedVerb.values()[bundle?.getInt("type") ?: FeedVerb.FOLLOW.ordinal]
        itemId = bundle?.getLong("itemId") ?: 0
        // Shows the title once, on the first view delivery, so it waits until a view is attached.
        addDisposable(viewObservable().observeOn(AndroidSchedulers.mainThread()).compose(deliverLatestCache()).firstOrError()
                .subscribe({ loadTitle(it, title) }, { logError(it) }))
        Logger.debug("Loading string with key: $id")
        // The URI parameter, not the bundle item id, selects the feed group; without it no feed
        // load is registered.
        if (id != null) {
            restartable(1) { loadFeed(id) }
        }
    }

    override fun attachView(view: FollowersView) {
        super.attachView(view)
        // Reloads the feed each time a view attaches.
        restart(1)
    }

    fun search(text: CharSequence) {
        searching = true
        searchActive = true
        // Each new query asks for page 1 of the search.
        searchSubject.onNext(Search(text, 1))
    }

    /**
     * Does not cancel a pending search; the isAllDataSearching filter drops its result instead.
     */
    fun clearSearch() {
        searching = false
        searchActive = false
    }

    fun switchToAllData() {
        mode = FeedMode.ALL_DATA
        // Rerunning restartable 1 rebuilds the feed in the new mode, with no footer and with
        // followers merged.
        restart(1)
    }

    fun loadNextPage() {
        // Only updates the page number; followers for it are fetched the next time the feed
        // pipeline reaches mergeFeedData.
        if (mode == FeedMode.ALL_DATA) {
            setPage(page + 1)
        }
    }

    fun resetPage() {
        setPage(1)
        // Clearing searching lets feed deliveries through isNotSearching again; searchActive is
        // left as it was.
        searching = false
    }

    private fun setPage(page: Int) {
        this.page = page
        pageSubject.onNext(page)
    }

    fun isLoggedIn() = user.isLogged()

    /**
     * Each emission of the group passes through the steps in order: footer, follower merge in
     * ALL_DATA mode, then de-duplication. A profile found both in the feed and on the follower
     * page therefore keeps its feed entry.
     */
    private fun loadFeed(key: String): Disposable =
            repository.getItemsByGroupKey(key)
                    .map { addFooter(it) }
                    .flatMapSingle { mergeFeedData(it) }
                    .map { removeDuplicates(it) }
                    .compose(observableMain())
                    .compose(deliverLatestCache())
                    .filter { isNotSearching(it) }
                    .subscribe({ subscribeFeed(it) }, { logError(it) })

    private fun isNotSearching(it: Delivery<*, *>): Boolean {
        return !searching
    }

    private fun isAllDataSearching(it: Delivery<*, *>): Boolean {
        return mode == FeedMode.ALL_DATA && searching
    }

    private fun subscribeFeed(feed: Delivery<FollowersView, Collection<ProfileIdentity>>) {
        feed.split({ v, u -> showItems(v, u) }, { v, e -> handleFeedError(v, e) })
    }

    private fun subscribeFollowers(feed: Delivery<FollowersView, FollowersResponse>) {
        feed.split({ v, u -> showFollowers(v, u) }, { v, e -> handleFollowersError(v, e) })
    }

    private fun searchItems(search: Search) =
            followersRepository.searchFollowers(contentType, itemId, search)
                    .compose(singleMain())

    private fun addFooter(list: List<ProfileIdentity>): List<ProfileIdentity> {
        val newList = list.toMutableList()
        // Example: three FOLLOW items in FEED_DATA mode become four, the last an UnknownProfile;
        // in ALL_DATA mode the copy comes back unchanged.
        if (mode == FeedMode.FEED_DATA && (type == FeedVerb.FOLLOW || type == FeedVerb.SAVE)) {
            newList.add(UnknownProfile())
        }
        return newList
    }

    private fun loadTitle(delivery: Delivery<FollowersView, *>, title: String?) {
        delivery.split({ v, _ -> v?.showTitle(title) }, { _, e -> e.printStackTrace() })
    }

    // Keeps only the first item of each profile
    private fun removeDuplicates(users: Collection<ProfileIdentity>): Collection<ProfileIdentity> {
        val set = HashSet<Any>()
        val newUsers = ArrayList<ProfileIdentity>()
        for (follower in users) {
            // HashSet.add returns false for a key already seen, so for A, B, C where A and C share
            // profileEquals(), the result is A, B in input order.
            if (set.add(follower.profileEquals())) newUsers.add(follower)
        }
        return newUsers
    }

    private fun handleFeedError(v: FollowersView, e: Throwable) {
        logError(e)
        // No-connection waits for the first view delivery, while the other two cases use the given
        // view directly; showError runs afterwards in every case.
        when (e) {
            is UnknownHostException -> {
                addDisposable(viewObservable().observeOn(AndroidSchedulers.mainThread()).compose(deliverLatestCache()).firstOrError().subscribe({ delivery ->
                    delivery.split({ view, _ -> view?.showNoConnection() }, { _, error -> error.printStackTrace() })
                }, { logError(it) }))
            }
            is HttpException -> v.showServerError()
            else -> v.showUnknownError()
        }
        v.showError(e)
    }

    private fun handleFollowersError(v: FollowersView, e: Throwable) {
        logError(e)
        // Same dispatch as handleFeedError, but the final call is showFollowersError.
        when (e) {
            is UnknownHostException -> {
                addDisposable(viewObservable().observeOn(AndroidSchedulers.mainThread()).compose(deliverLatestCache()).firstOrError().subscribe({ delivery ->
                    delivery.split({ view, _ -> view?.showNoConnection() }, { _, error -> error.printStackTrace() })
                }, { logError(it) }))
            }
            is HttpException -> v.showServerError()
            else -> v.showUnknownError()
        }
        v.showFollowersError(e)
    }

    private fun showItems(v: FollowersView, users: Collection<ProfileIdentity>) {
        v.showFollowers(users)
    }

    private fun mergeFeedData(data: List<ProfileIdentity>): SingleSource<out Collection<ProfileIdentity>> {
        return if (mode == FeedMode.FEED_DATA) {
            Single.just(data)
        } else {
            // Followers go after the feed items, so de-duplication keeps the feed copy of a shared
            // profile.
            fetchFollowers().map { followers -> data + followers }
        }
    }

    private fun showFollowers(v: FollowersView, response: FollowersResponse) {
        v.appendFollowers(response.users)
        v.onFollowersLoaded(response)
    }

    @SuppressLint("CheckResult")
    fun follow(type: ObjectType, key: Long, follow: Boolean) {
        // The result is handled only by the onSuccess and onError callbacks, and success is only
        // logged.
        followRepository
                .setLike(type, key, LikeState.fromBoolean(follow))
                .compose(singleMain())
                .subscribe({ onSuccess(type, key, it) }, { onError(type, key, it) })
    }

    private fun fetchFollowers(): Single<List<ProfileIdentity>> {
        // USER loads the accounts following that user; any other unlisted type gives null, which
        // falls back to an empty list.
        val pageLoader: Function<Int, Single<FollowersResponse>>? = when (contentType) {
            ObjectType.USER ->
                followersRepository.userPager(itemId, FollowDirection.FOLLOWERS)
            ObjectType.VENUE -> followersRepository.venuePager(itemId)
            ObjectType.PERFORMER -> followersRepository.performerPager(itemId)
            ObjectType.SCHEDULE -> followersRepository.schedulePager(itemId)
            else -> null
        }
        // Example: with page 2 and a VENUE item, the venue pager is applied to 2 and the
        // response's users become the list.
        return pageLoader?.apply(page)?.map { it.extractUsers() } ?: Single.just(listOf<ProfileIdentity>())
    }

    fun getUserId(): Long? {
        // User ids of zero or below are treated as absent.
        return user.getUserId().let { if (it > 0) it else null }
    }

    private fun onError(type: ObjectType, key: Long, error: Throwable) {
        reportFollowError(error, type, key)
    }

    private fun onSuccess(type: ObjectType, key: Long, response: Like) {
        logFollowSuccess(type, key)
    }

    private fun reportFollowError(error: Throwable, type: ObjectType, key: Long) {
        Logger.error(error, "Follow failed #$key of type $type")
        // Waits for a view on the main thread, then tells it the follow state of this item
        // changed.
        addDisposable(BasePresenter.viewChain(this)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(FollowStateConsumer(type, key), { logError(it) }))
    }

    private fun logFollowSuccess(type: ObjectType, key: Long) {
        Logger.debug("Follow success #$key of type $type")
    }

    fun isSearching(): Boolean {
        return searching
    }

    fun getSearchActive(): Boolean {
        return searchActive
    }

    private fun FollowersResponse.extractUsers(): List<ProfileIdentity> {
        return users
    }

    // Tells the view that following the given item failed
    private class FollowStateConsumer(private val type: ObjectType, private val key: Long) : Consumer<BaseView> {

        override fun accept(t: BaseView) {
            // The cast throws ClassCastException if the attached view is not a FollowersView.
            val v = t as FollowersView
            v.onFollowStateChanged(type, key)
        }
    }

    companion object
}
