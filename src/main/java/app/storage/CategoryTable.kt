/*
 * Stores categories and serves them as RxJava Observables built on watched queries.
 * queryByCategoryIds joins category_in_category so each result row carries a parent column, and
 * readCategory copies that column into Category.parent. queryAll uses the plain mapper and leaves
 * parent unset.
 */
package app.storage

import android.database.Cursor
import app.database.mapper.CategoryMapper
import io.reactivex.Observable
import database.dao.EntityDao
import com.hannesdorfmann.sqlbrite.dao.sql.RawQuery
import net.zalrenia.core.domain.model.Category
import androidx.sqlite.db.SupportSQLiteDatabase

class CategoryTable : EntityDao<Category>() {

    fun queryAll(): Observable<List<Category>> {
        return query(select("*").from(getTableName()))
                .observe()
                .mapToList(CategoryMapper.reader)
    }

    override fun insertRaw(item: Category, conflictAlgorithm: Int): Long = db.insert(getTableName(), item.toContentValues(), conflictAlgorithm)

    fun queryByCategoryIds(categoryIds:List<Long>):Observable<List<Category>>{
        // For ids [3, 7] this yields "(3,7)". The query then returns categories whose parent is 3
        // or 7, plus categories 3 and 7 themselves; a category with several matching parent links
        // comes back once per link.
        val ids = "(" + categoryIds.joinToString(",") + ")"
        val sql = "SELECT ${getTableName()}.*, category_in_category.parent as parent " +
                "FROM ${getTableName()} " +
                "LEFT JOIN category_in_category ON category_in_category.child = ${getTableName()}.category_id " +
                "WHERE category_in_category.parent IN $ids " +
                "OR ${getTableName()}.category_id IN $ids"

        // Both table names are passed so that the Observable emits again after writes to either
        // table.
        return query(RawQuery(sql, setOf(getTableName(), "category_in_category")))
                .observe()
                .mapToList { readCategory(it) }
    }

    override fun updateRaw(o: Category, conflictAlgorithm: Int): Int {
        return db.update(
                getTableName(),
                o.toUpdateValues(),
                conflictAlgorithm,
                "category_id = ${o.id}")
    }

    override fun onCreate(database: SupportSQLiteDatabase) {
        createTable(
                getTableName(),
                "category_id INTEGER PRIMARY KEY",
                "name TEXT",
                "enum TEXT")
                .execute(database)
    }

    override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }

    override fun getTableName(): String = "category"

    companion object {

        /**
         * Only the joined query selects a parent column, so other cursors leave parent untouched.
         * A parent value of 0 or less is stored as null.
         */
        private fun readCategory(c: Cursor):Category {
            val category = CategoryMapper.reader.apply(c)
            val column = c.getColumnIndex("parent")
            if (column >= 0) {
                val parent = c.getLong(column)
                category.parent = if (parent > 0) parent else null
            }
            return category
        }
    }
}
