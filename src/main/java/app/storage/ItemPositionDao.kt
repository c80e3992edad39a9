/*
 * Abstract store of item positions per category, where subclasses name the table and the parent
 * table whose row deletions cascade to the positions.
 */
package app.storage

import database.dao.EntityDao
import net.zalrenia.core.domain.model.ItemPosition
import androidx.sqlite.db.SupportSQLiteDatabase

abstract class ItemPositionDao : EntityDao<ItemPosition>() {

    /**
     * Updates reuse insert with the caller's conflict mode, so a replace mode overwrites the row
     * with the same (item, category) key.
     */
    override fun updateRaw(value: ItemPosition, mode: Int): Int {
        return insertRaw(value, mode).toInt()
    }

    override fun insertRaw(value: ItemPosition, mode: Int) = db.insert(getTableName(), value.toContentValues(), mode)

    fun deleteByCategory(category: Long) {
        db.delete(getTableName(), "category = ?", category.toString())
    }

    override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    override fun onCreate(db: SupportSQLiteDatabase) {
        createTable(getTableName(),
                "item INTEGER",
                "category INTEGER",
                "position INTEGER",
                "PRIMARY KEY(item, category)",
                "FOREIGN KEY(item) REFERENCES ${getParentTable()} ON DELETE CASCADE"
        ).execute(db)
    }

    protected abstract fun getParentTable(): String
}
