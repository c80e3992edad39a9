/*
 * Gives the shared follower table logic the venue_follower table and venue key.
 */
package app.storage

class VenueFollowerDao : ItemHasFollowerTable() {
    override fun getItemTableName(): String {
        return "venue (venue_id)"
    }

    override fun getTableName(): String {
        return "venue_follower"
    }
}
