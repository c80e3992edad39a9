/*
 * Declares the Retrofit calls to the social service for invite limits, shared lists, friends, user
 * search and sharing. Each method returns an RxJava Single that Retrofit builds from the
 * annotations, so a request runs only when a caller subscribes. The GET calls send their arguments
 * as query parameters. The two share calls post form fields and put the object type into the URL
 * path.
 */
package app.social.api

import io.reactivex.Single
import net.zalrenia.core.domain.model.ObjectType
import net.zalrenia.core.domain.response.FollowersResponse
import net.zalrenia.core.domain.response.InviteFollowersResponse
import net.zalrenia.core.domain.response.InviteLimitResponse
import net.zalrenia.core.domain.response.InviteesResponse
import invite2.InviteResponse
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Endpoints for invite counts, shared lists, friend search and sharing with followers; all return
 * Single-wrapped responses.
 */
interface SocialApi {

    @GET("/services/social/v1/user/inviteCounts")
    fun inviteLimit() : Single<InviteLimitResponse>

    @GET("/services/social/v1/user/sharedList")
    fun invitees(@Query("type") objectType: ObjectType,
                        @Query("id") objectId: Long) : Single<InviteesResponse>

    @GET("/services/social/v1/user/friends")
    fun friends(@Query("page") page:Int, @Query("type") objectType: String) : Single<FollowersResponse>

    /**
     * Retrofit leaves out query parameters whose value is null, so a call with only query and page
     * sends no type and no id.
     */
    @GET("/services/social/v1/user/search")
    fun searchInviteUser(@Query("query") query: CharSequence?,
                         @Query("page") page:Int,
                         @Query("type") objectType:String? = null,
                         @Query("id") objectId:Long? = null) : Single<InviteFollowersResponse>

    /**
     * The object type fills the {type} path segment. Each element of the id list is sent as its
     * own repeated form field, and an empty list sends no excludedIds field at all.
     */
    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded; charset=UTF-8")
    @POST("/services/social/{type}/v1/shareWithAllFollowers")
    fun shareWithAllFollowers(@Field("id") id: Long,
                            @Path("type") type: String,
                            @Field("excludedIds") exclude: List<Long>) : Single<InviteResponse>

    @FormUrlEncoded
    @Headers("Content-Type: application/x-www-form-urlencoded; charset=UTF-8")
    @POST("/services/social/{type}/v1/shareWithSelected")
    fun shareWithSelected(@Field("id") id: Long,
                            @Path("type") type: String,
                            @Field("userIds") included: List<Long>) : Single<InviteResponse>
}
