package app.storage

import android.database.Cursor
import app.database.mapper.CategoryMapper
import io.reactivex.Observable
import database.dao.EntityDao
import ha.i_2
import net.zalrenia.core.domain.model.Category
import androidx.sqlite.db.SupportSQLiteDatabase

class CategoryTable : EntityDao<Category>() {

    fun queryAll(): Observable<List<Category>> {
        return n(g("*").f(p()))
                .b()
                .mapToList(CategoryMapper.MAPPER)
    }

    override fun insertRaw(item: Category, conflictAlgorithm: Int): Long = db.insert(p(), conflictAlgorithm, item.toContentValues())

    fun queryByCategoryIds(categoryIds:List<Long>):Observable<List<Category>>{
        // Example: [3, 7] becomes "(3,7)". An empty list gives "()", which SQLite accepts and
        // which matches nothing.
        val ids = "(" + categoryIds.joinToString(",") + ")"
        // Returns children whose parent is listed and the listed categories themselves; a child
        // under several listed parents appears once per parent.
        val sql = "SELECT ${p()}.*, category_in_category.parent as parent " +
                "FROM ${p()} " +
                "LEFT JOIN category_in_category ON category_in_category.child = ${p()}.category_id " +
                "WHERE category_in_category.parent IN $ids " +
                "OR ${p()}.category_id IN $ids"

        return n(i_2(sql, setOf(p(), "category_in_category")))
                .b()
                .mapToList { readCategory(it) }
    }

    override fun updateRaw(o: Category, conflictAlgorithm: Int): Int {
        return db.update(
                p(),
                conflictAlgorithm,
                o.toUpdateValues(),
                "category_id = ${o.id}")
    }

    override fun i(database: SupportSQLiteDatabase) {
        d(
                p(),
                "category_id INTEGER PRIMARY KEY",
                "name TEXT",
                "enum TEXT")
                .f(database)
    }

    override fun m(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }

    override fun p(): String = "category"

    companion object {

        private fun readCategory(c: Cursor):Category {
            val category = CategoryMapper.MAPPER.apply(c)
            val column = c.getColumnIndex("parent")
            // getColumnIndex gives -1 when the result has no parent column.
            if (column >= 0) {
                val parent = c.getLong(column)
                // A parent id of 0 or less is kept as null.
                category.parent = if (parent > 0) parent else null
            }
            return category
        }
    }
}
