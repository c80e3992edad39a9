/*
 * Binds the shared position logic to venue_position with the venue parent key.
 */
package app.storage

class VenuePositionDao : ItemPositionDao() {
    override fun getParentTable(): String {
        return "venue(venue_id)"
    }

    override fun getTableName(): String {
        return "venue_position"
    }
}
