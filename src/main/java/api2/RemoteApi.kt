/*
 * Declares the backend HTTP calls as Retrofit methods: a Retrofit instance generates the
 * implementation, and each method builds one request from its path annotation and its annotated
 * parameters. Most calls return an RxJava Single that parses the response into a model, and a few
 * return Completable; no request is sent until the result is subscribed. Several methods share one
 * path and differ only in the query parameters they send, and some pairs send exactly the same
 * request. Paths that start with a slash resolve against the host of the base URL, while the two
 * @Url methods take their address from the caller.
 */
package api2

import io.reactivex.Completable
import io.reactivex.Single
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query
import retrofit2.http.Url
import okhttp3.MultipartBody
import net.zalrenia.core.domain.model.ObjectType
import net.zalrenia.core.domain.request.CompleteRegistrationRequest
import net.zalrenia.core.domain.request.LoginRequest
import net.zalrenia.core.domain.request.UserUpdateRequest
import net.zalrenia.core.domain.response.ActivityFeedResponse
import net.zalrenia.core.domain.response.CardResponse
import net.zalrenia.core.domain.response.CitiesResponse
import net.zalrenia.core.domain.response.EmailValidateResponse
import net.zalrenia.core.domain.response.EventResponse
import net.zalrenia.core.domain.response.FacebookAutoFollowResponse
import net.zalrenia.core.domain.response.FollowResponse
import net.zalrenia.core.domain.response.FollowerResponse
import net.zalrenia.core.domain.response.FollowersResponse
import net.zalrenia.core.domain.response.GenreResponse
import net.zalrenia.core.domain.response.LikeResponse
import net.zalrenia.core.domain.response.LoginResponse
import net.zalrenia.core.domain.response.NotificationResponse
import net.zalrenia.core.domain.response.NotificationSettingsResponse
import net.zalrenia.core.domain.response.PerformerModelResponse
import net.zalrenia.core.domain.response.PhotoUploadResponse
import net.zalrenia.core.domain.response.SalesResponse
import net.zalrenia.core.domain.response.SimpleResponse
import net.zalrenia.core.domain.response.SupportVersionResponse
import net.zalrenia.core.domain.response.TicketsResponse
import net.zalrenia.core.domain.response.UserCountsResponse
import net.zalrenia.core.domain.response.ValidateInputResponse
import net.zalrenia.core.domain.response.VenueModelResponse
import net.zalrenia.core.domain.response.WelcomeMessageResponse
import app.model.LikeState
import app.sort.PerformerSort

/**
  Interface specification for the backend API used for Retrofit generation
 */
interface RemoteApi
{
    // Kotlin default values reach Retrofit as ordinary arguments and are always sent. A null
    // @Query value is left out of the URL, so sort = null sends no sortByRelativeFollowers.
    @GET("/services/feeder/v1/performers.json")
    fun getPerformersPage(@Query("page") page: Int, @Query("apiVersion") apiVersion: Int = 2, @Query("followersImages") followers: Boolean = true, @Query("sortByRelativeFollowers") sort: PerformerSort? = null): Single<PerformerModelResponse>

    // Uses the same paging and default parameters as getPerformersPage, on the venues path with an
    // added locality filter, and sort = null again leaves out sortByRelativeFollowers.
    @GET("/services/feeder/v1/venues.json")
    fun getVenuesByLocality(@Query("locality") locality: String, @Query("page") page: Int, @Query("apiVersion") apiVersion: Int = 2, @Query("followersImages") followers: Boolean = true, @Query("sortByRelativeFollowers") sort: PerformerSort? = null): Single<VenueModelResponse>

    // This uses the same endpoint as the other performers.json methods, which differ only in the
    // query parameters they send. A null userId leaves out the user parameter.
    @GET("/services/feeder/v1/performers.json")
    fun getPerformersByTag(@Query("locality") locality: String?, @Query("tag") tag: String, @Query("page") page: Int, @Query("user") userId: Long?, @Query("apiVersion") apiVersion: Int = 2, @Query("followersImages") followers: Boolean = true): Single<PerformerModelResponse>

    // Unlike getPerformersByTag, locality here is non-null, so it is always sent, and there is no
    // user parameter.
    @GET("/services/feeder/v1/performers.json")
    fun getPerformers(@Query("locality") locality: String, @Query("tag") tag: String, @Query("page") page: Int, @Query("apiVersion") apiVersion: Int = 2, @Query("followersImages") followers: Boolean = true, @Query("sortByRelativeFollowers") sort: PerformerSort? = null): Single<PerformerModelResponse>

