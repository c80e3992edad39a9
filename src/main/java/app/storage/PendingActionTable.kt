/*
 * Stores pending actions, at most one per item type and item id, and streams the most recent one.
 * AUTOINCREMENT gives rows increasing ids, which getLatest relies on to find the last insert.
 */
package app.storage

import io.reactivex.Observable
import io.reactivex.Single
import database.dao.EntityDao
import app.database.mapper.PendingActionMapper
import net.zalrenia.core.domain.model.PendingAction
import androidx.sqlite.db.SupportSQLiteDatabase

class PendingActionTable : EntityDao<PendingAction>() {

    override fun getTableName() = "pending_action"

    override fun insertRaw(item: PendingAction, strategy: Int): Long {
        return db.insert(tableName, item.toContentValues(), strategy)
    }

    /**
     * single(0) turns the delete result into a Single, which yields 0 if the delete emits no
     * value.
     */
    fun deleteAll(): Single<Int> {
        return delete(tableName)
                .single(0)
    }

    /**
     * Ordering by id descending with a limit of 1 yields the row inserted last.
     */
    fun getLatest(): Observable<PendingAction> {
        return query(select("*")
                .from(tableName)
                .orderBy("id DESC")
                .limit("1")
        ).observe()
                .mapToList(PendingActionMapper.reader)
                .map { pendingActions -> firstOrEmpty(pendingActions) }
    }

    override fun updateRaw(item: PendingAction, strategy: Int): Int {
        return db.update(tableName, item.toUpdateValues(), strategy, "id = ?", item.id.toString())
    }

    override fun onCreate(database: SupportSQLiteDatabase) {
        // The UNIQUE pair has no conflict clause, so the strategy passed to insertRaw decides what
        // happens to a second action for the same item.
        createTable(tableName,
                "id INTEGER PRIMARY KEY AUTOINCREMENT",
                "action TEXT",
                "item_id INTEGER",
                "item_type TEXT",
                "UNIQUE(item_type, item_id)"
        ).execute(database)
    }

    override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    companion object {
        /**
         * An empty result maps to a new PendingAction(), so the stream still emits a value rather
         * than nothing.
         */
        private fun firstOrEmpty(pendingActions: List<PendingAction>) = if (pendingActions.isEmpty()) PendingAction() else pendingActions[0]
    }
}
