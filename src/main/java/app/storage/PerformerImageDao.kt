/*
 * Points the shared image table logic at performer_image, whose parent is the performer key.
 */
package app.storage

class PerformerImageDao : ImageDao() {
    private val parentTable = "performer (performer_id)"

    override fun getParentTable(): String {
        return parentTable
    }

    override fun getTableName(): String {
        return "performer_image"
    }
}