    // This is the venue form of getPerformersByTag: a null locality or userId drops that
    // parameter. Here tag comes before locality, the reverse of getPerformers, so callers that
    // pass arguments by position must keep this order.
    @GET("/services/feeder/v1/venues.json")
    fun getVenuesByTag(@Query("tag") tag: String, @Query("locality") locality: String?, @Query("page") page: Int, @Query("user") userId: Long?, @Query("apiVersion") apiVersion: Int = 2, @Query("followersImages") followers: Boolean = true): Single<VenueModelResponse>

    // Only keywords is sent, with no apiVersion or followersImages, so the server receives none of
    // the defaults that the other performers.json calls add.
    @GET("/services/feeder/v1/performers.json")
    fun searchPerformer(@Query("keywords") query: String): Single<PerformerModelResponse>

    // Fetches one performer by id through the list endpoint, so the result arrives in the same
    // PerformerModelResponse shape as the list calls.
    @GET("/services/feeder/v1/performers.json")
    fun getPerformerById(@Query("performer") id: Long, @Query("apiVersion") apiVersion: Int = 2, @Query("followersImages") followers: Boolean = true): Single<PerformerModelResponse>

    @GET("/services/feeder/v1/venues.json")
    fun getVenueById(@Query("venue") id: Long, @Query("apiVersion") apiVersion: Int = 2, @Query("followersImages") followers: Boolean = true): Single<VenueModelResponse>

    @GET("/services/feeder/v1/venues.json")
    fun searchVenue(@Query("keywords") query: String): Single<VenueModelResponse>

    // A single id fills the ids[] parameter, so each call asks about one entry, and languages[]
    // keeps its fixed default unless the caller passes another value.
    @GET("/services/entities/v1/users")
    fun getUserCounts(@Query("ids[]") performerIds: Long, @Query("languages[]") languages: String = "cs"): Single<UserCountsResponse>

    @GET("/services/feeder/v1/categories")
    fun filtrationCategories(): Single<GenreResponse>

    // A LongArray @Query is sent as one saleIds parameter per element. For example, [3, 7] gives
    // saleIds=3&saleIds=7, and an empty array sends no saleIds at all.
    @GET("/services/feeder/v2/sales")
    fun getSales(@Query("saleIds") saleIds: LongArray): Single<SalesResponse>

    // The same request for a single sale.
    @GET("/services/feeder/v2/sales")
    fun getSales(@Query("saleIds") saleId: Long): Single<SalesResponse>

    @GET("/services/feeder/v1/venues.json")
    fun getVenuesByCategory(@Query("category") categoryId: Long, @Query("locality") locality: String, @Query("page") page: Int, @Query("apiVersion") apiVersion: Int = 2, @Query("followersImages") followers: Boolean = true, @Query("sortByRelativeFollowers") sort: PerformerSort? = null): Single<VenueModelResponse>

    // Reads another user's profile by id. The signed-in user's own profile comes from the profile
    // property instead.
    @GET("/services/user/profile/v2/get")
    fun getFollowerProfile(@Query("id") id: Long): Single<FollowerResponse>

    // The signed-in user's own profile, read as a property under either name.
    @get:GET("/services/user/v2/profile")
    val profile: Single<FollowerResponse>

    @get:GET("/services/user/v2/profile")
    val followerCount: Single<FollowerResponse>

    @GET("/services/social/v1/notifications/settings")
    fun getNotificationSettings(): Single<NotificationSettingsResponse>

    // With encoded = true, the field values go into the form body as given, so parameterName must
    // already be form-encoded by the caller. The booleans are sent as true or false. The explicit
    // header replaces the form body's content type, so it also carries the charset.
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded; charset=UTF-8")
    @POST("/services/user/settings/v1/notifications")
    fun setNotificationState(@Field(value = "parameterName", encoded = true) parameter: String, @Field(value = "emailChecked", encoded = true) emailChecked: Boolean, @Field(value = "pushChecked", encoded = true) pushChecked: Boolean): Single<SimpleResponse>

