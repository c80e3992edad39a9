/*
 * Persists ActivityFeedPosition rows in the position_activity table through the shared EntityDao
 * helpers, with plain insert, update and delete-all.
 */
package app.storage

import database.dao.EntityDao
import net.zalrenia.core.domain.model.ActivityFeedPosition
import androidx.sqlite.db.SupportSQLiteDatabase

class ActivityFeedPositionTable: EntityDao<ActivityFeedPosition>() {

    override fun getTableName(): String = "position_activity"

    override fun onCreate(database: SupportSQLiteDatabase?) {
        // The key spans id and position, so one id can be stored at several positions; a row saved
        // without a position gets 99999.
        createTable(
                getTableName(),
                "id INTEGER",
                "type TEXT",
                "position INTEGER DEFAULT 99999",
                "PRIMARY KEY(id, position)")
                .execute(database)
    }

    override fun onUpgrade(db: SupportSQLiteDatabase?, oldVersion: Int, newVersion: Int) {
    }

    fun deleteAll() = db.delete(getTableName(), null)

    override fun insertRaw(item: ActivityFeedPosition, conflictAlgorithm: Int)
            = db.insert(getTableName(), item.toContentValues(), conflictAlgorithm)

    /**
     * Matches on id only, so every row with that id receives the same new values whatever its
     * position.
     */
    override fun updateRaw(o: ActivityFeedPosition, conflictAlgorithm: Int): Int {
        return db.update(
                getTableName(),
                o.toUpdateValues(),
                conflictAlgorithm,
                "id = ?",
                o.id.toString())
    }

    companion object
}
