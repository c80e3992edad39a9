/*
 * Sends like and follow changes for an object to the remote API and tracks each request in flight
 * under a type-and-id key. setLike stores the requested state under that key and runs the API call
 * through the response transformer. It then saves the response and builds a Like from the server's
 * state, or from the requested state when the server gives none. The pending entry is taken out
 * once a response arrives or on any error. A successful response for type USER whose item is
 * marked isMyFollow also resets two settings flags.
 */
package app.core

import api2.RemoteApi as RestApi
import app.config.ApiService
import app.model.FollowResponseTransformer
import app.model.LikeState
import app.storage.LikeDao
import app.ticket.PendingStore
import app.ticket.RatingDialogHelper
import analytics.AnalyticsTracker
import io.reactivex.Single
import io.reactivex.SingleSource
import storage.UserStore
import storage.SettingsStore
import net.zalrenia.core.domain.model.Like
import net.zalrenia.core.domain.model.ObjectType
import net.zalrenia.core.domain.response.FollowResponse

class LikeService(
    private val api:RestApi,
    private val db: ApiService,
    private val userInteractor: UserStore,
    private val settings: SettingsStore,
    private val likeDao: LikeDao,
    private val analytics: AnalyticsTracker
) {


    private val pendingRequests =PendingStore<String, LikeState>()


    fun pendingKey(type: ObjectType, id:Long):String
    {
        // Joins the type's string form and the id with a '#', so a type printing as USER with id
        // 42 gives "USER#42"; the same key both stores and takes the pending state.
        return "${type}#$id"
    }

    private fun  persistFollowResponse( key:String,type: ObjectType, response: FollowResponse):SingleSource<FollowResponse>
    {
        // The pending entry is released as soon as a response reaches this step, before the save
        // completes.
        pendingRequests.take(key)
        return db.saveFollowFor(response, type)
        }
     private fun  clearPendingOnError(key:String, e: Throwable?):Unit
    {
        pendingRequests.take(key)
    }
    private fun  logFollowResponse( type: ObjectType, response: FollowResponse?):Unit
    {
        // Runs once for every successful request, whatever the object type or the resulting state.
        RatingDialogHelper.incrementCounter()
          response!!.item?.let {
            if (it.isMyFollow && ObjectType.USER === type) {
                resetSettingsFlags()
            }
        }

    }

    private fun buildLike( id:Long, type: ObjectType, requestedState: LikeState, response: FollowResponse?):Like
    {


        // Prefers the state the server reports; when the response has no item or no like status,
        // the state the caller asked for is used instead.
        var newState  = response!!.item?.likeStatus?.likeState

        if (newState==null)
        {
            newState=requestedState
        }
        val likeNew =Like()
        likeNew.id=id
        likeNew.type=type
        likeNew.state=newState

        return likeNew
    }


    fun setLike( type: ObjectType, id:Long, requestedState: LikeState):Single<Like>
    {
        val pendingKey = pendingKey(type, id)
        pendingRequests.store(pendingKey, requestedState)
           // doOnError sits after flatMap, so it clears the pending key when the API call, the
           // transformer or the save fails. doOnSuccess runs before map, so logging sees the raw
           // FollowResponse rather than the built Like.
           return api.follow(type,id, requestedState).compose(
                FollowResponseTransformer(
                    requestedState,
                    id,
                    type
                )
            )
                  .flatMap({persistFollowResponse(pendingKey,type,it)})
                .doOnError({clearPendingOnError(pendingKey,it)})
                    .doOnSuccess({logFollowResponse(type,it)})
                        .map({buildLike(id,type,requestedState,it)})


    }
    private fun  resetSettingsFlags():Unit
    {
        settings.setFfTooltip(false)
        settings.setFfInfoBox(false)
    }

     /**
      * unlikeUser requests UNLIKE and unfollowUser requests DISLIKE; each also records its own
      * analytics event first.
      */
     fun unlikeUser( id:Long):Single<Like>
    {
        analytics.onTabChanged();
        return setLike(ObjectType.USER, id, LikeState.UNLIKE)
    }

    fun unfollowUser( id:Long):Single<Like>
    {
        analytics.onCardListShown();
        return setLike(ObjectType.USER, id, LikeState.DISLIKE)
    }
}
