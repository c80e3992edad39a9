package api2

import cc.Completable
import cc.v_2
import jl.Body
import jl.Field
import jl.FormUrlEncoded
import jl.GET
import jl.Headers
import jl.Multipart
import jl.POST
import jl.Part
import jl.Query
import jl.Url
import ck.MultipartBody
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
import app.sorting.PerformerSort

/**
  Interface specification for the backend API used for Retrofit generation
 */
interface RemoteApi
{
    // Kotlin default values reach Retrofit as ordinary arguments and are always sent. A null
    // @Query value is left out of the URL, so sorted = null sends no sortByRelativeFollowers.
    @GET("/services/feeder/v1/performers.json")
    fun getPerformers(@Query("page") page: Int, @Query("apiVersion") apiVersion: Int = 2, @Query("followersImages") followers: Boolean = true, @Query("sortByRelativeFollowers") sorted: PerformerSort? = null): v_2<PerformerModelResponse>

    @GET("/services/feeder/v1/venues.json")
    fun getVenues(@Query("locality") locality: String, @Query("page") page: Int, @Query("apiVersion") apiVersion: Int = 2, @Query("followersImages") followers: Boolean = true, @Query("sortByRelativeFollowers") sorted: PerformerSort? = null): v_2<VenueModelResponse>

    // This uses the same endpoint as the other getPerformers overloads, which differ only in the
    // query parameters they send. A null userId leaves out the user parameter.
    @GET("/services/feeder/v1/performers.json")
    fun getPerformers(@Query("locality") locality: String, @Query("tag") tag: String, @Query("page") page: Int, @Query("user") userId: Long?, @Query("apiVersion") apiVersion: Int = 2, @Query("followersImages") followers: Boolean = true): v_2<PerformerModelResponse>

    @GET("/services/feeder/v1/performers.json")
    fun getPerformers(@Query("locality") locality: String, @Query("tag") tag: String, @Query("page") page: Int, @Query("apiVersion") apiVersion: Int = 2, @Query("followersImages") followers: Boolean = true, @Query("sortByRelativeFollowers") sorted: PerformerSort? = null): v_2<PerformerModelResponse>

    @GET("/services/feeder/v1/venues.json")
    fun getVenues(@Query("tag") tag: String, @Query("locality") locality: String, @Query("page") page: Int, @Query("user") userId: Long?, @Query("apiVersion") apiVersion: Int = 2, @Query("followersImages") followers: Boolean = true): v_2<VenueModelResponse>

    @GET("/services/feeder/v1/performers.json")
    fun searchPerformers(@Query("keywords") query: String): v_2<PerformerModelResponse>

    @GET("/services/feeder/v1/performers.json")
    fun getPerformer(@Query("performer") id: Long, @Query("apiVersion") apiVersion: Int = 2, @Query("followersImages") followers: Boolean = true): v_2<PerformerModelResponse>

    @GET("/services/feeder/v1/venues.json")
    fun getVenue(@Query("venue") id: Long, @Query("apiVersion") apiVersion: Int = 2, @Query("followersImages") followers: Boolean = true): v_2<VenueModelResponse>

    @GET("/services/feeder/v1/venues.json")
    fun searchVenues(@Query("keywords") query: String): v_2<VenueModelResponse>

    // The brackets are part of the parameter names. Each call sends only one id.
    @GET("/services/entities/v1/users")
    fun userCounts(@Query("ids[]") performerIds: Long, @Query("languages[]") languages: String = "cs"): v_2<UserCountsResponse>

    @GET("/services/feeder/v1/categories")
    fun getGenres(): v_2<GenreResponse>

    // Retrofit repeats an array query once per element, so saleIds [3, 5] gives
    // saleIds=3&saleIds=5.
    @GET("/services/feeder/v2/sales")
    fun getSales(@Query("saleIds") saleIds: LongArray): v_2<SalesResponse>

    @GET("/services/feeder/v1/venues.json")
    fun getVenues(@Query("category") categoryId: Long, @Query("locality") locality: String, @Query("page") page: Int, @Query("apiVersion") apiVersion: Int = 2, @Query("followersImages") followers: Boolean = true, @Query("sortByRelativeFollowers") sorted: PerformerSort? = null): v_2<VenueModelResponse>

