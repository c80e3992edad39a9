/*
 * Inserts and counts entities through the subclass's insertRaw and updateRaw and builds qualified
 * column names for queries. Bulk inserts go through insertEntity, which retries as an update when
 * insertRaw returns -1 and logs a constraint failure as a result of 0. countInserted counts only
 * results above 0.
 */
package database.dao

import android.database.sqlite.SQLiteConstraintException
import android.database.sqlite.SQLiteDatabase
import app.util.CollectionUtils
import database.BaseDao
import logging.Logger
import net.zalrenia.core.domain.model.base.DbEntity

abstract class EntityDao<T : DbEntity> : BaseDao() {
    abstract fun insertRaw(e: T, ConflictAlgorithm: Int): Long
    abstract fun updateRaw(e: T, ConflictAlgorithm: Int = SQLiteDatabase.CONFLICT_REPLACE): Int

    fun countInserted(collection: Collection<T>, operation: Int = SQLiteDatabase.CONFLICT_IGNORE): Int {
        if (CollectionUtils.isEmpty(collection)) {
            return 0
        }
        // Counts only positive results. For three entities giving id 5, -1 then an update of 1
        // row, and a constraint failure, the results are 5, 1 and 0, so the count is 2.
        return collection.asSequence().map { insertEntity(it, operation) }.count { it > 0 }
    }

    fun insertAll(collection: Collection<T>, operation: Int = SQLiteDatabase.CONFLICT_IGNORE): Int =
            countInserted(collection, operation)

    /**
     * Uses CONFLICT_REPLACE with no update fallback. A constraint failure is logged and returns 0
     * instead of throwing.
     */
    fun insertSingle(item: T): Long = try {
        insertRaw(item, SQLiteDatabase.CONFLICT_REPLACE)
    } catch (ex: SQLiteConstraintException) {
        Logger.e(ex, "Constraint failed / " + item.toString())
        0
    }

    // Falls back to an update when insertRaw returns -1
    private fun insertEntity(e: T, operation: Int): Long = try {
        val id = insertRaw(e, operation)
        if (id == -1L) {
            // The update uses updateRaw's default CONFLICT_REPLACE, whatever operation the insert
            // used. Its affected-row count becomes the result.
            updateRaw(e).toLong()
        } else id
    } catch (ex: SQLiteConstraintException) {
        Logger.e(ex, "Constraint failed / " + e.toString())
        0
    }

    fun columnName(table: String, column: String) = SqlColumns.qualifiedColumn(table, column)

    fun prefixedColumnName(table: String, column: String, prefix: String)
            = SqlColumns.qualifiedColumn(table, column, prefix)

    companion object SqlColumns {
        // Builds "table.column", aliased as prefix + column when a prefix is given
        fun qualifiedColumn(table: String, column: String, prefix: String? = null): String {
            // qualifiedColumn("city", "name", "c_") gives "city.name AS c_name". Without a prefix
            // it gives "city.name".
            var result = table + "." + column
            prefix?.let { result += " AS " + prefix + column }
            return result
        }
    }
}
