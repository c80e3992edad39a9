/*
 * Gives the shared follower table logic the performer_follower table and performer key.
 */
package app.storage

class PerformerFollowerDao : ItemHasFollowerTable() {
    override fun getItemTableName(): String {
        return "performer (performer_id)"
    }

    override fun getTableName(): String {
        return "performer_follower"
    }
}
