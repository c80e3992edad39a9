/*
 * Binds VideoDao to the venue_video table, whose fk column points at venue's venue_id.
 */
package app.storage

/**
 * Videos of venues; rows reference the venue table through its venue_id key.
 */
class ToolbarState : VideoDao() {

    override fun getReference() = "venue (venue_id)"

    override fun getTableName() = "venue_video"
}
