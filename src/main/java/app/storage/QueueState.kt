/*
 * Keeps one row per performer and tag, holding the performer's position, in the performer_tags
 * table built by onCreate. The composite key (object_id, tag) lets one performer hold a position
 * under several tags. Updates therefore match on both parts of the key, and deleteByTag removes
 * every row of one tag at once.
 */
package app.storage

import database.dao.EntityDao
import net.zalrenia.core.domain.model.PerformerTags
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Positions of performers in the result list of a tag (performer_tags). PerformerDao joins it on
 * object_id to list a tag's performers in position order.
 */
class QueueState : EntityDao<PerformerTags>() {

    override fun getTableName() = "performer_tags"

    override fun insertRaw(value: PerformerTags, mode: Int) = db.insert(getTableName(), value.toContentValues(), mode)

    override fun updateRaw(value: PerformerTags, mode: Int) = db.update(getTableName(), value.toUpdateValues(), mode, "object_id = ? AND tag = ?", value.id.toString(), value.tag)

    /**
     * Drops the stored ranking of one tag.
     */
    fun deleteByTag(tag: String) = db.delete(getTableName(), "tag = ?", tag)

    /**
     * The foreign key cascades, so deleting a performer row also removes its tag positions,
     * provided SQLite foreign key enforcement is on.
     */
    override fun onCreate(db: SupportSQLiteDatabase) {
        createTable(getTableName(),
                "object_id INTEGER",
                "tag TEXT",
                "position INTEGER",
                "PRIMARY KEY(object_id, tag)",
                "FOREIGN KEY(object_id) REFERENCES performer(performer_id) ON DELETE CASCADE"
        ).execute(db)
    }

    override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) {}
}
