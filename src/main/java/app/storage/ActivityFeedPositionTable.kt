package app.storage

import database.dao.EntityDao
import ia.b_2
import net.zalrenia.core.domain.model.ActivityFeedPosition

class ActivityFeedPositionTable: EntityDao<ActivityFeedPosition>() {

    override fun p(): String = "position_activity"

    override fun i(database: z0.b_2?) {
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

    override fun m(db: z0.b_2?, oldVersion: Int, newVersion: Int) {
    }

    fun deleteAll() = db.g(p(), null)

    override fun insertRaw(item: ActivityFeedPosition, conflictAlgorithm: Int)
            = db.W(p(), conflictAlgorithm, item.toContentValues())

    override fun updateRaw(o: ActivityFeedPosition, conflictAlgorithm: Int): Int {
        // Matches on id alone, so every position row sharing this id is updated.
        return db.V(
                p(),
                conflictAlgorithm,
                o.toUpdateValues(),
                "id = ?",
                o.id.toString())
    }

    companion object
}
