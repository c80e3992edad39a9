/*
 * Runs text searches for events, venues, performers and users and turns each response into
 * SearchItem rows for display, and it also keeps the recent-search history. searchAll combines the
 * four requests into one list, while the single-type methods return one mapper's output. Event
 * subtitles are the hardest part: they come either from plural count strings or from a chosen
 * schedule's date range and venue locality, and the user's stored locality decides which schedule
 * is chosen.
 */
package app.core

import android.content.Context
import api2.RemoteApi as ContentApi
import app.storage.SearchItemDao
import app.util.DateFormatter
import storage.UserStore
import io.reactivex.Completable
import io.reactivex.Single
import net.zalrenia.core.CoreApp
import net.zalrenia.core.domain.model.Schedule
import net.zalrenia.core.domain.model.SearchItem
import net.zalrenia.core.domain.model.Venue
import net.zalrenia.core.domain.response.EventResponse
import net.zalrenia.core.domain.response.FollowersResponse
import net.zalrenia.core.domain.response.PerformerModelResponse
import net.zalrenia.core.domain.response.VenueModelResponse
import links.PluralResIds

class SearchRepository(
    private val context: Context,
    private val api: ContentApi,
    private val searchItemDao: SearchItemDao,
    private val user: UserStore,
) {

    fun saveRecentItem(item: SearchItem) {
        searchItemDao.insertSingle(item)
    }

    /**
     * The store is asked for 10 recent items.
     */
    fun recentSearches() = searchItemDao.getRecentItems(10)

    fun clearSearchHistory(): Completable {
        // fromCallable defers the clear until subscription and repeats it for every subscriber.
        return Completable.fromCallable {
            searchItemDao.clear()
        }
    }

    fun searchAll(query: String): Single<List<SearchItem>> {
        // zip waits for all four requests. If any of them fails, the whole search fails with that
        // error and no partial list is emitted.
        return Single.zip(
            searchEventsItems(query),
            fetchVenueItems(query),
            fetchPerformerItems(query),
            fetchUserItems(query)
        ) { events, venues, performers, users ->
            combineSearchResults(events, venues, performers, users)
        }
    }

    fun searchEvents(query: String): Single<List<SearchItem>> {
        return searchEventsItems(query)
    }

    fun searchPerformers(query: String): Single<List<SearchItem>> {
        return fetchPerformerItems(query)
    }

    fun searchUsers(query: String): Single<List<SearchItem>> {
        return fetchUserItems(query)
    }

    fun searchVenues(query: String): Single<List<SearchItem>> {
        return fetchVenueItems(query)
    }

    private fun searchEventsItems(query: String): Single<List<SearchItem>> {
        return api.searchEvent(query).map(::mapEventsToSearchItems)
    }

    private fun fetchVenueItems(query: String): Single<List<SearchItem>> {
        return api.searchVenue(query).map(::mapVenuesToSearchItems)
    }

    private fun fetchPerformerItems(query: String): Single<List<SearchItem>> {
        return api.searchPerformer(query).map(::mapPerformersToSearchItems)
    }

    private fun fetchUserItems(query: String): Single<List<SearchItem>> {
        // Only the first page of users is requested.
        return api.searchUsers(query, 1).map(::mapFollowersToSearchItems)
    }

    private fun combineSearchResults(
        events: List<SearchItem>,
        venues: List<SearchItem>,
        performers: List<SearchItem>,
        users: List<SearchItem>
    ): List<SearchItem> {
        // The order differs from the parameter order: events first, then users, performers and
        // venues.
        return ArrayList<SearchItem>().apply {
            addAll(events)
            addAll(users)
            addAll(performers)
            addAll(venues)
        }
    }

    /**
     * The subtitle is the venue's city. The avatar comes from the first image, or is null when the
     * venue has no images.
     */
    private fun mapVenuesToSearchItems(it: VenueModelResponse) =
        it.items.map { venue ->
            SearchItem(
                id = venue.id,
                type = 2,
                title = venue.name,
                subtitle = venue.city,
                avatar = venue.images.orEmpty().firstOrNull()?.getSize("065")
            )
        }

    private fun mapPerformersToSearchItems(it: PerformerModelResponse) =
        it.items.map { performer ->
            SearchItem(
                id = performer.id,
                type = 4,
                title = performer.name,
                subtitle = null,
                avatar = performer.images.orEmpty().firstOrNull()?.getSize("065")
            )
        }

    /**
     * The subtitle is set only when eventsCurrent exists and is above zero. For example, 3 selects
     * the plural form for 3 and fills in 3. Zero or a missing value leaves the subtitle null.
     */
    private fun mapFollowersToSearchItems(it: FollowersResponse) =
        it.users.map { user ->
            SearchItem(
                id = user.id,
                type = 8,
                title = user.name,
                subtitle = user.eventsCurrent?.takeIf { x -> x.toInt() > 0 }?.toInt()?.let {
                    context.resources.getQuantityString(
                        PluralResIds.userEvents, it, user.eventsCurrent?.toInt()
                    )
                },
                avatar = user.getImage("min"),
                promoted = user.promoted
            )
        }

    private fun pickSchedule(schedules: List<Schedule>, venues: List<Venue>): Schedule? {

        // A single schedule is returned whatever its venue. An empty list takes the other branch
        // and yields null.
        return if (schedules.size == 1) {
            schedules.single()
        } else {

            // prefer a schedule whose venue lies in the user's locality
            val result = mutableListOf<Schedule>()
            schedules.forEach { schedule ->
                val venue = venues.find { schedule.venue == it.id }
                // A schedule whose venue is not in the list compares null here, so it is kept only
                // when the user's locality is also null.
                if (venue?.locality?.enumString == user.getLocality())
                    result.add(schedule)
            }
            // When no venue matches the user's locality, the result is null even though schedules
            // exist.
            result.firstOrNull()
        }
    }

    private fun eventSubtitle(schedules: List<Schedule>, response: EventResponse): String? {

        // A null schedule leaves both venue and date null, so the method returns the locality,
        // which is then null too.
        var schedule: Schedule? = pickSchedule(schedules, response.venues)

        val venue = schedule?.let {
            response.venues.find { venue -> venue.id == it.venue }
        }

        val date: String? = schedule?.let {
            DateFormatter.formatDateRange(
                CoreApp.getInstance()!!,
                it.isPermanent, it.start!!, it.end,
                it.isHourIgnore, true
            )
        }

        // A locality named "NULL" counts as empty, which drops it from the subtitle.
        val locality: String? = when (venue?.locality?.name) {
            "NULL" -> ""
            else -> venue?.locality?.name
        }

        // Date D with locality L gives "D, L". Date D with an empty or missing locality gives "D".
        // A missing date gives the locality alone.
        return when {
            date == null -> locality
            locality == null || locality.isEmpty() -> date
            else -> "$date, $locality"
        }
    }

    private fun mapEventsToSearchItems(eventResponse: EventResponse): List<SearchItem> {

        // Each event's schedules are taken from the response-wide schedule list by matching the
        // event id.
        return eventResponse.events.map { event ->
            val schedules =
                eventResponse.schedule.filter { schedule -> schedule.event == event.id }

            val eventSchedules = event.schedulesCount
            val eventVenues = event.venuesCount

            val subtitle: String? = when {

                //jesli ma wiecej niz jeden spektakl
                schedules.size > 1 || eventSchedules > 1 -> {
                    // With schedulesCount 3 and venuesCount 2, the subtitle is the schedule-count
                    // text, a space, then the venue-count text. With venuesCount 1, the
                    // schedule-count text stands alone.
                    val date: String? = when {
                        eventSchedules > 1 -> context.resources.getQuantityString(
                            PluralResIds.scheduleCount,
                            eventSchedules, eventSchedules
                        )
                        else -> null
                    }

                    val venuesString: String? = when {
                        eventVenues > 1 -> context.resources.getQuantityString(
                            PluralResIds.venueCount,
                            eventVenues, eventVenues
                        )
                        else -> null
                    }

                    when {
                        // Reached when the response holds several schedules for the event but
                        // schedulesCount is 1 or less, so the subtitle falls back to a date range
                        // and locality.
                        date == null -> eventSubtitle(schedules, eventResponse)
                        venuesString != null -> {
                            val venue = venuesString
                            "$date $venue"
                        }
                        else -> date
                    }
                }
                else -> eventSubtitle(schedules, eventResponse)
            }

            // The avatar is null when the event's images are null or empty.
            SearchItem(
                id = event.id,
                type = 1,
                title = event.name,
                subtitle = subtitle,
                avatar = event.images?.firstOrNull()?.getSize("065")
            )
        }
    }

    companion object {
    }
}
