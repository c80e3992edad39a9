package app.storage

import io.reactivex.Observable
import io.reactivex.Single
import database.dao.EntityDao
import app.database.mapper.PendingActionMapper
import net.zalrenia.core.domain.model.PendingAction
import androidx.sqlite.db.SupportSQLiteDatabase

class PendingActionTable : EntityDao<PendingAction>() {

    override val tableName = "pending_action"

    override fun insert(item: PendingAction, strategy: Int): Long {
        return helper.insert(tableName, strategy, item.toContentValues())
    }

    fun deleteAll(): Single<Int> {
        return delete(tableName)
                .single(0)
    }

    /**
     * Highest id first; AUTOINCREMENT never reuses ids, so this is the most recently inserted
     * action.
     */
    fun getLatest(): Observable<PendingAction> {
        return query(select("*")
                .f(tableName)
                .h("id DESC")
                .f("1")
        ).b()
                .mapToList(PendingActionMapper.getMapper())
                .map { pendingActions -> firstOrEmpty(pendingActions) }
    }

    override fun update(item: PendingAction, strategy: Int): Int {
        return helper.update(tableName, strategy, item.toUpdateValues(), "id = ?", item.getId().toString())
    }

    override fun createTable(database: SupportSQLiteDatabase) {
        // At most one pending action exists per item type and item id.
        createTableStatement(tableName,
                "id INTEGER PRIMARY KEY AUTOINCREMENT",
                "action TEXT",
                "item_id INTEGER",
                "item_type TEXT",
                "UNIQUE(item_type, item_id)"
        ).f(database)
    }

    override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    companion object {
        /**
         * An empty result yields a blank PendingAction, so callers always receive a value instead
         * of nothing.
         */
        private fun firstOrEmpty(pendingActions: List<PendingAction>) = if (pendingActions.isEmpty()) PendingAction() else pendingActions[0]
    }
}
