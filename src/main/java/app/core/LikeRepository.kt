/*
 * Exposes observable reads of event summaries and like records from local storage, each scoped to
 * the current user's id. The init block fills the dependencies through component injection, so the
 * lateinit DAOs and user store must be bound there before any read runs. observeLikeState reuses
 * the Like stream from followLike and maps each emitted record down to its state.
 */
package app.core

import io.reactivex.subjects.BehaviorSubject
import app.model.EventSummary
import app.model.LikeState
import app.storage.EventDao
import app.storage.FollowerTable
import app.storage.LikeDao
import api2.RemoteApi as RestApi
import io.reactivex.Observable
import storage.UserStore
import net.zalrenia.core.CoreApp
import net.zalrenia.core.domain.model.FeaturedProfile
import net.zalrenia.core.domain.model.Like
import net.zalrenia.core.domain.model.ObjectType

class LikeRepository(private val api: RestApi)
{
    private var refreshNeeded = true
    private val featuredSubject = BehaviorSubject.create<List<FeaturedProfile>>()
    lateinit var  eventDao: EventDao
    var featuredDao:FollowerTable?=null
    lateinit var  likeDao: LikeDao
    lateinit var userInteractor: UserStore
    init {
        CoreApp.getComponent().inject(this)
    }

    fun requestRefresh()
    {
        refreshNeeded=true
    }
    private fun getLikeState(like: Like):LikeState  {
        return like.state
    }
    fun loadEvents(ids:Collection<Long>):Observable<List<EventSummary>>
    {
      // The id collection is copied into an array for the DAO query, and the DAO's stream is
      // returned unchanged to the caller.
      return  eventDao!!.observeSchedules(ids.toTypedArray(), userInteractor!!.getUserId())
    }
    fun followLike(type: ObjectType, id:Long):Observable<Like>
    {
       return likeDao!!.getLike(type, id, userInteractor!!.getUserId())
    }
    fun observeLikeState(type: ObjectType, id:Long):Observable<LikeState>
    {
        return followLike(type,id).map({this.getLikeState(it)})
    }
}
