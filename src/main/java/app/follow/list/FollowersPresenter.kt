/*
 * Drives a paged list of followers or followed users for one object, identified by type and id
 * read back from a saved bundle. Remote pages come from a repository-supplied pager, are saved
 * into an accumulated distinct list and republished through dataSubject, which the local source
 * copies for the view. Search runs as a separate stream: query and page subjects are combined,
 * debounced and switched to repository searches while the searching flag is set. Facebook login
 * callbacks are registered at construction and end in view updates, and follow or unfollow calls
 * report through the view chain. onRestoreInstanceState must run before the inherited remote
 * loading, since it assigns the lateinit pager.
 */
package app.follow.list

import analytics.AnalyticsTracker
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import api.GooutApi as RestApi
import app.ticket.FacebookLoginHelper
import com.facebook.FacebookException
import com.facebook.login.LoginResult
import app.config.ApiService
import app.di.component.AppComponentHolder as Injector
import retrofit2.HttpException
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiFunction
import io.reactivex.functions.Function
import io.reactivex.subjects.BehaviorSubject
import io.reactivex.subjects.PublishSubject
import logging.Logger
import app.model.FollowDirection
import app.model.LikeState
import net.zalrenia.core.domain.exception.FollowLimitReachedException
import net.zalrenia.core.domain.exception.InvalidLoginException
import net.zalrenia.core.domain.exception.UserNotLoggedException
import net.zalrenia.core.domain.model.Follower
import net.zalrenia.core.domain.model.Like
import net.zalrenia.core.domain.model.ObjectType
import net.zalrenia.core.domain.model.Search
import net.zalrenia.core.domain.response.FollowersResponse
import net.zalrenia.core.domain.response.LikeResponse
import app.presenter.BasePresenter
import app.presenter.ListLoadPresenter
import app.core.FacebookConnector
import app.core.FollowersRepository
import app.core.LikeService
import res.StringIds
import app.ids.StringIds2
import storage.SettingsStore
import storage.UserStore
import app.mvp.views.FollowersListView
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit

class FollowersPresenter : ListLoadPresenter<Follower, FollowersResponse, FollowersListView>() {

    /**
     * Together with objectId this names the object whose list is shown; it stays null until a
     * bundle with a positive itemId is restored, and the non-null assertions below throw before
     * then.
     */
    private var objectType: ObjectType? = null
    private var objectId: Long = 0
    /**
     * Maps a page number to a single page request; assigned only in onRestoreInstanceState, so
     * createRemoteSource throws UninitializedPropertyAccessException if used first.
     */
    private lateinit var requestObservable: Function<Int, Single<FollowersResponse>>
    /**
     * One-based page counter shared by the remote pager, the search stream and addUsers, which
     * clears the accumulated list when it is 1.
     */
    private var page = 1

    private var listType = FollowDirection.FOLLOWERS

    val defaultTitleRes = StringIds.defaultTitle

    lateinit var api: RestApi
    lateinit var db: ApiService
    lateinit var userInteractor: UserStore
    lateinit var analytics: AnalyticsTracker
    lateinit var facebookAuth: FacebookLoginHelper
    lateinit var connectRepository: FacebookConnector
    lateinit var settings: SettingsStore
    lateinit var repository: FollowersRepository
    lateinit var followRepository: LikeService

    private var title: String? = null

    /**
     * searchMode changes only in onSearchQuery and onSearchCleared, while searching is also
     * changed by cancelSearch and setSearching and is what gates the search stream and the local
     * source.
     */
    private var searchMode = false
    private var searching = false

    /**
     * Followers gathered across remote pages, kept without duplicates by addUsers.
     */
    private var data: MutableList<Follower> = arrayListOf()

