package app.storage

import cc.p_2
import cc.v_2
import database.dao.EntityDao
import app.database.mapper.PendingActionMapper
import net.zalrenia.core.domain.model.PendingAction
import z0.b_2

class PendingActionTable : EntityDao<PendingAction>() {

    override val tableName = "pending_action"

    override fun insert(item: PendingAction, strategy: Int): Long {
        return helper.W(tableName, strategy, item.toContentValues())
    }

    fun deleteAll(): v_2<Int> {
        return delete(tableName)
                .e0(0)
    }

    /**
     * Highest id first; AUTOINCREMENT never reuses ids, so this is the most recently inserted
     * action.
     */
    fun getLatest(): p_2<PendingAction> {
        return query(select("*")
                .f(tableName)
                .h("id DESC")
                .f("1")
        ).b()
                .w0(PendingActionMapper.getMapper())
                .X { pendingActions -> firstOrEmpty(pendingActions) }
    }

    override fun update(item: PendingAction, strategy: Int): Int {
        return helper.V(tableName, strategy, item.toUpdateValues(), "id = ?", item.getId().toString())
    }

    override fun createTable(database: b_2) {
        // At most one pending action exists per item type and item id.
        createTableStatement(tableName,
                "id INTEGER PRIMARY KEY AUTOINCREMENT",
                "action TEXT",
                "item_id INTEGER",
                "item_type TEXT",
                "UNIQUE(item_type, item_id)"
        ).f(database)
    }

    override fun onUpgrade(db: b_2, oldVersion: Int, newVersion: Int) {}

    companion object {
        /**
         * An empty result yields a blank PendingAction, so callers always receive a value instead
         * of nothing.
         */
        private fun firstOrEmpty(pendingActions: List<PendingAction>) = if (pendingActions.isEmpty()) PendingAction() else pendingActions[0]
    }
}
