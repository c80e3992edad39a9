/*
 * Maps the link between an event and a venue to and from a row holding two id columns, "event" and
 * "venue". The private reader takes those columns from the cursor's current row. It keeps the
 * EventVenue default for any column the query did not select.
 */
package app.database.mapper

import android.content.ContentValues
import android.database.Cursor
import app.util.DateFormatter.prefixWith
import net.zalrenia.core.domain.model.EventVenue

object EventVenueMapper {

    private fun readEventVenue(cursor: Cursor, prefix: String?): EventVenue {
        val eventIndex = cursor.getColumnIndex(prefixWith("event", prefix))
        val venueIndex = cursor.getColumnIndex(prefixWith("venue", prefix))

        val eventVenue = EventVenue()
        if (eventIndex >= 0) {
            eventVenue.eventId = cursor.getLong(eventIndex)
        }

        if (venueIndex >= 0) {
            eventVenue.venueId = cursor.getLong(venueIndex)
        }
        return eventVenue
    }

    // Reader whose column names are resolved with the given prefix
    private fun createEventVenueReader(prefix: String?): (Cursor) -> EventVenue = { cursor ->
        readEventVenue(cursor, prefix)
    }

    private val eventVenueReader: (Cursor) -> EventVenue = createEventVenueReader(null)

    /**
     * Returns the same map as buildValues, which it delegates to.
     */
    fun toValues(item: EventVenue): ContentValues = buildValues(item)

    fun buildValues(item: EventVenue): ContentValues {
        val values = ContentValues()
        values.put("event", item.eventId)
        values.put("venue", item.venueId)
        return values
    }

}
