package app.storage

import database.dao.EntityDao
import ia.b_2
import net.zalrenia.core.domain.model.ActivityFeedPosition
import androidx.sqlite.db.SupportSQLiteDatabase

class ActivityFeedPositionTable: EntityDao<ActivityFeedPosition>() {

    override fun p(): String = "position_activity"

    override fun i(database: SupportSQLiteDatabase?) {
        // Rows are keyed by the pair (id, position), so one id may hold several positions; a
        // missing position is stored as 99999.
        b_2(
                p(),
                "id INTEGER",
                "type TEXT",
                "position INTEGER DEFAULT 99999",
                "PRIMARY KEY(id, position)")
                .f(database)
    }

    override fun m(db: SupportSQLiteDatabase?, oldVersion: Int, newVersion: Int) {
    }

    fun deleteAll() = db.delete(p(), null)

    override fun insertRaw(item: ActivityFeedPosition, conflictAlgorithm: Int)
            = db.insert(p(), conflictAlgorithm, item.toContentValues())

    override fun updateRaw(o: ActivityFeedPosition, conflictAlgorithm: Int): Int {
        // Matches on id alone, so every position row sharing this id is updated.
        return db.update(
                p(),
                conflictAlgorithm,
                o.toUpdateValues(),
                "id = ?",
                o.id.toString())
    }

    companion object
}
