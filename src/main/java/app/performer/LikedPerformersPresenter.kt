/*
 * Presenter for the performers liked by one user, chosen from fragment arguments: it reads the
 * local list through db and pages remote results through api. Each fetched page is saved to db,
 * then like data for its items is fetched and saved, all keyed by the same userId. loadArguments
 * sets userId before calling refreshAll, so every source started there uses that id.
 */
package app.performer

import android.os.Bundle
import app.presenter.BaseDataPresenter as LoadPresenter
import io.reactivex.Observable
import io.reactivex.Single
import javax.inject.Inject
import net.zalrenia.core.domain.model.Performer
import net.zalrenia.core.domain.response.PerformerModelResponse
import performer.di.PerformerComponentProvider
import storage.UserStore
import ui.performer.FavoritePerformersFragment
import java.util.concurrent.TimeUnit

/**
 * presenter for retrieving list of liked performers for one user
 */
class LikedPerformersPresenter : PerformerListPresenter() {

    /**
     * Zero until loadArguments runs; after that it is the argument id if positive, else the
     * current user's id.
     */
    private var userId = 0L
    @Inject lateinit var userInteractor: UserStore

    companion object Factory {
        /**
         * create list of performers either for current user or for another
         *
         * @param userId   id of user (if not positive, it will show current user)
         */
        fun newInstance(userId: Long = -1L) : FavoritePerformersFragment {

            val args = Bundle()
            // Read back in loadArguments; the default -1 is not positive, so it resolves to the
            // current user, as 0 would.
            args.putLong("arg_user", userId)
            val fragment = FavoritePerformersFragment()
            fragment.arguments = args
            return fragment
        }

    }

    init {
        PerformerComponentProvider.component.inject(this)
    }

    override fun loadItems(): Observable<List<Performer>> {
        // Fails the stream if db emits nothing for one minute.
        return db.getPerformers(userId).timeout(1, TimeUnit.MINUTES)
    }

    override fun loadArguments(savedInstanceState: Bundle?, arguments: Bundle) {
        if (shouldSkipRestore(savedInstanceState)) return

        val currentUserId = userInteractor.getUserId()
        val userIdArg = arguments.getLong("arg_user", -1)
        // Example: argument 42 gives 42; argument -1 or 0 gives the current user's id.
        userId = if (userIdArg > 0) userIdArg else currentUserId

        refreshAll()
    }

    override fun fetchPage(page: Int)  = api.getPerformers(page, userId)

    override fun buildRequest(response: PerformerModelResponse): Single<PerformerModelResponse> =
            db.updatePerformerById(response,page,userId)
                    .flatMap{
                        // Likes are fetched only after the page is saved; if any returned item has
                        // isMyFollow, the load state is set to EMPTY before the likes are stored.
                        api.likePerformersForUser(response.items, userId).flatMap {
                            if (it.items.any{ it.isMyFollow} ) {
                                setState(LoadPresenter.LoadState.EMPTY)
                            }
                            db.updateLike(it, page, userId) }
                    }.map{ response }

    override fun onDataLoaded(data: PerformerModelResponse) {
        super.onDataLoaded(data)
        retryRequest()
    }


    override val analyticsKey: Pair<String, Long>
        get() = Pair("PerformerLiked", userId)

    /**
     * True when no positive argument was given, and also when the argument equals the current id.
     */
    fun isCurrentUser() = userId == userInteractor.getUserId()
}