    // A null type or id is left out of the query, so by default only query and page are sent.
    @GET("/services/social/v1/user/search")
    fun searchUsers(@Query("query") query: CharSequence, @Query("page") page: Int, @Query("type") type: ObjectType? = null, @Query("id") id: Long? = null): Single<FollowersResponse>

    // Unlike searchUsers, query is marked encoded, so the caller must percent-encode characters
    // such as spaces or & before passing it.
    @GET("/services/social/v1/user/searchInFriends")
    fun findFriends(@Query("type") type: String, @Query(value = "query", encoded = true) query: CharSequence, @Query("userId") userId: Long, @Query("page") page: Int): Single<FollowersResponse>

    @GET("/services/social/v1/follow/following")
    fun getFriends(@Query("userId") userId: Long, @Query("page") page: Int): Single<FollowersResponse>

    // Takes the followed object's type and id rather than a user id, and reads from the followers
    // path.
    @GET("/services/social/v1/follow/followers")
    fun getFollowing(@Query("type") type: ObjectType, @Query("id") id: Long, @Query("page") page: Int): Single<FollowersResponse>

    @GET("/services/social/v1/feed/welcomeMessage")
    fun welcomeMessage(): Single<WelcomeMessageResponse>

    // Array<Long> ids expand to one ids parameter per element, as in getSales, and followerImages
    // defaults to 4.
    @GET("/services/social/follow/v2/liked")
    fun likeItems(@Query("type") type: ObjectType, @Query("ids") ids: Array<Long>, @Query("userId") userId: Long, @Query("followerImages") followers: Int = 4): Single<LikeResponse>

    @POST("/services/social/follow/v2/fbAutoFollow")
    fun autofollowFacebook(): Single<FacebookAutoFollowResponse>

    @GET("/services/activityfeed/v2/feedprivate")
    fun getPrivateFeed(@Query("page") page: Int, @Query("locality") locality: String): Single<ActivityFeedResponse>

    @GET("/services/activityfeed/v2/feedpublic")
    fun getPublicFeed(@Query("page") page: Int, @Query("locality") locality: String): Single<ActivityFeedResponse>

    @GET("/services/social/v1/user/followRequests")
    fun beforeSeenNotifications(): Single<NotificationResponse>

    // Omitting both arguments sends page=1&limit=20.
    @GET("/services/social/v1/notifications/list")
    fun getNotifications(@Query("page") page: Int = 1, @Query("limit") limit: Int = 20): Single<NotificationResponse>

    @GET("/services/feeder/v1/localities")
    fun getCities(): Single<CitiesResponse>

    // The caller supplies the target address through @Url. If it is relative, Retrofit resolves it
    // against the base URL, and query is appended to it.
    @GET
    fun validateEmail(@Url url: String, @Query("query") email: String): Single<EmailValidateResponse>

    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded; charset=UTF-8")
    @POST("/legacy/forms/registration/v2/validate")
    fun validateRegistrationInput(@Field("field") type: String, @Field("value") value: String): Single<ValidateInputResponse>

    @GET("/services/user/v1/lostPassword")
    fun requestPasswordReset(@Query("email") email: String): Single<SimpleResponse>

    // Sends exactly the same request as requestPasswordReset.
    @GET("/services/user/v1/lostPassword")
    fun sendPasswordReset(@Query("email") email: String): Single<SimpleResponse>

    @GET("/services/saleform/purchase/v2/list")
    fun getTickets(@Query("current") currentYear: Boolean): Single<TicketsResponse>

    @GET("/services/saleform/purchase/v2/get")
    fun getTicketsById(@Query("id") id: Long): Single<TicketsResponse>

    // The same request as getTicketsById.
    @GET("/services/saleform/purchase/v2/get")
    fun ticketDetail(@Query("id") id: Long): Single<TicketsResponse>

    // The path already carries groupByEvent=true, and Retrofit appends keywords after it, so every
    // search is grouped by event.
    @GET("/services/feeder/v1/events?groupByEvent=true")
    fun searchEvent(@Query("keywords") query: String): Single<EventResponse>

    // The @Part has no name because a MultipartBody.Part brings its own form-data name and file
    // name, which the caller sets when building it.
    @Multipart
    @POST("/services/user/image/v2/upload")
    fun uploadPhoto(@Part part: MultipartBody.Part): Single<PhotoUploadResponse>

    // The access token travels as a query parameter on a POST with an empty body.
    @POST("/services/user/v1/oauth/google")
    fun loginWithGoogle(@Query("accessToken") token: String): Single<LoginResponse>

