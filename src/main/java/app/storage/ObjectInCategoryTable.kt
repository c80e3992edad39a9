/*
 * Defines the schema for a link table that joins objects to categories, and leaves the choice of
 * the referenced object table to subclasses.
 */
package app.storage

import database.dao.EntityDao
import net.zalrenia.core.domain.model.ObjectInCategory
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Represents n-m relationship between an object and a category
 */
abstract class ObjectInCategoryTable : EntityDao<ObjectInCategory>() {
    override fun insertRaw(item: ObjectInCategory, strategy: Int): Long {
        return db.insert(tableName, item.toContentValues(), strategy)
    }

    /**
     * Names the table that the object_id foreign key points at; because no column list is given,
     * SQLite matches against that table's primary key.
     */
    protected abstract fun getReferencedTableName(): String

    override fun updateRaw(item: ObjectInCategory, strategy: Int): Int {
        // Rows are never changed in place, so this reports 0 rows updated.
        return 0
    }

    override fun onCreate(database: SupportSQLiteDatabase) {
        // Re-inserting an existing object and category pair replaces the old row, and deleting
        // either side removes the link.
        createTable(tableName,
                "object_id INTEGER",
                "category INTEGER",
                "FOREIGN KEY (category) REFERENCES category (category_id) ON DELETE CASCADE",
                "FOREIGN KEY (object_id) REFERENCES " + getReferencedTableName() + " ON DELETE CASCADE",
                "UNIQUE(object_id, category) ON CONFLICT REPLACE"
        ).execute(database)
    }

    override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) {}
}
