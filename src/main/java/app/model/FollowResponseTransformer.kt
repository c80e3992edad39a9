/*
 * Wraps a follow request so that a login failure undoes the locally stored follow action.
 * ApiService is injected during construction, before apply can run. apply adds an error hook that
 * handles InvalidLoginException and UserNotLoggedException by deleting the stored object for this
 * action, type and id. The error itself still reaches subscribers, and other errors pass through
 * untouched.
 */
package app.model

import io.reactivex.Single
import io.reactivex.SingleSource
import io.reactivex.SingleTransformer
import app.config.ApiService
import javax.inject.Inject
import net.zalrenia.core.CoreApp
import net.zalrenia.core.domain.exception.InvalidLoginException
import net.zalrenia.core.domain.exception.UserNotLoggedException
import net.zalrenia.core.domain.model.ObjectType
import net.zalrenia.core.domain.response.FollowResponse

class FollowResponseTransformer(private val action: LikeState, private val itemId: Long,
                                         private val itemType: ObjectType) :
    SingleTransformer<FollowResponse, FollowResponse> {

    @Inject
    lateinit var db: ApiService

    init {
        CoreApp.appComponent().inject(this)
    }

    private fun onError(t: Throwable) {
        when (t) {
            is InvalidLoginException,
            is UserNotLoggedException ->  db.deleteObject(action, itemType, itemId)
        }
    }

    override fun apply(upstream: Single<FollowResponse>): SingleSource<FollowResponse> = upstream
        .doOnError(this::onError)
}
