/*
 * Presents a paged list of events a user follows, either upcoming or past. restoreState must run
 * first. It picks the profile user from the arguments, falling back to the logged user, records
 * pastEvents, and checks that showing one's own list requires a login. The resolved userId then
 * drives cachedItems, loadPageData and buildRequest, which saves the page and follows schedules
 * for the logged user.
 */
package app.filter

import android.content.Context
import android.os.Bundle
import app.R
import app.event.view.EventDetailView
import app.eventfilter.FilterListFragment
import app.model.EventSummary
import di.component.Injector as AppComponent
import io.reactivex.Observable
import io.reactivex.Single
import javax.inject.Inject
import net.zalrenia.core.domain.response.EventResponse
import storage.UserStore

class LikedEventsFragment : EventListBasePresenter<EventDetailView>() {

    @Inject
    lateinit var userInteractor: UserStore

    /**
     * Zero means no profile user was chosen, and userId then resolves to the logged user.
     */
    private var profileUserId: Long = 0
    var pastEvents = false
        private set

    init {
        AppComponent.get().inject(this)
    }

    companion object Factory {

        fun newInstance(userId: Long, pastEvents: Boolean) = FilterListFragment().apply {
            arguments = Bundle().apply {
                putLong("arg_user_id", userId)
                putBoolean("arg_past_events", pastEvents)
            }
        }
    }

    private val userId: Long
        get() = if (profileUserId == 0L) userInteractor.getUserId() else profileUserId

    val isOwnProfile: Boolean
        get() = userId == userInteractor.getUserId()


    override val filterKey: FilterKey
        get() = Pair("LikedEvents", 0L)

    override val cachedItems: Observable<List<EventSummary>>
        get() = repository.getFollowedEvents(user = userId, historic = pastEvents)

    override fun getEmptyMessage(context: Context): CharSequence =
        context.getString(R.string.empty_liked_events)

    override fun onDataLoaded(response: EventResponse) {
        super.onDataLoaded(response)
        retryRequest()
    }


    override fun restoreState(state: Bundle?, argument: Bundle?) {
        if (shouldSkipRestore(state)) return
        var userId = userInteractor.getUserId()
        // getLong returns 0 for a missing key, so only a positive id replaces the logged user; for
        // example, 0 or -5 keeps the logged user's id.
        argument?.getLong("arg_user_id")?.let { id ->
            if (id > 0) {
                userId = id
            }
        }
        this.profileUserId = userId
        pastEvents = argument?.getBoolean("arg_past_events") ?: false
        // isOwnProfile is true when the resolved id equals the logged user's id, so an own list
        // without a login throws IllegalStateException here.
        check(!isOwnProfile || userInteractor.isLogged()) { "Cannot show your profile and don't be logged it" }
        setupFacebookLogin()
    }

    override fun loadPageData(page: Int): Single<EventResponse> {
        return repository.getUserEvents(page, userId, pastEvents)
    }

    override fun buildRequest(events: EventResponse): Single<EventResponse> =
        repository.saveResponseWithFollows(events, page, userId).flatMap {
            repository.followSchedules(events, !pastEvents, page, userInteractor.getUserId())
        }

}
