/*
 * Stores activity selections in the selection_activity table through the EntityDao base. Inserts
 * write the entity's content values with the caller's conflict mode, updates rewrite the row whose
 * id matches, and onCreate defines the schema with id as the primary key.
 */
package app.storage

import database.dao.EntityDao
import net.zalrenia.core.domain.model.ActivitySelection
import androidx.sqlite.db.SupportSQLiteDatabase

class ActivitySelectionDao : EntityDao<ActivitySelection>() {

    override fun getTableName() = "selection_activity"

    override fun insertRaw(value: ActivitySelection, mode: Int) = db.insert(getTableName(), value.toContentValues(), mode)

    /**
     * The id is passed as a bound argument for the placeholder rather than inlined into the
     * clause.
     */
    override fun updateRaw(value: ActivitySelection, mode: Int) = db.update(getTableName(), value.toUpdateValues(), mode, "id = ?", value.id.toString())

    // Deletes all selections and returns the number of removed rows
    fun countSelections() = db.delete("selection_activity", null)

    override fun onUpgrade(db: SupportSQLiteDatabase?, oldVersion: Int, newVersion: Int) {

    }

    override fun onCreate(db: SupportSQLiteDatabase?) {
        createTable(getTableName(),
                "category INT",
                "id INT PRIMARY KEY",
                "image TEXT",
                "ids TEXT",
                "type TEXT",
                "schedule_tag INT",
                "tag INT",
                "title TEXT"
        ).execute(db)
    }

    companion object
}
