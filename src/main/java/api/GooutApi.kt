package api

import cc.v_2
import ed.n_2

import java.util.List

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
 * Every call except clearSession returns its response wrapped in v_2, so implementations hand back
 * a v_2 instead of the response value itself.
 */
interface GooutApi {
    fun setNotificationsEnabled(enabled: Boolean): v_2<SimpleResponse>
    fun setEmailNotifications(enabled: Boolean): v_2<SimpleResponse>
    fun loginWithCredentials(email: String, password: String): v_2<LoginResponse>
    fun requestPasswordReset(email: String): v_2<SimpleResponse>
    fun logout(): v_2<SimpleResponse>
    fun getNotificationSettings(): v_2<NotificationSettingsResponse>

    fun updateUser(user: User): v_2<User>
    fun changePassword(password: String): v_2<SimpleResponse>

    fun getFollowedUsers(userId: Long, page: Int): v_2<FollowersResponse>
    fun getFollowers(userId: Long, page: Int): v_2<FollowersResponse>
    fun getFollowing(userId: Long, page: Int): v_2<FollowersResponse>
    fun getUserFollowers(userId: Long, page: Int): v_2<FollowersResponse>
    fun getUserFollowing(userId: Long, page: Int): v_2<FollowersResponse>
    fun getFollower(): v_2<FollowerResponse>
    fun getUserId(): v_2<Long>
    fun followUser(userId: Long, like: Boolean): v_2<FollowResponse>
    fun likeSchedules(items: List<Schedule>): v_2<LikeResponse>
    fun likePerformers(items: List<Performer>): v_2<LikeResponse>
    fun likeVenues(items: List<Venue>): v_2<LikeResponse>
    /**
     * Array<Long> compiles to a boxed Long array on the JVM, not a primitive long array, so
     * callers holding a LongArray must convert it first.
     */
    fun likeByIds(ids: Array<Long>): v_2<LikeResponse>
    fun likeSchedulesForUser(items: List<Schedule>, userId: Long): v_2<LikeResponse>
    fun likePerformersForUser(items: List<Performer>, userId: Long): v_2<LikeResponse>
    fun likeVenuesForUser(items: List<Venue>, userId: Long): v_2<LikeResponse>
    fun loginWithToken(token: String): v_2<LoginResponse>
    fun loginWithEmail(email: String): v_2<LoginResponse>
    fun loginWithFacebook(facebookToken: String): v_2<LoginResponse>
    fun searchPerformers(query: String, limit: Int): v_2<PerformerModelResponse>
    fun getPerformer(performerId: Long): v_2<PerformerModelResponse>
    fun getVenues(page: Int, userId: Long): v_2<VenueModelResponse>
    fun getVenue(id: Long, radius: Int): v_2<VenueModelResponse>
    fun getPerformers(page: Int, userId: Long): v_2<PerformerModelResponse>
    fun getVenueById(id: Long): v_2<VenueModelResponse>
    fun getTicketsById(eventId: Long): v_2<TicketsResponse>
    fun getTickets(showAll: Boolean): v_2<TicketsResponse>
    fun verifyPhone(phone: String): v_2<SimpleResponse>
    /**
     * searchType is nullable, so callers may pass null instead of an ObjectType and Long pair.
     */
    fun searchUsers(search: Search, searchType: n_2<out ObjectType, Long>?): v_2<FollowersResponse>
    /**
     * password is nullable, so callers may request deletion without one.
     */
    fun deleteAccount(password: String?): v_2<SimpleResponse>

    fun completeRegistration(request: CompleteRegistrationRequest): v_2<SimpleResponse>
    fun updateRegistration(request: CompleteRegistrationRequest): v_2<SimpleResponse>
    fun unfollowUser(username: String): v_2<SimpleResponse>
    fun searchFollowers(userId: Long, query: CharSequence, page: Int): v_2<FollowersResponse>
    fun findFollowers(userId: Long, query: CharSequence, page: Int): v_2<FollowersResponse>
    fun sendPasswordReset(email: String): v_2<SimpleResponse>

    /**
     * Interface default values pass to overriding functions, and overrides may not declare their
     * own, so callers that omit page always get 0 whatever the implementation.
     */
    fun getNotificationsWithFriendRequests(page: Int = 0): v_2<NotificationResponse>
    fun markNotificationRead(notification: NotificationItem): v_2<SimpleResponse>

    /**
     * Returns nothing, unlike every other member, so callers get no v_2 to observe a result or
     * failure.
     */
    fun clearSession()
    fun getPaymentStatus(webId: String): v_2<PaymentStatus>
}
