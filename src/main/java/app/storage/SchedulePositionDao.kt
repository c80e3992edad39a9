/*
 * Stores ordered schedule lists per tag, time and category, with one row per (time, category,
 * item, tag). Inserts double as updates. Two delete paths each clear one list, selected either by
 * a DataFilter or by an EventQuery, and both treat category 0 as no category.
 */
package app.storage

import android.text.TextUtils
import database.dao.EntityDao
import net.zalrenia.core.domain.model.DataFilter
import net.zalrenia.core.domain.model.EventQuery
import net.zalrenia.core.domain.model.SchedulePosition
import androidx.sqlite.db.SupportSQLiteDatabase

class SchedulePositionDao : EntityDao<SchedulePosition>() {

    override fun getTableName() = "schedule_position"

    override fun insertRaw(value: SchedulePosition, mode: Int) = db.insert(getTableName(), value.toContentValues(), mode)

    /**
     * Updating is inserting with the caller's conflict mode, so a replace mode overwrites the row
     * with the same key.
     */
    override fun updateRaw(value: SchedulePosition, mode: Int): Int {
        return insertRaw(value, mode).toInt()
    }

    fun deleteByFilter(filter: DataFilter) {

        // The tag column is matched against the filter's ordering and the time column against its
        // time, both bound as text. A filter without a category matches category 0.
        var where = "${columnName("schedule_position", "tag")} = ?"
        where += " AND ${columnName("schedule_position", "time")} = ?"
        where += " AND ${columnName("schedule_position", "category")} = ${filter.category?.id ?: 0}"

        db.delete(getTableName(), where, "${filter.ordering}", "${filter.time}")
    }

    fun deleteByQuery(query: EventQuery) {
        val where = StringBuilder()
        val args = ArrayList<String>()
        // An empty or null tag or timeTag is matched with IS NULL, because equality never matches
        // NULL in SQL. For example, tag "top", an empty timeTag and category -1 give tag = ? AND
        // time IS NULL AND category = 0 with args [top].
        if (!TextUtils.isEmpty(query.tag)) {
            where.append(columnName("schedule_position", "tag")).append(" = ?")
            args.add(query.tag.toString())
        } else {
            where.append(columnName("schedule_position", "tag")).append(" IS NULL")
        }
        where.append(" AND ")
        if (!TextUtils.isEmpty(query.timeTag)) {
            where.append(columnName("schedule_position", "time")).append(" = ?")
            args.add(query.timeTag.toString())
        } else {
            where.append(columnName("schedule_position", "time")).append(" IS NULL")
        }
        where.append(" AND ")
        if (query.category > 0) {
            where.append(columnName("schedule_position", "category")).append(" = ").append(query.category)
        } else {
            where.append(columnName("schedule_position", "category")).append(" = ").append(0)
        }
        db.delete(getTableName(), where.toString(), *args.toTypedArray())

    }

    override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) {

    }

    override fun onCreate(db: SupportSQLiteDatabase) {
        // Item references schedule(id) with cascade, so deleting a schedule removes its positions.
        createTable(getTableName(),
                "category INTEGER",
                "position INTEGER",
                "time TEXT",
                "item INTEGER",
                "tag TEXT",
                "PRIMARY KEY(time, category, item, tag)",
                "FOREIGN KEY(item) REFERENCES schedule(id) ON DELETE CASCADE"
        ).execute(db)
    }

    companion object
}