    // Posts userId with a LikeState action to the approveRequest path. The enum is sent in the
    // string form that Retrofit's converters give it.
    @POST("/services/social/v1/follow/approveRequest")
    fun followUser(@Query("userId") userId: Long, @Query("action") action: LikeState): Single<FollowResponse>

    @POST("/services/user/v1/oauth/facebook")
    fun loginWithFacebook(@Query("accessToken") token: String): Single<LoginResponse>

    // The request object is serialized into the body by whichever converter the Retrofit instance
    // was built with.
    @POST("/services/user/auth/v1/login")
    fun loginWithEmail(@Body request: LoginRequest): Single<LoginResponse>

    @POST("/services/user/profile/v2/update")
    fun updateUser(@Body request: UserUpdateRequest): Single<SimpleResponse>

    @POST("/services/social/v1/follow/follow")
    fun follow(@Query("type") objectType: ObjectType, @Query("id") objectId: Long, @Query("action") state: LikeState): Single<FollowResponse>

    // All four values are marked encoded, so they go into the URL as given. The caller must
    // percent-encode them, for example a device name that contains a space.
    @POST("/services/user/v1/device")
    fun registerDevice(@Query(value = "deviceToken", encoded = true) token: String, @Query(value = "deviceType", encoded = true) deviceType: String, @Query(value = "deviceOS", encoded = true) deviceOS: String, @Query(value = "deviceName", encoded = true) deviceName: String): Single<SimpleResponse>

    // Posts the device token to the deleteDevice path.
    @POST("/services/user/v1/deleteDevice")
    fun deleteAccount(@Query("deviceToken") token: String): Single<SimpleResponse>

    @POST("/services/user/v1/registerEmail")
    fun registerEmail(@Query("email") email: String): Single<SimpleResponse>

    // Sends the boolean as the private parameter to the profile visibility path.
    @POST("/services/user/profile/v1/visibility")
    fun setEmailNotifications(@Query("private") isPrivate: Boolean): Single<SimpleResponse>

    // A Completable exposes no body, so the caller learns only whether the request completed or
    // failed.
    @POST("/services/user/v1/oauth/facebook/disconnect")
    fun disconnectFacebook(): Completable

    @POST("/services/user/image/v2/delete")
    fun deleteImage(): Completable

    // Sends agreed to the marketingAgreed path.
    @POST("/services/user/profile/v1/marketingAgreed")
    fun setNotificationsEnabled(@Query("agreed") agreed: Boolean): Single<SimpleResponse>

    @POST("/services/user/account/v1/updateLastActivity")
    fun updateLastActivity(@Query("itemId") id: Long, @Query("itemType") type: String): Completable

    // The same request as updateLastActivity.
    @POST("/services/user/account/v1/updateLastActivity")
    fun send(@Query("itemId") id: Long, @Query("itemType") type: String): Completable

    // Posts to the notifications markSeen path with no parameters and reads the reply as a
    // SimpleResponse.
    @POST("/services/social/v1/notifications/markSeen")
    fun logOut(): Single<SimpleResponse>

    @POST("/services/social/v1/feed/welcomeMessage")
    fun enableWelcomeMessage(@Query("enable") enable: Boolean): Completable

    // Sends the argument as the email query parameter to the accountExists path.
    @GET("/services/user/v1/accountExists")
    fun accountExistsForPhone(@Query("email") email: String): Single<SimpleResponse>

    // The address comes entirely from the caller, and a relative value resolves against the base
    // URL.
    @GET
    fun getLatestVersion(@Url url: String): Single<SupportVersionResponse>

    // Posts a CompleteRegistrationRequest to the registration submit path.
    @POST("/legacy/forms/registration/submit")
    fun resetPassword(@Body request: CompleteRegistrationRequest): Single<SimpleResponse>

    // This posts the same body to the same path as resetPassword.
    @POST("/legacy/forms/registration/submit")
    fun completeRegistration(@Body request: CompleteRegistrationRequest): Single<SimpleResponse>

    @GET("/services/saleform/card/v1/list")
    fun getPaymentCards(): Single<CardResponse>

    // The card id is a String here, sent as the id query parameter.
    @POST("/services/saleform/card/v1/delete")
    fun deleteCard(@Query("id") cardId: String): Completable
}
