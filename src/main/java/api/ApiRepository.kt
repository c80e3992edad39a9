/*
 * Implements GooutApi mostly by forwarding calls to RemoteApi, and adds local session work around
 * some of them. Login calls pass through liveLoginAttempt, which wipes the ApiService cache,
 * settings, HTTP cache and UserStore before saving the new login. Registration calls mark the user
 * logged in and then chain getFollowerCount, which stores the returned user's id, email and
 * Facebook id. Several methods fill in the stored user id or locality from UserStore when the
 * caller does not give one. paymentStatus makes a raw OkHttp request and builds its result from
 * the response headers, not from a body.
 */
package api

import android.os.Build
import app.config.ApiService
import app.model.LikeState
import app.sort.PerformerSort
import app.util.android.clearAllKeys
import app.util.android.lowerCaseHeaders
import analytics.AnalyticsTracker
import io.reactivex.Single
import io.reactivex.SingleTransformer
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import api2.RemoteApi
import okhttp3.OkHttpClient
import okhttp3.Request
import storage.SettingsStore
import storage.UserStore
import net.zalrenia.core.domain.model.Notification
import net.zalrenia.core.domain.model.NotificationItem
import net.zalrenia.core.domain.model.ObjectType
import net.zalrenia.core.domain.model.PaymentStatus
import net.zalrenia.core.domain.model.Performer
import net.zalrenia.core.domain.model.Schedule
import net.zalrenia.core.domain.model.Search
import net.zalrenia.core.domain.model.User
import net.zalrenia.core.domain.model.Venue
import net.zalrenia.core.domain.request.CompleteRegistrationRequest
import net.zalrenia.core.domain.request.LoginRequest
import net.zalrenia.core.domain.request.UserUpdateRequest
import net.zalrenia.core.domain.response.FollowResponse
import net.zalrenia.core.domain.response.FollowerResponse
import net.zalrenia.core.domain.response.FollowersResponse
import net.zalrenia.core.domain.response.LikeResponse
import net.zalrenia.core.domain.response.LoginResponse
import net.zalrenia.core.domain.response.NotificationResponse
import net.zalrenia.core.domain.response.NotificationSettingsResponse
import net.zalrenia.core.domain.response.PerformerModelResponse
import net.zalrenia.core.domain.response.SimpleResponse
import net.zalrenia.core.domain.response.TicketsResponse
import net.zalrenia.core.domain.response.VenueModelResponse
import java.util.Locale

/**
 * The okHttpClient is shared: its cache is cleared by clearSession and on every login, and
 * paymentStatus runs its request on it directly.
 */
