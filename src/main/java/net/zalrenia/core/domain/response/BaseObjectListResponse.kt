/*
 * Base for list responses that also carry related performers, venues, events and schedules.
 * Jackson reads the first three as id-keyed JSON maps through the annotated setters, which keep
 * only the map values as lists. The property setters are hidden from Jackson, so plain JSON arrays
 * are not read into those lists.
 */
package net.zalrenia.core.domain.response

import com.fasterxml.jackson.annotation.JsonIgnore
import com.fasterxml.jackson.annotation.JsonProperty

import app.model.ListResponse

import net.zalrenia.core.domain.model.Event
import net.zalrenia.core.domain.model.Performer
import net.zalrenia.core.domain.model.Schedule
import net.zalrenia.core.domain.model.Venue

abstract class BaseObjectListResponse<T> : ListResponse<T>() {


    @set:JsonIgnore
    var performers: List<Performer> = listOf()

    @set:JsonIgnore
    var venues: List<Venue> = listOf()

    @set:JsonIgnore
    var events: List<Event> = listOf()

    var schedule: List<Schedule> = listOf()

    @JsonProperty
    fun setEvents(events: HashMap<Long, Event>) {
        // Keys are dropped, and the list follows the HashMap's iteration order rather than the
        // JSON order.
        this.events = ArrayList(events.values)
    }

    @JsonProperty
    fun setPerformers(performers: HashMap<Long, Performer>) {
        this.performers = ArrayList(performers.values)
    }

    @JsonProperty
    fun setVenues(venues: HashMap<Long, Venue>) {
        this.venues = ArrayList(venues.values)
    }
}
