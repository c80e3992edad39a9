/*
 * Links the signed-in account to Facebook, unlinks it, and exposes the connection state kept in
 * UserStore. connectFacebook sends the token to the login endpoint and reloads the profile. It
 * stores the profile's Facebook id and auto-follow flag, then runs performAutoFollow2 only if that
 * stored flag is true. disconnectFacebook clears the stored id once the server call completes, so
 * isConnected follows whichever call succeeded last.
 */
package app.core

import api.GooutApi
import io.reactivex.Completable
import io.reactivex.Single
import com.facebook.AccessToken
import errors.mapError
import retrofit2.HttpException
import logging.Logger
import net.zalrenia.core.domain.exception.FacebookConnectException
import net.zalrenia.core.domain.response.FacebookAutoFollowResponse
import net.zalrenia.core.domain.response.FollowerResponse
import storage.UserStore
import java.net.HttpURLConnection

class FacebookConnector(private val userInteractor: UserStore, private val api: GooutApi, private val apiDescription: api2.RemoteApi) {
  fun connectFacebook(accessToken: AccessToken): Completable {
    val connected =  api.loginWithFacebookToken(accessToken.token)
      .mapError { t ->
          if (t is HttpException && t.code() == HttpURLConnection.HTTP_CONFLICT) {
            // A 409 Conflict response becomes a FacebookConnectException; any other error passes
            // through as it is.
            FacebookConnectException("Email is already in use")
          } else {
            t
          }
        }
        .flatMap { apiDescription.profile }
        .doOnSuccess { followerResponse ->
            val user = followerResponse.user
            userInteractor.setFacebookId(user?.facebookId)
            // A missing user or a null flag stores false, because only an explicit true passes the
            // comparison.
            userInteractor.setFbAutoFollow(user?.facebookAutoFollowFriends == true)
        }

    // This flag is read after the profile is reloaded. The value stored by this connect decides
    // whether auto-follow runs.
    val completable = connected.flatMapCompletable {
      if (userInteractor.isFbAutoFollow()) {
        performAutoFollow2().ignoreElement()
      } else {
        Completable.complete()
      }
    }
    return completable
  }


  fun disconnectFacebook(): Completable {
    return apiDescription.disconnectFacebook()
        .doOnComplete { userInteractor.setFacebookId(null) }
  }

  /**
   * True whenever an id is stored; connectFacebook sets it from the profile and disconnectFacebook
   * clears it.
   */
  val isConnected: Boolean
    get() = userInteractor.getFacebookId() != null

  val followers: Single<FollowerResponse>
    get() = api.getFollowerCount()

  /**
   * Depends only on the stored origin value, not on the auto-follow flag saved by connectFacebook.
   */
  val isAutoFollowEnabled: Boolean
    get() = userInteractor.getOrigin() == 1;

  /**
   * On success, records that auto-follow ran and stores the newly followed count; connectFacebook
   * drops the response, so only these stored values remain.
   */
  fun performAutoFollow2(): Single<FacebookAutoFollowResponse> {
    return apiDescription.autofollowFacebook().doOnSuccess { response ->
      Logger.log("Autofollow completed with followed: " + response.newlyFollowedCount)
      userInteractor.markAutoFollowDone()
      userInteractor.setFbAutoFollowUsers(response.newlyFollowedCount)
    }
  }
}