    @GET("/services/user/profile/v2/get")
    fun getFollowerProfile(@Query("id") id: Long): v_2<FollowerResponse>

    @GET("/services/user/v2/profile")
    fun getProfile(): v_2<FollowerResponse>

    @GET("/services/social/v1/notifications/settings")
    fun getNotificationSettings(): v_2<NotificationSettingsResponse>

    // With encoded = true the values are sent as given, so the caller must percent-encode reserved
    // characters. @Field requires @FormUrlEncoded.
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded; charset=UTF-8")
    @POST("/services/user/settings/v1/notifications")
    fun updateNotificationSettings(@Field(value = "parameterName", encoded = true) parameter: String, @Field(value = "emailChecked", encoded = true) emailChecked: Boolean, @Field(value = "pushChecked", encoded = true) pushChecked: Boolean): v_2<SimpleResponse>

    // type and id default to null, and in that case they are left out of the URL.
    @GET("/services/social/v1/user/search")
    fun searchUsers(@Query("query") query: CharSequence, @Query("page") page: Int, @Query("type") type: ObjectType? = null, @Query("id") id: Long? = null): v_2<FollowersResponse>

    // query is marked encoded = true, so it goes into the URL unescaped and must already be
    // percent-encoded.
    @GET("/services/social/v1/user/searchInFriends")
    fun searchFriends(@Query("type") type: String, @Query(value = "query", encoded = true) query: CharSequence, @Query("userId") userId: Long, @Query("page") page: Int): v_2<FollowersResponse>

    @GET("/services/social/v1/follow/following")
    fun getFollowing(@Query("userId") userId: Long, @Query("page") page: Int): v_2<FollowersResponse>

    @GET("/services/social/v1/follow/followers")
    fun getFollowers(@Query("type") type: ObjectType, @Query("id") id: Long, @Query("page") page: Int): v_2<FollowersResponse>

    @GET("/services/social/v1/feed/welcomeMessage")
    fun getWelcomeMessage(): v_2<WelcomeMessageResponse>

    // Each id becomes its own ids= pair.
    @GET("/services/social/follow/v2/liked")
    fun likeItems(@Query("type") type: ObjectType, @Query("ids") ids: Array<Long>, @Query("userId") userId: Long, @Query("followerImages") followers: Int = 4): v_2<LikeResponse>

    @POST("/services/social/follow/v2/fbAutoFollow")
    fun autoFollowFacebook(): v_2<FacebookAutoFollowResponse>

    @GET("/services/activityfeed/v2/feedprivate")
    fun getPrivateFeed(@Query("page") page: Int, @Query("locality") locality: String): v_2<ActivityFeedResponse>

    @GET("/services/activityfeed/v2/feedpublic")
    fun getPublicFeed(@Query("page") page: Int, @Query("locality") locality: String): v_2<ActivityFeedResponse>

    @GET("/services/social/v1/user/followRequests")
    fun getFollowRequests(): v_2<NotificationResponse>

    // The defaults ask for page 1 with 20 items.
    @GET("/services/social/v1/notifications/list")
    fun getNotificationsPage(@Query("page") page: Int = 1, @Query("limit") limit: Int = 20): v_2<NotificationResponse>

    @GET("/services/feeder/v1/localities")
    fun getCities(): v_2<CitiesResponse>

    // @Url replaces the base path, so the caller passes the URL and email is appended as a query
    // parameter.
    @GET
    fun validateEmail(@Url url: String, @Query("query") email: String): v_2<EmailValidateResponse>

    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded; charset=UTF-8")
    @POST("/legacy/forms/registration/v2/validate")
    fun validateRegistrationInput(@Field("field") type: String, @Field("value") value: String): v_2<ValidateInputResponse>

    @GET("/services/user/v1/lostPassword")
    fun requestPasswordReset(@Query("email") email: String): v_2<SimpleResponse>

    // This sends the same request as requestPasswordReset.
    @GET("/services/user/v1/lostPassword")
    fun sendPasswordReset(@Query("email") email: String): v_2<SimpleResponse>

    @GET("/services/saleform/purchase/v2/list")
    fun getTickets(@Query("current") currentYear: Boolean): v_2<TicketsResponse>

