/*
 * Supplies the liked venues of one user to a base class that drives paging and caching.
 * restoreArguments resolves userId from the "arg_user" argument, falls back to the logged-in user,
 * and then calls loadInitial. userId also keys the cache through getCacheKey. Each page comes from
 * api.getVenue(page, userId). buildRequest saves the page with db.saveVenue, fetches like data for
 * its items, stores that data with db.updateLike, and emits the original network response. After
 * the base handling, onDataLoaded calls retryRequest.
 */
package app.venue.presenter

import android.os.Bundle
import app.presenter.BaseDataPresenter
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.SingleSource
import kotlin.Pair
import injection.EventBus
import javax.inject.Inject
import net.zalrenia.core.domain.model.Venue
import net.zalrenia.core.domain.response.LikeResponse
import net.zalrenia.core.domain.response.VenueModelResponse
import storage.UserStore
import venue2.VenueSearchFragment
import java.util.concurrent.TimeUnit

class LikedVenuesPresenter:VenueBaseFragment() {

    @Inject
    lateinit var userInteractor: UserStore
    /**
     * Stays 0 until restoreArguments sets it, so the cache key, loadVenues and page requests use 0
     * before that.
     */
    private var userId = 0L

    override fun getCacheKey() = Pair("VenueLiked",userId)

    init {
        EventBus.component().injectLikedVenuesPresenter(this)
    }

    override fun loadVenues(): Observable<List<Venue>> {
       // If db emits nothing for one minute, the observable fails with a timeout error.
       return db.getVenues(userId).timeout(1, TimeUnit.MINUTES)
    }

    override fun restoreArguments(state: Bundle?, bundle: Bundle) {
        // When shouldSkipRestore returns true, userId keeps its value and no load starts.
        if (shouldSkipRestore(state)) return
        val currentUserId = userInteractor.getUserId()
        // Examples: arg_user 42 gives 42. A missing argument (-1) or 0 fails takeIf, which yields
        // null, so the logged-in user's id is used.
        userId = bundle.getLong("arg_user", -1L).takeIf { it > 0L }
            ?: currentUserId
        loadInitial()
    }

    override fun networkObservable(page: Int): Single<VenueModelResponse> {
        return api.getVenue(page,userId)
    }

    fun isOwnProfile(): Boolean {
        return userId==userInteractor.getUserId()
    }

    override fun onDataLoaded(res: VenueModelResponse) {
        super.onDataLoaded(res)
        retryRequest()
    }

    override fun buildRequest(response: VenueModelResponse):Single<VenueModelResponse> {
        // The page is saved before like data is requested for it. returnResponse then emits the
        // network response, not the saved one.
        return db.saveVenue(response,page,userId).flatMap { loadLikedVenues(response,it) }
                .map { returnResponse(response, it) }
    }

    private fun loadLikedVenues(response: VenueModelResponse, savedResponse: VenueModelResponse): SingleSource<LikeResponse> {
        return api.likeVenuesForUser(response.items,userId).flatMap { onFollowsLoaded(it) }
    }
    private fun onFollowsLoaded(likeResponse: LikeResponse): SingleSource<LikeResponse> {
        // If any like item has isMyFollow set, the state becomes EMPTY, and db.updateLike still
        // runs either way.
        val hasMyFollow = likeResponse.items.firstOrNull { it.isMyFollow }!=null
        if (hasMyFollow) {
            setState(BaseDataPresenter.LoadState.EMPTY)
        }
        return db.updateLike(likeResponse,page,userId)
    }

    private fun returnResponse(response: VenueModelResponse, likeResponse: LikeResponse): VenueModelResponse {
        return response
    }

    companion object {

        /**
         * The default of -1 makes restoreArguments fall back to the logged-in user.
         */
        fun newInstance(userId:Long=-1L): VenueSearchFragment {
            val fragment = VenueSearchFragment()
            val bundle = Bundle()
            bundle.putLong("arg_user", userId)
            fragment.arguments = bundle
            return fragment
        }
    }


}
