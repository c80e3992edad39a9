/*
 * Venue list for one category. The category id is read from the fragment arguments and then used
 * to fetch pages from the API, store them and read the local list back. After each page is stored,
 * likes for its venues are fetched and saved in the background.
 */
package app.venue.presenter

import android.os.Bundle
import bus.EventBus
import io.reactivex.Observable
import io.reactivex.Single
import logging.Logger
import net.zalrenia.core.domain.model.Category
import net.zalrenia.core.domain.model.Venue
import net.zalrenia.core.domain.response.LikeResponse
import net.zalrenia.core.domain.response.VenueModelResponse
import venue2.VenueTabFragment

class CategoryVenueFragment : VenueBaseFragment() {

    /**
     * Stays 0 until restoreArguments runs; a missing argument yields -1.
     */
    private var categoryId: Long = 0

    private fun onLikesLoaded(response: LikeResponse?) {}

    /**
     * Runs at construction, before restoreArguments can trigger any load.
     */
    init {
        EventBus.get().register(this)
        injection.EventBus.component().injectCategoryVenueFragment(this)
    }

    override fun networkObservable(page: Int): Single<VenueModelResponse> {
        return api.getVenues(categoryId, page)
    }

    /**
     * Passes the stored response on unchanged; the like refresh is a side effect, and its outcome
     * does not affect this Single.
     */
    override fun buildRequest(response: VenueModelResponse): Single<VenueModelResponse> {
        return db.updateVenueById(response, categoryId, page)
            .doOnSuccess { reloadResponseLikes(it) }
    }

    private fun reloadResponseLikes(response: VenueModelResponse) {
        // Failures are only logged; the result arrives on the main thread.
        addSubscription(api.likeVenues(response.items).flatMap(db::saveLike)
            .compose(singleMain())
            .subscribe(::onLikesLoaded, Logger::logError))
    }

    override fun getCacheKey(): Pair<String, Long> {
        return Pair("CategoryVenue", categoryId)
    }

    override fun loadVenues(): Observable<List<Venue>> {
        return db.getVenuesInCountry(categoryId)
    }

    override fun restoreArguments(savedState: Bundle?, arguments: Bundle) {
        // A skipped restore leaves categoryId and loading untouched; otherwise loading starts
        // right after the id is set.
        if (shouldSkipRestore(savedState)) return
        categoryId = arguments.getLong("arg_category", -1L)
        loadInitial()
    }


    companion object Factory {
        fun newInstance(category: Category): VenueTabFragment {
            val fragment = VenueTabFragment()
            fragment.arguments = Bundle().apply { putLong("arg_category", category.id) }
            return fragment
        }
    }
}
