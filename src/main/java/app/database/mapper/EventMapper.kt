/*
 * Converts events between database rows and Event objects, and builds an event from a network
 * response. readEvent reads the cursor's current row by column name, so a query may select any
 * subset of columns and the fields it leaves out keep their Event defaults. toValues goes the
 * other way, adding one ContentValues entry per stored column, and toValuesWithId adds the
 * event_id key. assembleEvent attaches the response's schedules to its first event and links each
 * schedule to its venue.
 */
package app.database.mapper

import android.content.ContentValues
import android.database.Cursor
import app.util.DateFormatter.prefixWith
import app.util.DateFormatter.removeAccents
import net.zalrenia.core.domain.model.Event
import net.zalrenia.core.domain.response.EventResponse

object EventMapper {
    /**
     * Reads only the row the cursor currently points to and never moves the cursor, so the caller
     * must position it first. Each column name is passed through prefixWith with the given prefix
     * before lookup.
     */
    private fun readEvent(cursor: Cursor, prefix: String?): Event {
        // getColumnIndex returns -1 for a column absent from the result. Every assignment below
        // checks for a non-negative index, so a missing column leaves that field at its Event
        // default instead of throwing.
        val performerIndex = cursor.getColumnIndex(prefixWith("performers", prefix))
        val idIndex = cursor.getColumnIndex(prefixWith("event_id", prefix))
        val nameIndex = cursor.getColumnIndex(prefixWith("name", prefix))
        val textIndex = cursor.getColumnIndex(prefixWith("text", prefix))
        val urlIndex = cursor.getColumnIndex(prefixWith("url", prefix))
        val showingScheduleIndex = cursor.getColumnIndex(prefixWith("base_schedule", prefix))
        val mainImageIndex = cursor.getColumnIndex(prefixWith("main_image", prefix))
        val scoreIndex = cursor.getColumnIndex(prefixWith("score", prefix))
        val tagsIndex = cursor.getColumnIndex(prefixWith("tags", prefix))
        val isEnglishFriendly = cursor.getColumnIndex(prefixWith("english_friendly", prefix))
        val isAuthorIndex = cursor.getColumnIndex(prefixWith("author", prefix))
        val directorIndex = cursor.getColumnIndex(prefixWith("director", prefix))
        val addedPerformersIndex = cursor.getColumnIndex(prefixWith("added_performers", prefix))
        val originalNameIndex = cursor.getColumnIndex(prefixWith("original_name", prefix))
        val releaseIndex = cursor.getColumnIndex(prefixWith("release", prefix))
        val rating = cursor.getColumnIndex(prefixWith("rating", prefix))
        val csfd = cursor.getColumnIndex(prefixWith("csfd", prefix))
        val imdb = cursor.getColumnIndex(prefixWith("imdb", prefix))
        val filmweb = cursor.getColumnIndex(prefixWith("filmweb", prefix))
        val length = cursor.getColumnIndex(prefixWith("length", prefix))
        val categories = cursor.getColumnIndex(prefixWith("categories", prefix))
        val category = cursor.getColumnIndex(prefixWith("category", prefix))
        val venueCount = cursor.getColumnIndex(prefixWith("venue_count", prefix))
        val scheduleCount = cursor.getColumnIndex(prefixWith("schedule_count", prefix))
        val parentEventIndex = cursor.getColumnIndex(prefixWith("parent_event", prefix))
        val pareEventName = cursor.getColumnIndex(prefixWith("parent_event_name", prefix))

        val event = Event()
        if (idIndex >= 0) {
            event.id = cursor.getLong(idIndex)
        }
        if (performerIndex >= 0) {
            event.setPerformers(cursor.getString(performerIndex))
        }
        if (nameIndex >= 0) {
            // A null name becomes an empty string, so name is never null after this read.
            event.name = cursor.getString(nameIndex) ?: ""
        }
        if (textIndex >= 0) {
            event.text = cursor.getString(textIndex)
        }
        if (urlIndex >= 0) {
            event.url = cursor.getString(urlIndex)
        }
        if (showingScheduleIndex >= 0) {
            event.showingSchedule = cursor.getLong(showingScheduleIndex)
        }
        if (mainImageIndex >= 0) {
            event.mainImage = cursor.getString(mainImageIndex)
        }
        if (scoreIndex >= 0) {
            event.score = cursor.getLong(scoreIndex)
        }
        if (tagsIndex >= 0) {
            event.setTags(cursor.getString(tagsIndex))
        }
        if (categories >= 0) {
            event.categoryList = cursor.getString(categories)
        }
        if (isEnglishFriendly >= 0) {
            // Any non-zero integer counts as true: 1 or 2 both give true, and 0 gives false. This
            // matches the 1 or 0 that toValues writes.
            event.isEnglishFriendly = cursor.getInt(isEnglishFriendly) != 0
        }
        if (isAuthorIndex >= 0) {
            event.author = cursor.getString(isAuthorIndex)
        }

        if (directorIndex >= 0) {
            event.director = cursor.getString(directorIndex)
        }

        if (addedPerformersIndex >= 0) {
            event.addedPerformers = cursor.getString(addedPerformersIndex)
        }

        if (originalNameIndex >= 0) {
            event.originalName = cursor.getString(originalNameIndex)
        }

        if (releaseIndex >= 0) {
            event.release = cursor.getString(releaseIndex)
        }

        if (rating >= 0) {
            event.rating = cursor.getInt(rating)
        }

        if (csfd >= 0) {
            event.csfd = cursor.getString(csfd)
        }

        if (imdb >= 0) {
            event.imdb = cursor.getString(imdb)
        }

        if (filmweb >= 0) {
            event.filmweb = cursor.getString(filmweb)
        }

        if (length >= 0) {
            event.length = cursor.getString(length)
        }

        if (category >= 0) {
            event.mainCategory = cursor.getString(category)
        }

        if (venueCount >= 0) {
            event.venuesCount = cursor.getInt(venueCount)
        }

        if (scheduleCount >= 0) {
            event.schedulesCount = cursor.getInt(scheduleCount)
        }

        if (parentEventIndex >= 0) {
            event.parentEvent = cursor.getLong(parentEventIndex)
        }

        if (pareEventName >= 0) {
            event.parentEventName = cursor.getString(pareEventName)
        }
        return event
    }