    /**
     * Replays the latest list to each new subscriber, starting with the initial empty list.
     */
    private val dataSubject = BehaviorSubject.createDefault<MutableList<Follower>>(data)
    /**
     * Starts at 1 so combineLatest can emit as soon as the first query arrives.
     */
    private val pageSubject = BehaviorSubject.createDefault(1)
    /**
     * Has no initial value, so the search stream stays silent until onSearchQuery emits.
     */
    private val querySubject: PublishSubject<String> = PublishSubject.create()

    init {
        // Must run before the next statement, because facebookAuth is a lateinit filled by
        // injection.
        Injector.component.inject(this)
        facebookAuth.setListeners(
            ::facebookLoginSuccess,
            ::facebookNeedPermissions,
            ::facebookLoginFailed,
            ::facebookLoginCancelled
        )
    }


    /**
     * Connects existing facebook token to backend.
     */
    private fun facebookLoginSuccess(result: LoginResult) {
        add(connectRepository.connectFacebook(result.accessToken)
            .compose(completableSchedulers())
            .subscribe({ onConnectSuccess() }, { onConnectError(it) })
        )
    }

    /**
     * Shows the Facebook login error on the view.
     */
    private fun facebookLoginFailed(e: FacebookException) {
        // Waits for the first view emission, delivers it on the main thread and then completes, so
        // each callback touches the view once.
        add(
            viewObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(deliverToView())
                .firstOrError()
                .subscribe(
                    {
                        it.split(
                            { view, _ -> if (view != null) loginErrorSuccess(view, e) },
                            { _, error -> error.printStackTrace() })
                    },
                    ::logError)
        )
    }

    private fun loginErrorSuccess(v: FollowersListView, e: FacebookException) {
        // A network failure shows the empty state; any other Facebook error is shown as a load
        // error.
        if (facebookAuth.isNetworkError(e))
            v.showEmpty()
        else
            v.showFollowersLoadError(e)
    }

    private fun facebookNeedPermissions() {
        add(
            viewObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(deliverToView())
                .firstOrError()
                .subscribe(
                    {
                        it.split(
                            { view, _ -> view?.onFacebookSuccess() },
                            { _, error -> error.printStackTrace() })
                    },
                    ::logError)
        )
    }

    private fun facebookLoginCancelled() {
        add(
            viewObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(deliverToView())
                .firstOrError()
                .subscribe(
                    {
                        it.split(
                            { _, _ -> },
                            { _, error -> error.printStackTrace() })
                    },
                    ::logError)
        )
    }

    private fun onConnectSuccess() {
        add(
            viewObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .compose(deliverToView())
                .firstOrError()
                .subscribe(
                    {
                        it.split(
                            { view, _ ->
                                if (view != null) {
                                    view.onFacebookSuccess()
                                    // After a successful connect the list loading is started again
                                    // on the view.
                                    view.startLoading()
                                }
                            },
                            { _, error -> error.printStackTrace() })
                    },
                    ::logError)
        )
    }

