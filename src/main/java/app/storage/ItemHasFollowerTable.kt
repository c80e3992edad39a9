/*
 * Base table that links followers to items, with each subclass naming its link table and the item
 * table it points to.
 */
package app.storage

import database.dao.EntityDao
import net.zalrenia.core.domain.model.ItemHasFollower
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Abstract table for saving follower-item relations
 */
abstract class ItemHasFollowerTable: EntityDao<ItemHasFollower>() {

    override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }

    override fun onCreate(database: SupportSQLiteDatabase) {
        // The item key names no column, so in SQLite it refers to the primary key of the item
        // table. The UNIQUE clause makes a repeated follower-item pair replace the old row.
        createTable(
            getTableName(),
            "follower INTEGER",
            "item INTEGER",
            "position INTEGER",
            "FOREIGN KEY (follower) REFERENCES follower (id) ON DELETE CASCADE",
            "FOREIGN KEY (item ) REFERENCES ${getItemTableName()} ON DELETE CASCADE",
            "UNIQUE(follower, item) ON CONFLICT REPLACE"
        ).execute(database)
    }

    override fun insertRaw(item: ItemHasFollower, conflictAlgorithm: Int)
            = db.insert(getTableName(), item.toContentValues(), conflictAlgorithm)

    /**
     * An update is a plain insert that relies on the UNIQUE replace rule to overwrite an existing
     * pair. The new row id is returned as Int.
     */
    override fun updateRaw(o: ItemHasFollower, conflictAlgorithm: Int): Int {
        return db.insert(getTableName(), o.toContentValues(), conflictAlgorithm).toInt()
    }

    protected abstract fun getItemTableName(): String
}
