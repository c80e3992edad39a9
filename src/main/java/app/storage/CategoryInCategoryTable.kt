/*
 * Stores parent-child links between categories, which CategoryTable joins to find the children of
 * given parent categories.
 */
package app.storage

import android.database.sqlite.SQLiteDatabase
import database.dao.EntityDao
import net.zalrenia.core.domain.model.CategoryInCategory
import androidx.sqlite.db.SupportSQLiteDatabase

class CategoryInCategoryTable: EntityDao<CategoryInCategory>() {

    override fun getTableName(): String = "category_in_category"

    override fun onCreate(database: SupportSQLiteDatabase) {
        // Each parent-child pair is stored once. Where SQLite enforces foreign keys, deleting
        // either category also deletes the link.
        createTable(
                getTableName(),
                "parent INTEGER",
                "child INTEGER",
                "position INTEGER DEFAULT 0",
                "FOREIGN KEY(parent) REFERENCES category(category_id) ON DELETE CASCADE",
                "FOREIGN KEY(child) REFERENCES category(category_id) ON DELETE CASCADE",
                "PRIMARY KEY(parent, child)")
                .execute(database)
    }

    override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }

    fun deleteAll() = db.delete(getTableName(), null)

    override fun insertRaw(item: CategoryInCategory, conflictAlgorithm: Int) = db.insert(getTableName(), item.toUpdateValues(), conflictAlgorithm)

    /**
     * The given conflict algorithm is ignored and the update runs as a replacing insert. The
     * returned value is the new row id cut to Int, not a count of changed rows.
     */
    override fun updateRaw(o: CategoryInCategory, conflictAlgorithm: Int): Int {
        return insertRaw(o, SQLiteDatabase.CONFLICT_REPLACE).toInt()
    }

    companion object
}
