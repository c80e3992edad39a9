/*
 * Binds VideoDao to the performer_video table, whose fk column points at performer's performer_id.
 */
package app.storage

/**
 * Videos of performers; rows reference the performer table through its performer_id key.
 */
class CacheState : VideoDao() {

    override fun getReference() = "performer (performer_id)"

    override fun getTableName() = "performer_video"
}