    @GET("/services/saleform/purchase/v2/get")
    fun getTicketById(@Query("id") id: Long): v_2<TicketsResponse>

    // The fixed groupByEvent=true in the path is kept, and keywords is appended after it.
    @GET("/services/feeder/v1/events?groupByEvent=true")
    fun searchEvents(@Query("keywords") query: String): v_2<EventResponse>

    // The part must carry its own name and body, because Retrofit rejects a name on @Part for
    // MultipartBody.Part.
    @Multipart
    @POST("/services/user/image/v2/upload")
    fun uploadPhoto(@Part part: MultipartBody.Part): v_2<PhotoUploadResponse>

    @POST("/services/user/v1/oauth/google")
    fun loginWithGoogle(@Query("accessToken") token: String): v_2<LoginResponse>

    @POST("/services/social/v1/follow/approveRequest")
    fun approveFollowRequest(@Query("userId") userId: Long, @Query("action") action: LikeState): v_2<FollowResponse>

    @POST("/services/user/v1/oauth/facebook")
    fun loginWithFacebook(@Query("accessToken") token: String): v_2<LoginResponse>

    @POST("/services/user/auth/v1/login")
    fun loginWithEmail(@Body request: LoginRequest): v_2<LoginResponse>

    @POST("/services/user/profile/v2/update")
    fun updateProfile(@Body request: UserUpdateRequest): v_2<SimpleResponse>

    // ObjectType and LikeState are sent in their converter's string form. Without a string
    // converter, Retrofit sends toString().
    @POST("/services/social/v1/follow/follow")
    fun setFollowState(@Query("type") objectType: ObjectType, @Query("id") objectId: Long, @Query("action") state: LikeState): v_2<FollowResponse>

    // All four values are encoded = true, so a token or name containing spaces, & or = must be
    // escaped by the caller.
    @POST("/services/user/v1/device")
    fun registerDevice(@Query(value = "deviceToken", encoded = true) token: String, @Query(value = "deviceType", encoded = true) deviceType: String, @Query(value = "deviceOS", encoded = true) deviceOS: String, @Query(value = "deviceName", encoded = true) deviceName: String): v_2<SimpleResponse>

    @POST("/services/user/v1/deleteDevice")
    fun unregisterDevice(@Query("deviceToken") token: String): v_2<SimpleResponse>

    @POST("/services/user/v1/registerEmail")
    fun registerEmail(@Query("email") email: String): v_2<SimpleResponse>

    @POST("/services/user/profile/v1/visibility")
    fun setProfileVisibility(@Query("private") isPrivate: Boolean): v_2<SimpleResponse>

    @POST("/services/user/v1/oauth/facebook/disconnect")
    fun disconnectFacebook(): Completable

    @POST("/services/user/image/v2/delete")
    fun deleteImage(): Completable

    @POST("/services/user/profile/v1/marketingAgreed")
    fun setMarketingAgreed(@Query("agreed") agreed: Boolean): v_2<SimpleResponse>

    @POST("/services/user/account/v1/updateLastActivity")
    fun updateLastActivity(@Query("itemId") id: Long, @Query("itemType") type: String): Completable

    @POST("/services/social/v1/notifications/markSeen")
    fun markNotificationsSeen(): v_2<SimpleResponse>

    @POST("/services/social/v1/feed/welcomeMessage")
    fun enableWelcomeMessage(@Query("enable") enable: Boolean): Completable

    @GET("/services/user/v1/accountExists")
    fun checkAccountExists(@Query("email") email: String): v_2<SimpleResponse>

    // The caller supplies the whole URL, and an absolute one overrides the base URL.
    @GET
    fun getSupportVersion(@Url url: String): v_2<SupportVersionResponse>

    @POST("/legacy/forms/registration/submit")
    fun submitRegistrationLegacy(@Body request: CompleteRegistrationRequest): v_2<SimpleResponse>

    // This posts the same body to the same path as submitRegistrationLegacy.
    @POST("/legacy/forms/registration/submit")
    fun submitRegistration(@Body request: CompleteRegistrationRequest): v_2<SimpleResponse>

    @GET("/services/saleform/card/v1/list")
    fun getCards(): v_2<CardResponse>

    @POST("/services/saleform/card/v1/delete")
    fun deleteCard(@Query("id") cardId: String): Completable
}
