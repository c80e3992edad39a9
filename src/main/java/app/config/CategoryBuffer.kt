/*
 * Collects categories and the events, venues and featured venues filed under them. Each add call
 * appends to its own collection. Categories are deduplicated in insertion order and read back as a
 * copy, while the event and featured-venue getters hand out the live lists.
 */
package app.config

import java.util.LinkedHashSet
import java.util.LinkedList
import net.zalrenia.core.domain.model.Category
import net.zalrenia.core.domain.model.ObjectInCategory

class CategoryBuffer {

    companion object

    private val eventList: LinkedList<ObjectInCategory> = LinkedList()
    private val venueList: LinkedList<ObjectInCategory> = LinkedList()
    private val featuredVenueList: LinkedList<ObjectInCategory> = LinkedList()

    // Make sure there are no duplicates
    private val categorySet: LinkedHashSet<Category> = LinkedHashSet()

    // Access functions

    fun getCategories(): List<Category> {
        // Copies the set, so callers can change the returned list without touching the buffer, and
        // the order stays that of first insertion.
        return LinkedList<Category>(categorySet)
    }

    fun getEvents(): LinkedList<ObjectInCategory> {
        // Returns the backing list itself, so any caller change to it alters the buffer's
        // contents.
        return eventList
    }

    fun getFeaturedVenues(): LinkedList<ObjectInCategory> {
        return featuredVenueList
    }

    // Add to buffer

    fun addCategory(category: Category) {
        // Adding an equal category again is a no-op, judged by Category's equals and hashCode.
        categorySet.add(category)
    }

    fun addEvent(eventInCategory: ObjectInCategory) {
        eventList.add(eventInCategory)
    }

    fun addFeaturedVenue(venueInCategory: ObjectInCategory) {
        featuredVenueList.add(venueInCategory)
    }

    fun addVenue(venueInCategory: ObjectInCategory) {
        venueList.add(venueInCategory)
    }

}
