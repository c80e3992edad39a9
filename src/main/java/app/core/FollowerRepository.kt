/*
 * Loads the signed-in user's profile and uploads or deletes the profile picture, working across
 * the remote API, a local store and a follower table. loadCurrentUserProfile fetches the profile,
 * copies it into UserStore, marks the user logged in and reports it to analytics. It then saves it
 * through db.saveFollower, whose result is what callers receive. uploadImage reports an upload as
 * a Flowable: fractional progress items while bytes are written, then one final item carrying the
 * server response.
 */
package app.core

import analytics.AnalyticsTracker
import api2.RemoteApi as GooutApi
import io.reactivex.BackpressureStrategy
import io.reactivex.Completable
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter
import io.reactivex.Single
import io.reactivex.SingleTransformer
import io.reactivex.Observable
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import app.config.ApiService
import app.storage.FollowerTable
import net.zalrenia.core.domain.model.Follower
import net.zalrenia.core.domain.model.UploadProgress
import net.zalrenia.core.domain.model.User
import net.zalrenia.core.domain.request.CountingRequestBody
import net.zalrenia.core.domain.response.FollowerResponse
import storage.UserStore
import java.io.File

open class FollowerRepository(private val analytics: AnalyticsTracker, private val userInteractor: UserStore, private val api: GooutApi, private val db: ApiService,
                              private val followerDao: FollowerTable) {
  /**
   * Side effects run only on success; an error skips both the logged-in flag and analytics
   * tracking.
   */
  private fun mapFollowerResponse(): SingleTransformer<FollowerResponse, FollowerResponse> {
    return SingleTransformer { observable ->
      observable.doOnSuccess { followerResponse ->
        userInteractor.setLogged(true)
        val user = User.fromResponse(followerResponse)
        analytics.trackUser(user)
      }
    }
  }

  fun loadCurrentUserProfile(): Single<FollowerResponse> {
    return api.profile
        .doOnSuccess { userInteractor.updateFromFollower(it) }
        .compose(mapFollowerResponse())
        .flatMap { db.saveFollower(it) }
  }

  /**
   * Emits type 1 items with a fraction while bytes are written, then a type 2 item with 100.0 and
   * the response. BUFFER keeps every progress item when the subscriber falls behind.
   */
  fun uploadImage(image: File): Flowable<UploadProgress> {

    return Flowable.create<UploadProgress>({ emitter ->
      val part = createImagePart(image, emitter)
      // blockingGet runs the upload on the subscribing thread, and an exception thrown inside
      // create is delivered to onError.
      val response = api.uploadPhoto(part).blockingGet()
      emitter.onNext(UploadProgress(100.0, 2, null, response))
      emitter.onComplete()
    }, BackpressureStrategy.BUFFER)
  }

  /**
   * Deletes the signed-in user's profile picture (its callers then reload the profile); only
   * completion or failure is reported.
   */
  fun getFollowerCount(): Completable {
    return deleteImage()
  }

  fun syncFollowerCount(): Single<Int> {
    return db.syncFollowerCount()
  }

  fun deleteImage(): Completable {
    return api.deleteImage()
  }

  val followers: Observable<Follower>
    get() {
      // The current user id is passed as both arguments.
      return followerDao.findFollowerWithRequest(userInteractor.getUserId(), userInteractor.getUserId())
    }

  private fun createImagePart(image: File, emitter: FlowableEmitter<UploadProgress>): MultipartBody.Part {
    val body = createCountingBody(image, emitter)
    return MultipartBody.Part.createFormData("image", image.name, body)
  }

  /**
   * Progress is bytesWritten divided by contentLength, so 250 of 1000 bytes gives 0.25. A
   * contentLength of 0 yields NaN or Infinity from Double division rather than an exception.
   */
  private fun createCountingBody(image: File, emitter: FlowableEmitter<UploadProgress>): RequestBody {
    val body: RequestBody = createJpegBody(image)
    return CountingRequestBody(
      body,
      { bytesWritten: Long, contentLength: Long ->
        emitter.onNext(
          UploadProgress(bytesWritten.toDouble() / contentLength, 1, null)
        )
      }
    )
  }

  private fun createJpegBody(image: File): RequestBody {
    // Always labelled image/jpeg, whatever the file's actual format.
    return image.asRequestBody("image/jpeg".toMediaTypeOrNull())
  }
}
