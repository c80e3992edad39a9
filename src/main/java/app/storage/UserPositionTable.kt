/*
 * Stores distinct position, tag and user triples, and removes rows when the referenced follower is
 * deleted.
 */
package app.storage

import database.dao.EntityDao
import net.zalrenia.core.domain.model.UserPosition
import androidx.sqlite.db.SupportSQLiteDatabase

class UserPositionTable : EntityDao<UserPosition>() {
    override fun getTableName() = "user_position"

    override fun insertRaw(item: UserPosition, strategy: Int) = db.insert(tableName, item.toContentValues(), strategy)

    /**
     * An update is another insert, so the strategy decides how an identical triple is handled; the
     * row id is returned as Int.
     */
    override fun updateRaw(item: UserPosition, strategy: Int) = db.insert(tableName, item.toContentValues(), strategy).toInt()

    override fun onCreate(database: SupportSQLiteDatabase) {
        createTable(tableName,
                "position TEXT",
                "tag INTEGER",
                "user INTEGER",
                "PRIMARY KEY (position, tag, user)",
                "FOREIGN KEY(user) REFERENCES follower(id) ON DELETE CASCADE"
        ).execute(database)
    }

    override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) {}
}
