/*
 * Declares the remote operations for sign-in and registration, profile and password changes,
 * follows and likes, user and performer search, venues, tickets, notifications and payment status.
 * All members but clearSession hand back an RxJava Single, so a caller gets one response or one
 * error only after subscribing. Two default methods work by forwarding: getFollower calls
 * getFollowerCount, and the one-id likeItems wraps its id in an array for the array overload. The
 * interface holds no state and sets no order of calls.
 */
package api

import io.reactivex.Single


import net.zalrenia.core.domain.model.NotificationItem
import net.zalrenia.core.domain.model.ObjectType
import net.zalrenia.core.domain.model.PaymentStatus
import net.zalrenia.core.domain.model.Performer
import net.zalrenia.core.domain.model.Schedule
import net.zalrenia.core.domain.model.Search
import net.zalrenia.core.domain.model.User
import net.zalrenia.core.domain.model.Venue
import net.zalrenia.core.domain.request.CompleteRegistrationRequest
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

/**
 * The API interactor (implemented by ApiRepository): it calls the api2.RemoteApi description and
 * keeps the stored user in step.
 *
 * Every call except clearSession returns its response wrapped in Single, so implementations hand back
 * a Single instead of the response value itself.
 */
interface GooutApi {
    fun setNotificationsEnabled(enabled: Boolean): Single<SimpleResponse>
    fun setEmailNotifications(enabled: Boolean): Single<SimpleResponse>
    fun login(email: String, password: String): Single<LoginResponse>
    fun registerEmail(email: String): Single<SimpleResponse>
    fun logout(): Single<SimpleResponse>
    /**
     * A property rather than a function, so an implementation supplies the Single through a
     * getter; nothing here fixes whether each read yields a fresh Single or the same one.
     */
    val notificationSettings: Single<NotificationSettingsResponse>

    fun updateUser(user: User): Single<User>
    fun changePassword(password: String): Single<SimpleResponse>

    fun getFollowedUsers(userId: Long, page: Int): Single<FollowersResponse>
    fun getFollowers(userId: Long, page: Int): Single<FollowersResponse>
    fun getFollowing(userId: Long, page: Int): Single<FollowersResponse>
    fun getFollowersPage(userId: Long, page: Int): Single<FollowersResponse>
    fun getVenueFollowers(userId: Long, page: Int): Single<FollowersResponse>
    /**
     * getFollower forwards here by default, so an implementation that overrides only this method
     * changes the result of both.
     */
    fun getFollowerCount(): Single<FollowerResponse>
    // The same signed-in user's profile under the name some callers use.
    fun getFollower(): Single<FollowerResponse> = getFollowerCount()
    /**
     * Like notificationSettings, the id comes back inside a Single, so it is available only after
     * a caller subscribes, not as a plain Long.
     */
    val userId: Single<Long>
    fun followUser(userId: Long, like: Boolean): Single<FollowResponse>
    fun loadScheduleFollows(items: List<Schedule>): Single<LikeResponse>
    fun likePerformers(items: List<Performer>): Single<LikeResponse>
    fun likeVenues(items: List<Venue>): Single<LikeResponse>
    /**
     * The single-id overload below builds a one-element array with arrayOf and calls this one, so
     * an implementation that provides this method serves both; Array<Long> holds boxed Long
     * values.
     */
    fun likeItems(ids: Array<Long>): Single<LikeResponse>
    // The like state of one user.
    fun likeItems(id: Long): Single<LikeResponse> = likeItems(arrayOf(id))
    fun loadScheduleFollowsForUser(items: List<Schedule>, userId: Long): Single<LikeResponse>
    fun likePerformersForUser(items: List<Performer>, userId: Long): Single<LikeResponse>
    fun likeVenuesForUser(items: List<Venue>, userId: Long): Single<LikeResponse>
    fun loginWithFacebook(token: String): Single<LoginResponse>
    fun loginWithFacebookToken(token: String): Single<LoginResponse>
    fun loginWithGoogle(serverAuthCode: String): Single<LoginResponse>
    fun searchPerformers(query: String?, page: Int): Single<PerformerModelResponse>
    fun getPerformer(performerId: Long): Single<PerformerModelResponse>
    fun getVenue(page: Int, userId: Long): Single<VenueModelResponse>
    fun getVenues(id: Long, page: Int): Single<VenueModelResponse>
    fun getPerformers(page: Int, userId: Long): Single<PerformerModelResponse>
    fun getVenueById(id: Long): Single<VenueModelResponse>
    fun getTicketsById(eventId: Long): Single<TicketsResponse>
    fun getTickets(showAll: Boolean): Single<TicketsResponse>
    fun verifyPhone(phone: String): Single<SimpleResponse>
    /**
     * The out projection accepts a Pair whose first value is any subtype of ObjectType, and the
     * whole pair may be null.
     */
    fun searchUsers(search: Search, searchType: Pair<out ObjectType, Long>?): Single<FollowersResponse>
    fun deleteAccount(token: String): Single<SimpleResponse>

    fun completeRegistration(request: CompleteRegistrationRequest): Single<SimpleResponse>
    fun updateRegistration(request: CompleteRegistrationRequest): Single<SimpleResponse>
    fun requestPasswordReset(email: String): Single<SimpleResponse>
    fun searchFollowers(userId: Long, query: CharSequence, page: Int): Single<FollowersResponse>
    fun findFollowers(userId: Long, query: CharSequence, page: Int): Single<FollowersResponse>
    fun sendPasswordReset(email: String): Single<SimpleResponse>

    /**
     * Callers that leave out page get 0. In Kotlin an override cannot restate a default value, so
     * this 0 also applies when the call is made through an implementing class.
     */
    fun getNotifications(page: Int = 0): Single<NotificationResponse>
    fun markNotificationRead(notification: NotificationItem): Single<SimpleResponse>

    /**
     * Returns nothing, unlike every other member, so callers get no Single to observe a result or
     * failure.
     */
    fun clearSession()
    fun paymentStatus(webId: String): Single<PaymentStatus>
}