class ApiRepository(private val api: RemoteApi, private val analytics: AnalyticsTracker, private val userInteractor: UserStore,
                    private val db: ApiService, private val okHttpClient: OkHttpClient, private val settings: SettingsStore) : GooutApi {
    override fun logout(): Single<SimpleResponse> {
        return api.logOut()
    }

    override fun clearSession() {
        okHttpClient.cache?.clearAllKeys()
    }

    override fun getVenue(page: Int, id: Long): Single<VenueModelResponse> {
        // When id equals the stored user id, null is sent so the request carries no explicit id.
        // For example, with stored id 42, id 42 sends null and id 7 sends 7.
        val performerId = if (id == userInteractor.getUserId()) null else id
        return api.getVenuesByTag("liked", null, page, performerId)
    }

    override fun getPerformers(page: Int, id: Long): Single<PerformerModelResponse> {
        // Same own-id rule as getVenue: the stored user's own id becomes null.
        val userId = if (id == userInteractor.getUserId()) null else id
        return api.getPerformersByTag(null, "liked", page, userId)
    }

    override fun deleteAccount(fcmToken: String): Single<SimpleResponse> {
        return api.deleteAccount(fcmToken)
    }

    override fun sendPasswordReset(email: String): Single<SimpleResponse> {
        return api.requestPasswordReset(email)
    }

    override fun setEmailNotifications(enabled: Boolean): Single<SimpleResponse> {
        return api.setEmailNotifications(enabled)
    }

    override fun setNotificationsEnabled(enabled: Boolean): Single<SimpleResponse> {
        return api.setNotificationsEnabled(enabled)
    }

    override fun likeVenuesForUser(venues: List<Venue>, id: Long): Single<LikeResponse> {
        // Goes through likeByIds, so an empty venue list is answered locally without a request.
        return likeByIds(ObjectType.VENUE, venues.map { v -> v.id }.toTypedArray(), id)
    }

    override fun registerEmail(email: String): Single<SimpleResponse> {
        return api.registerEmail(email)
    }

    override fun loadScheduleFollows(schedules: List<Schedule>): Single<LikeResponse> {
        return likeByIds(ObjectType.SCHEDULE, schedules.map { p -> p.id }.toTypedArray(), userInteractor.getUserId())
    }

    override fun loadScheduleFollowsForUser(schedules: List<Schedule>, id: Long): Single<LikeResponse> {
        return likeByIds(ObjectType.SCHEDULE, schedules.map { p -> p.id }.toTypedArray(), id)
    }

    override fun changePassword(fcmToken: String): Single<SimpleResponse> {
        // Sends the FCM token as a device registration with platform "ANDROID", an OS string such
        // as "Android 33/ " built from the SDK level, and a device name made of manufacturer and
        // model.
        return api.registerDevice(fcmToken, "ANDROID", "Android ${Build.VERSION.SDK_INT}/ ",
                Build.MANUFACTURER + " " + Build.MODEL)
    }

    override fun getFollowerCount(): Single<FollowerResponse> {
        // The id is force-unwrapped, so a response with no user or no user id fails the Single
        // here, before any of the later steps run.
        return api.followerCount.doOnSuccess {
            userInteractor.setUserId(it.user?.id!!)
            userInteractor.setUsername(it.user?.email)
            userInteractor.setFacebookId(it.user?.facebookId)
        }.doOnSuccess { userInteractor.updateFromFollower(it) }.compose(SingleTransformer<FollowerResponse, FollowerResponse> {
                it.doOnSuccess {
                    userInteractor.setLogged(true)
                    analytics.trackUser(User.fromResponse(it))
                }
        })
    }

    /**
     * The ObjectType picks which list getFollowing returns: SCHEDULE here, USER, VENUE and
     * PERFORMER in the sibling methods below.
     */
    override fun getFollowing(userId: Long, page: Int): Single<FollowersResponse> {
        return api.getFollowing(ObjectType.SCHEDULE, userId, page)
    }


    override fun getFollowers(id: Long, page: Int): Single<FollowersResponse> {
        return api.getFollowing(ObjectType.USER, id, page)
    }


    override fun followUser(userId: Long, follow: Boolean): Single<FollowResponse> {
        // The boolean maps to LIKE to follow and DISLIKE to unfollow.
        return api.followUser(userId, if (follow) LikeState.LIKE else LikeState.DISLIKE)
    }


    override fun getVenueFollowers(userId: Long, page: Int): Single<FollowersResponse> {
        return api.getFollowing(ObjectType.VENUE, userId, page)
    }

    override fun getFollowedUsers(id: Long, page: Int): Single<FollowersResponse> {
        return api.getFriends(id, page)
    }

    override fun searchUsers(search: Search, id: Pair<ObjectType, Long>?): Single<FollowersResponse> {
        // With a pair, the search is scoped to that object type and id; with null, the
        // two-argument search is used.
        return if (id != null) api.searchUsers(search.query, search.page, id.first, id.second) else api.searchUsers(search.query, search.page)
    }

    override fun getFollowersPage(id: Long, page: Int): Single<FollowersResponse> {
        return api.getFollowing(ObjectType.PERFORMER, id, page)
    }

    override fun findFollowers(userId: Long, query: CharSequence, page: Int): Single<FollowersResponse> {
        // The string "follower" or "following" selects which side of the relation is searched, for
        // the same user and query.
        return api.findFriends("follower", query, userId, page)
    }

    override fun searchFollowers(userId: Long, query: CharSequence, page: Int): Single<FollowersResponse> {
        return api.findFriends("following", query, userId, page)
    }

    override fun getNotifications(id: Int): Single<NotificationResponse> {
        // For id 1 or below, the page is zipped with the before-seen notifications. The page items
        // come first, then the before-seen ones, and the merged list replaces the page response's
        // own list. If either request fails, the zip fails.
        return if (id <= 1) getNotificationsPage(id).zipWith(getBeforeSeenNotifications()) { notifications: NotificationResponse, requests: NotificationResponse ->
            val newList = ArrayList<Notification>()
            newList.addAll(notifications.notifications)
            newList.addAll(requests.notifications)
            notifications.notifications = newList
            notifications
        } else getNotificationsPage(id)
    }

    fun getBeforeSeenNotifications(): Single<NotificationResponse> {
        return api.beforeSeenNotifications()
    }

    override val notificationSettings: Single<NotificationSettingsResponse>
        get() = api.getNotificationSettings()

    override fun getTicketsById(id: Long): Single<TicketsResponse> {
        return api.getTicketsById(id)
    }

    override fun getVenues(id: Long, page: Int): Single<VenueModelResponse> {
        // Id 0 means no category: venues for the stored locality. Any other id also filters by
        // that category.
        return if (id == 0L)
            api.getVenuesByLocality(userInteractor.getLocality(), page, sort = PerformerSort.DESC)
        else api.getVenuesByCategory(id, userInteractor.getLocality(), page, sort = PerformerSort.DESC)
    }

    override fun getTickets(complete: Boolean): Single<TicketsResponse> {
        return api.getTickets(complete)
    }

    override fun paymentStatus(url: String): Single<PaymentStatus> {
        // The payment result is read from the response headers
        return Single.fromCallable {
            val req = Request.Builder().get().url(url).build()
            // use closes the response once the header map is built; every later read uses that
            // map.
            val res = FirebasePerfOkHttpClient.execute(okHttpClient.newCall(req)).use { it.lowerCaseHeaders }
            var status = res["x-goout-paymentstatus"]
            // "OK" is rewritten to "200". Any other value, or null when the header is absent, is
            // passed on unchanged.
            if (status == "OK") status = "200"
            val email = res["x-goout-purchaseemail"]
            var id: Long? = null
            // A missing header leaves id null; a non-numeric value throws NumberFormatException,
            // which is caught, so id also stays null.
            try {
                id = res["x-goout-purchaseid"]?.toLong()
            } catch (e: NumberFormatException) {
            }
            PaymentStatus(status, id, email)
        }
    }

    private fun getNotificationsPage(id: Int): Single<NotificationResponse> {
        // Page 0 calls the endpoint with no page argument; other values are passed as the page.
        return (if (id == 0) api.getNotifications() else api.getNotifications(id))
    }

    override fun requestPasswordReset(email: String): Single<SimpleResponse> {
        return api.sendPasswordReset(email)
    }


    override fun verifyPhone(email: String): Single<SimpleResponse> {
        return api.accountExistsForPhone(email)
    }

    override fun completeRegistration(user: CompleteRegistrationRequest): Single<SimpleResponse> {
        // Sets the default locale's language on the caller's request object before sending it.
        user.language = Locale.getDefault().language
        // After success the user is marked logged in, then getFollowerCount loads and stores the
        // user. The map returns the registration response, but an error from getFollowerCount
        // fails the whole chain.
        return api.completeRegistration(user).doOnSuccess {
            userInteractor.markLoggedIn()
        }.flatMap { response ->
            getFollowerCount().map { response }
        }
    }

    override fun updateRegistration(user: CompleteRegistrationRequest): Single<SimpleResponse> {
        user.language = Locale.getDefault().language
        // Same sequence as completeRegistration, but the request goes through resetPassword.
        return api.resetPassword(user).doOnSuccess {
            userInteractor.markLoggedIn()
        }.flatMap { response ->
            getFollowerCount().map { response }
        }
    }

    override val userId: Single<Long>
        get() = api.getLatestVersion("https://app.example/.well-known/app-support.json").map {
            it.version?.android ?: 0L
        }

    /**
     * The callers pass auth_type 0 for email, 1 for Facebook and 2 for Google. Only the email
     * login passes notifications as true.
     */
    private fun liveLoginAttempt(auth_type: Int, notifications: Boolean? = null): SingleTransformer<LoginResponse, LoginResponse> {
        return SingleTransformer { upstream ->
            upstream.doOnSuccess {
                // Clearing runs in this order: caches and settings, then the user store. setLogged
                // and saveLogin run last, so the new login is written into an emptied store.
                db.clearCache()
                settings.clearAll()
                okHttpClient.cache?.clearAllKeys()
                userInteractor.clear()
                userInteractor.setLogged(true)
                userInteractor.saveLogin(notifications, auth_type, it.newUser)
            }
        }
    }


    override fun loginWithFacebook(token: String): Single<LoginResponse> {
        // Facebook login sends the same request as loginWithFacebookToken and adds the session
        // reset with type 1.
        return loginWithFacebookToken(token).compose(liveLoginAttempt(1, null))
    }

    override fun loginWithGoogle(serverAuthCode: String): Single<LoginResponse> {
        return api.loginWithGoogle(serverAuthCode).compose(liveLoginAttempt(2, null))
    }

    override fun loginWithFacebookToken(token: String): Single<LoginResponse> {
        return api.loginWithFacebook(token)
    }

    override fun login(email: String, password: String): Single<LoginResponse> {
        return api.loginWithEmail(LoginRequest(email, password)).compose(liveLoginAttempt(0, true))
    }

    override fun getVenueById(id: Long): Single<VenueModelResponse> {
        return api.getVenueById(id)
    }

    override fun getPerformer(id: Long): Single<PerformerModelResponse> {
        return api.getPerformerById(id)
    }

    override fun updateUser(user: User): Single<User> {
        // The public-profile flag is always overwritten from the stored privacy setting. The
        // result is the same input user object, not data from the response.
        user.isPublicProfile = !userInteractor.isProfilePrivate()
        return api.updateUser(UserUpdateRequest.fromUser(user)).map { user }
    }

    private fun likeByIds(type: ObjectType, items: Array<Long>, id: Long): Single<LikeResponse> {
        // An empty array returns a local LikeResponse holding only the type, with no network call.
        return if (items.isEmpty()) Single.just(LikeResponse(type)) else {
            api.likeItems(type, items, id)
        }
    }

    override fun likePerformersForUser(performers: List<Performer>, id: Long): Single<LikeResponse> {
        return likeByIds(ObjectType.PERFORMER, performers.map { p -> p.id }.toTypedArray(), id)
    }

    override fun likeItems(items: Array<Long>): Single<LikeResponse> {
        // Unlike the other like methods, this sends USER type directly and skips the empty check
        // in likeByIds.
        return api.likeItems(ObjectType.USER, items, userInteractor.getUserId())
    }

    override fun likeVenues(venues: List<Venue>): Single<LikeResponse> {
        return likeByIds(ObjectType.VENUE, venues.map { v -> v.id }.toTypedArray(), userInteractor.getUserId())
    }

    override fun likePerformers(performers: List<Performer>): Single<LikeResponse> {
        return likeByIds(ObjectType.PERFORMER, performers.map { p -> p.id }.toTypedArray(), userInteractor.getUserId())
    }

    override fun markNotificationRead(item: NotificationItem): Single<SimpleResponse> {
        // "BOTH" enables both channels, "EMAIL" or "PUSH" enables one, and any other value
        // disables both. The key is force-unwrapped, so a null key throws.
        val email = item.value == "EMAIL" || item.value == "BOTH"
        val push = item.value == "PUSH" || item.value == "BOTH"
        return api.setNotificationState(item.key!!, email, push)
    }

    override fun searchPerformers(query: String?, page: Int): Single<PerformerModelResponse> {
        // A non-null query, even an empty one, searches within the stored locality; null asks for
        // a plain page with no locality.
        return if (query != null) api.getPerformers(userInteractor.getLocality(), query, page, sort = PerformerSort.DESC) else api.getPerformersPage(page, sort = PerformerSort.DESC)
    }
}
