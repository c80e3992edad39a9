/*
 * Binds the shared image logic to venue_image with the venue parent key.
 */
package app.storage

class VenueImageDao : ImageDao() {

    override fun getParentTable(): String {
        return "venue(venue_id)"
    }

    override fun getTableName(): String {
        return "venue_image"
    }
}
