package app.core

import ad.a_2
import app.model.EventSummary
import app.model.LikeState
import app.storage.EventDao
import app.storage.FollowerTable
import app.storage.LikeDao
import api2.RestApi
import cc.p_2
import storage.UserStore
import net.zalrenia.core.CoreApp
import net.zalrenia.core.domain.model.FeaturedProfile
import net.zalrenia.core.domain.model.Like
import net.zalrenia.core.domain.model.ObjectType

class LikeRepository(private val api: RestApi)
{
    private var refreshNeeded = true
    private val featuredSubject = a_2.x0<List<FeaturedProfile>>()
    lateinit var  eventDao: EventDao
    var featuredDao:FollowerTable?=null
    lateinit var  likeDao: LikeDao
    lateinit var userInteractor: UserStore
    /**
     * Fills the lateinit fields; calling loadEvents or followLike before they are set throws
     * UninitializedPropertyAccessException.
     */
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
    fun loadEvents(ids:Collection<Long>):p_2<List<EventSummary>>
    {
      // Schedules are looked up for the current user.
      return  eventDao!!.observeSchedules(ids.toTypedArray(), userInteractor!!.getUserId())
    }
    fun followLike(type: ObjectType, id:Long):p_2<Like>
    {
       return likeDao!!.getLike(type, id, userInteractor!!.getUserId())
    }
    fun observeLikeState(type: ObjectType, id:Long):p_2<LikeState>
    {
        // Emits the state of each Like that the DAO query for the current user yields.
        return followLike(type,id).X({this.getLikeState(it)})
    }
}
