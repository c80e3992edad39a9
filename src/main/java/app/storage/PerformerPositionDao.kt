/*
 * Gives the shared position logic the performer_position table and its performer parent.
 */
package app.storage

class PerformerPositionDao : ItemPositionDao() {
    override fun getParentTable(): String {
        return "performer (performer_id)"
    }

    override fun getTableName(): String {
        return "performer_position"
    }
}
