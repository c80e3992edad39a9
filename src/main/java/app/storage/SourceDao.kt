/*
 * Records source tags of events, one row per (object_id, tag). object_id references
 * event(event_id), so deleting an event removes its sources.
 */
package app.storage

import database.dao.EntityDao
import net.zalrenia.core.domain.model.Source
import androidx.sqlite.db.SupportSQLiteDatabase

class SourceDao : EntityDao<Source>() {

    override fun getTableName() = "source"

    override fun insertRaw(value: Source, mode: Int) = db.insert(getTableName(), value.toContentValues(), mode)

    /**
     * Updating inserts with the caller's conflict mode, and the insert result is narrowed to Int.
     */
    override fun updateRaw(value: Source, mode: Int): Int {
        return insertRaw(value, mode).toInt()
    }

    override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) {

    }

    override fun onCreate(db: SupportSQLiteDatabase) {
        createTable(getTableName(),
                "object_id INTEGER",
                "tag TEXT NOT NULL",
                "PRIMARY KEY(object_id, tag)",
                "FOREIGN KEY(object_id) REFERENCES event(event_id) ON DELETE CASCADE"
        ).execute(db)
    }

    companion object
}
