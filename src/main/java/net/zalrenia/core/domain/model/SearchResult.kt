/*
 * Collects search hits split into events, venues and performers, and counts them with a null list
 * counted as zero.
 */
package net.zalrenia.core.domain.model

class SearchResult {

    var events: List<Event>? = null

    var venues: List<Venue>? = null

    var performers: List<Performer>? = null

    private fun nullCheck(data: List<*>?) = if (data == null) 0 else data.size

    private fun eventsCount() = nullCheck(events)

    private fun venuesCount() = nullCheck(venues)

    private fun performersCount() = nullCheck(performers)

    /**
     * For example, 3 events, null venues and 2 performers give 5.
     */
    fun count() = eventsCount() + venuesCount() + performersCount()

    override fun toString(): String {
        return "SearchResult{events=${eventsCount()}, venues=${venuesCount()}, performers=${performersCount()}}"
    }


}
