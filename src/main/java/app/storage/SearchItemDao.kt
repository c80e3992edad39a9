/*
 * Keeps recent search entries, one per (item_id, type), and reads back the newest ones by
 * timestamp. Updates match on the same pair, and clear empties the table.
 */
package app.storage

import app.database.mapper.SearchItemMapper
import io.reactivex.Observable
import database.dao.EntityDao
import net.zalrenia.core.domain.model.SearchItem
import androidx.sqlite.db.SupportSQLiteDatabase

class SearchItemDao : EntityDao<SearchItem>() {

    override fun insertRaw(value: SearchItem, mode: Int) = db.insert(getTableName(), value.toContentValues(), mode)

    override fun updateRaw(value: SearchItem, mode: Int) = db.update(getTableName(), value.toUpdateValues(), mode, "item_id = ${value.id} AND type = ${value.type}")

    fun getRecentItems(count: Int): Observable<List<SearchItem>> {

        // Sorting by timestamp descending makes the limit keep the count most recent entries.
        val builder = select("*")
                .from(getTableName())
                .orderBy("timestamp DESC")
                .limit(count.toString())
        return query(builder).observe().mapToList(SearchItemMapper.reader)
    }

    fun clear() {
        // Passing null as the clause deletes every row.
        db.delete(getTableName(), null)
    }

    override fun onCreate(db: SupportSQLiteDatabase?) {
        createTable(getTableName(),
                "timestamp INTEGER",
                "item_id INTEGER",
                "type INTEGER",
                "title TEXT",
                "subtitle TEXT",
                "avatar TEXT",
                "promoted INTEGER DEFAULT 0",
                "PRIMARY KEY(item_id, type)"
        ).execute(db)
    }

    override fun onUpgrade(db: SupportSQLiteDatabase?, oldVersion: Int, newVersion: Int) {
        // Upgrading from a version below 2 creates the table through onCreate, and later versions
        // leave it unchanged.
        if (oldVersion < 2) {
            onCreate(db)
        }
    }

    override fun getTableName() = "search_item"

    companion object
}
