/*
 * Stores one event id paired with one venue id as a database row; EventVenueMapper builds the
 * values, with one method for updates and another for full writes.
 */
package net.zalrenia.core.domain.model

import android.content.ContentValues
import app.database.mapper.EventVenueMapper
import net.zalrenia.core.domain.model.base.DbEntity

class EventVenue(
    var eventId: Long = 0,
    var venueId: Long = 0
) : DbEntity() {

    override fun toUpdateValues(): ContentValues {
        return EventVenueMapper.buildValues(this)
    }

    override fun toContentValues(): ContentValues {
        return EventVenueMapper.toValues(this)
    }

    companion object {
        /**
         * Column names for the two ids.
         */
        const val COL_EVENT = "event"
        const val COL_VENUE = "venue"
    }
}
