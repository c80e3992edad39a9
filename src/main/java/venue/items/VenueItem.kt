/*
 * Lets the diff engine compare venue list entries. isSameItem compares whole Venue objects with
 * equals, while isSameContent compares only ids. Two VenueItems whose venues share an id but are
 * not equal therefore count as the same content but not the same item.
 */
package venue.items

import app.diff.DiffItem
import app.diff.ObjectItem
import net.zalrenia.core.domain.model.Venue

/**
 * Diff item wrapping a venue: items match by venue, contents match by venue id.
 */
class VenueItem(venue: Venue) : ObjectItem<Venue>(venue) {
    /**
     * Only another VenueItem can match; any other item type never counts as the same.
     */
    override fun isSameItem(new: DiffItem<*>): Boolean {
        if (new is VenueItem) {
            return value == new.value
        }
        return false
    }

    override fun isSameContent(new: DiffItem<*>): Boolean {
        if (new is VenueItem) {
            return value.id == new.value.id
        }
        return false
    }
}
