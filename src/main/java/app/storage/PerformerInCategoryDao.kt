package app.storage

/**
 * Dao which takes care about writing list of performers in category and returning it back
 */
class PerformerInCategoryDao : ObjectInCategoryTable() {
    /**
     * Category links point at performers through the performer_id primary key.
     */
    override fun getReferencedTableName(): String {
        return "performer (performer_id)"
    }

    override fun getTableName(): String {
        return "performer_in_category"
    }

}