    // Reader whose column names are resolved with the given prefix
    private fun createEventReader(prefix: String?): (Cursor) -> Event = { cursor ->
        readEvent(cursor, prefix)
    }

    /**
     * Shared reader built once with a null prefix. Readers with another prefix come only from the
     * private createEventReader.
     */
    val eventReader: (Cursor) -> Event = createEventReader(null)

    /**
     * Create event object with schedule and venues
     * @param [response] - pojo
     * @return [Event]
     */
    fun assembleEvent(response: EventResponse): Event {
        // first() throws NoSuchElementException when response.events is empty, and any later
        // events in the list are ignored. The returned object is the response's own event, changed
        // in place.
        val event: Event = response.events.first()
        event.schedules = response.schedule
        // Each schedule gets the first venue whose id equals schedule.venue, or null when none
        // matches. With 4 schedules and 10 venues this makes up to 40 comparisons. A null schedule
        // list is skipped.
        event.schedules?.forEach { schedule ->
            schedule.venueObj = response.venues.find { it.id == schedule.venue }
        }
        return event
    }

    /**
     * Builds the same map as toValues plus event_id, which toValues leaves out.
     */
    fun toValuesWithId(item: Event): ContentValues = toValues(item).also { values ->
        values.put("event_id", item.id)
    }

    /**
     * Writes every column readEvent reads except event_id, which toValuesWithId adds. venue_count
     * and schedule_count are written only when positive. normalized_name is written here but is
     * not read back by readEvent.
     */
    fun toValues(item: Event): ContentValues {
        val values = ContentValues()
        // name is trimmed, and text is trimmed when it is not null. A null text is stored as a
        // null value.
        values.put("name", item.name.trim())
        values.put("text", item.text?.trim())
        values.put("url", item.url)
        values.put("normalized_name", removeAccents(item.name))
        values.put("base_schedule", item.showingSchedule)
        values.put("main_image", item.mainImage)
        values.put("score", item.score)
        values.put("tags", item.geTagsString())
        values.put("english_friendly", if (item.isEnglishFriendly) 1 else 0)
        values.put("performers", item.performersString)
        values.put("author", item.author)
        values.put("director", item.director)
        values.put("added_performers", item.addedPerformers)
        values.put("original_name", item.originalName)
        values.put("release", item.release)
        values.put("rating", item.rating)
        values.put("csfd", item.csfd)
        values.put("imdb", item.imdb)
        values.put("filmweb", item.filmweb)
        values.put("length", item.length)
        values.put("categories", item.categoryList)
        values.put("category", item.mainCategory)
        values.put("parent_event", item.parentEvent)
        values.put("parent_event_name", item.parentEventName)
        // A count of zero or less leaves the key out of the map. An update then keeps the value
        // already stored, and an insert gets the column's default. For example, venuesCount 3
        // writes 3, while venuesCount 0 writes nothing.
        if (item.venuesCount > 0) {
            values.put("venue_count", item.venuesCount)
        }
        if (item.schedulesCount > 0) {
            values.put("schedule_count", item.schedulesCount)
        }
        return values
    }
}