    private fun onConnectError(e: Throwable) {
        logError(e)
        // UnknownHostException shows the empty state, HttpException offers a retry, and any other
        // error logs out of Facebook before showing the error.
        when (e) {
            is UnknownHostException -> add(
                viewObservable()
                    .observeOn(AndroidSchedulers.mainThread())
                    .compose(deliverToView())
                    .firstOrError()
                    .subscribe(
                        {
                            it.split(
                                { view, _ -> view?.showEmpty() },
                                { _, error -> error.printStackTrace() })
                        },
                        ::logError)
            )
            is HttpException -> add(
                BasePresenter.viewChain(this)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({ it.showRetry() }, ::logError)
            )
            else -> {
                facebookAuth.logOut2()
                add(
                    BasePresenter.viewChain(this)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ it.showFollowersLoadError(e) }, ::logError)
                )
            }
        }
    }

    override fun onCreate(intent: Bundle?) {
        super.onCreate(intent)
        // For example, query "ann" with page 1 gives Search("ann", 1), and nextPage then gives
        // Search("ann", 2); debounce keeps only the last value of a 700 ms burst, and switchMap
        // drops an in-flight request when a newer Search arrives.
        add(
            Observable.combineLatest(
                querySubject,
                pageSubject,
                BiFunction<String, Int, Search> { query, page -> Search(query, page) })
                .debounce(700L, TimeUnit.MILLISECONDS)
                .filter { searching }
                .doOnNext {
                    add(
                        BasePresenter.viewChain(this)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe({ it.hideRefresh() }, { logError(it) })
                    )
                }
                .switchMap { requestFollowers(it).toObservable().compose(observableSchedulers()).compose(deliverToView()) }
                .subscribe(
                    {
                        // Splits each delivery into the response path or the error path, both with
                        // the current view.
                        it.split(
                            { view, response -> showResponse(view, response) },
                            { view, e -> showError(view, e) })
                    },
                    { it.printStackTrace() })
        )
    }

    /**
     * Restores presenter state from the given bundle.
     */
    fun onRestoreInstanceState(
        savedInstanceState: Bundle?,
        persistentState: Bundle?
    ) {
        // Returns early when shouldSkipRestore reports true for the persistent bundle.
        if (shouldSkipRestore(persistentState)) return
        savedInstanceState?.let { bundle ->
            val id = bundle.getLong("itemId")
            // getLong yields 0 for a missing key, so without itemId nothing is restored or loaded.
            if (id > 0) {
                objectId = id
                val objectTypeIndex = bundle.getInt("contentType", ObjectType.UNKNOWN.ordinal)
                // The type and direction are stored as enum ordinals, so they must be written with
                // the same enum order.
                objectType = ObjectType.values()[objectTypeIndex]
                val listTypeIndex =
                    bundle.getInt("type", FollowDirection.FOLLOWERS.ordinal)
                listType = FollowDirection.values()[listTypeIndex]
                title = bundle.getString("title")

                // Returns before any loading if the repository has no pager for this combination,
                // leaving requestObservable unassigned.
                requestObservable = repository.pagerFor(objectType!!, listType, objectId) ?: return
                loadListType(objectType!!, listType)
                // Sources are set up before the local and remote loads that read them.
                initRemoteSource()
                initLocalSource()
                loadLocal()
                loadRemote()
                // Filter analytics are sent only for the followers direction.
                if (listType == FollowDirection.FOLLOWERS) {
                    analytics.onFilterChanged(objectType!!.name)
                }
                analytics.onProfileOpened("user")
            }
        }
    }

    fun nextPage() {
        // Pre-increments, so from page 1 the value 2 is pushed to the search stream and used by
        // the following remote load.
        pageSubject.onNext(++page)
        loadRemote()
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        facebookAuth.handleActivityResult(requestCode, resultCode, data)
    }

    fun resetAndLoad() {
        page = 1
        pageSubject.onNext(page)
        loadRemote()
    }

    fun onSearchQuery(text: CharSequence) {
        // Searching is set first so resetPage skips the remote load, and the query is emitted
        // last, when page is already 1.
        setSearching(true)
        searchMode = true
        resetPage()
        querySubject.onNext(text.toString())
    }

    fun onSearchCleared() {
        // Clearing searching first lets resetPage reload remotely, and loadLocal then re-emits the
        // cached list.
        setSearching(false)
        searchMode = false
        resetPage()
        loadLocal()
    }

    override fun createRemoteSource(): Observable<FollowersResponse> {
        // The page is read when the source is created, and likes for the returned users are
        // fetched as a side effect.
        return requestObservable.apply(page)
            .doOnSuccess { loadLikesFor(it) }
            .toObservable()
    }

    override fun createLocalSource(): Observable<List<Follower>> {
        // Each emission hands out copies of the accumulated followers and is suppressed while
        // searching.
        return dataSubject.map { list -> copyUsers(list) }
            .filter { !searching }
    }

    private fun resetPage() {
        page = 1
        pageSubject.onNext(1)
        if (!searching) {
            loadRemote()
        }
    }

    private fun copyUsers(data: List<Follower>): List<Follower> {
        return data.map { follower -> follower.copy() }
    }

    fun cancelSearch() {
        // Unlike resetPage, this does not push page 1 to the search stream or leave searchMode.
        page = 1
        setSearching(false)
        loadLocal()
    }


    fun loginWithFacebook(activity: Activity) {
        facebookAuth.logInWithActivity(activity)
    }

    private fun addUsers(data: MutableList<Follower>) {
        // Page 1 starts a new list and later pages append; distinct keeps the first equal element
        // in order, so an entry repeated on page 2 is kept once.
        if (page == 1) this.data = arrayListOf()
        this.data.addAll(data.toList())
        // keep every follower only once
        this.data = this.data.asSequence().distinct().toMutableList()
        // Publishes the new list to dataSubject, which the local source copies before emitting.
        dataSubject.onNext(this.data)
    }

    fun setSearching(searching: Boolean) {
        // Analytics fire only on a real change, so repeating the same value sends no event.
        if (this.searching != searching) {
            if (searching) {
                analytics.onCreated()
            } else {
                analytics.onAccepted()
            }
        }
        this.searching = searching
    }

    private fun saveResponse(users: FollowersResponse): FollowersResponse {
        Logger.log("Save data with size ${users.users.size}")
        addUsers(users.users.toMutableList())
        return users
    }

    override fun buildRequest(response: FollowersResponse): Single<FollowersResponse> {
        // fromCallable defers the save until subscription, on whatever scheduler the caller
        // applies.
        return Single.fromCallable { saveResponse(response) }
    }

    private fun loadLikesFor(response: FollowersResponse) {
        // Likes are requested for every user id on the page and saved through db before the result
        // is discarded.
        val itemIds = response.users.map { user -> user.id }.toTypedArray()

        add(api.likeItems(itemIds)
            .flatMap(db::saveLike)
            .compose(singleSchedulers())
            .subscribe({ ignoreLikeResponse(it) }, Logger::error)
        )
    }

    private fun ignoreLikeResponse(response: LikeResponse) {
        // ignore
    }

    private fun requestFollowers(search: Search): Single<FollowersResponse> {
        // objectType is asserted non-null here, so a search emitted before a successful restore
        // throws.
        return repository.searchFollowers(objectType!!, objectId, search, listType)
    }

    private fun showResponse(view: FollowersListView, users: FollowersResponse) {
        view.showFollowersPage(users)
        view.showEmptyFollowers()
    }

    private fun showError(view: FollowersListView, it: Throwable) {
        Logger.error(it)
        when (it) {
            is UnknownHostException -> view.showEmpty()
            is HttpException -> {
                view.showRetry()
            }
            else -> view.showContent()
        }
    }

    /**
     * Returns TRUE if current profile is the same as logged user's.
     */
    fun isOwnProfile(): Boolean {
        // Compares the stored user id even when nobody is logged in, while isCurrentUserProfile
        // compares against the nullable currentUserId, which is null when logged out.
        return userInteractor.getUserId() == objectId && objectType == ObjectType.USER
    }

    /**
     * returns true when current ObjectId and Logged UserId is equal
     */
    fun isCurrentUserProfile(): Boolean =
        objectType == ObjectType.USER && objectId == currentUserId

    /**
     * @return current logged in user id or null when not logged in
     */
    val currentUserId: Long?
        get() = if (userInteractor.isLogged()) {
            userInteractor.getUserId()
        } else null

    /**
     * Returns true when the user has no username and the connect popup setting is enabled.
     */
    fun isFacebookConnectable(): Boolean {
        // True only for a null or blank username while the connect popup setting is on.
        return userInteractor.getUsername().isNullOrBlank() && settings.isFacebookConnectPopup()
    }

    fun isSearchMode() = searchMode

    fun isSearching() = searching

    fun isLoading() = state == app.presenter.BaseDataPresenter.LoadState.LOADING

    override fun attachView(view: FollowersListView) {
        super.attachView(view)
        // A view attached after paging past page 1 is reset to page 1 and reloaded, unless
        // searching.
        if (page > 1) resetPage()
    }

    private fun loadListType(objectType: ObjectType, listType: FollowDirection) {
        add(BasePresenter.viewChain(this)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ it.updateFollowState(objectType, listType) }, ::logError))
    }

    fun setAutoLogin(enabled: Boolean) {
        settings.setFacebookConnectPopup(enabled)
    }

    fun stopAutoLogin() {
        setAutoLogin(false)
    }

    /**
     * returns Empty Message Resource based on a condition
     */
    val emptyMessageRes: Int
        get() = when {
            // Followers lists use one message; for a following list, objectId 7 with logged user 7
            // picks emptyMyFollowing and any other id picks emptyFollowing.
            listType == FollowDirection.FOLLOWERS -> StringIds2.emptyFollowers
            objectId == currentUserId -> StringIds2.emptyMyFollowing
            else -> StringIds2.emptyFollowing
        }

    /**
     * getTitle text
     */
    fun getTitle() = title

    /**
     * UI Title resource ID based on a condition
     */
    fun getTitleRes(): Int {
        // Only user objects get direction-specific titles, with the "my" variants when the object
        // is the logged user; for example, FOLLOWING for user 7 while logged in as 7 gives
        // myFollowingTitle, and any non-user object gives defaultTitleRes.
        return when {
            listType == FollowDirection.FOLLOWING && objectType == ObjectType.USER -> when {
                isCurrentUserProfile() -> StringIds.myFollowingTitle
                else -> StringIds.followingTitle
            }
            listType == FollowDirection.FOLLOWERS && objectType == ObjectType.USER -> when {
                isCurrentUserProfile() -> StringIds.myFollowersTitle
                else -> StringIds.followersTitle
            }
            else -> defaultTitleRes
        }
    }

    /** following user
     * Calls the actual follow/like function
     */
    @Throws(UserNotLoggedException::class)
    fun followUser(user: Follower) {
        setFollow(user, follow = true)
    }

    /** unfollow user
     * Calls the actual follow/like function
     */
    @Throws(UserNotLoggedException::class)
    fun unfollowUser(user: Follower) {
        setFollow(user, follow = false)
    }

    /**
     * Like / Follow the user
     * @param follower
     * */
    private fun setFollow(follower: Follower, follow: Boolean) {
        // Follow maps to a positive like state and unfollow to a negative one, always on
        // ObjectType.USER with the follower's id.
        add(followRepository.setLike(ObjectType.USER, follower.id, LikeState.fromBoolean(follow))
            .compose(singleSchedulers())
            .subscribe({ like -> onFollowSuccess(like) }, { onFollowError(follower, it) }))
    }

    private fun onFollowSuccess(like: Like) {
        add(BasePresenter.viewChain(this)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ it.onLikeUpdated(like) }, { logError(it) }))
    }

    private fun onFollowError(follower: Follower, it: Throwable) {
        it.printStackTrace()
        // The follower is passed on so the view handlers can act on that row.
        onFollowFailed(it, follower)
    }

    private fun onFollowFailed(
        throwable: Throwable, follower: Follower
    ) {
        add(BasePresenter.viewChain(this)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ view -> handleFollowError(view, throwable, follower) }, ::logError))
    }

    private fun handleFollowError(
        view: FollowersListView,
        throwable: Throwable,
        follower: Follower
    ) {
        // Chooses the view reaction by exception type; a UserNotLoggedException hands the follower
        // to onFollowNeedsLogin.
        when (throwable) {
            is InvalidLoginException -> view.stopLoading()
            is UserNotLoggedException -> view.onFollowNeedsLogin(follower)
            is FollowLimitReachedException -> view.showProgress()
            else -> view.onFollowerAdded(follower)
        }
    }
}
