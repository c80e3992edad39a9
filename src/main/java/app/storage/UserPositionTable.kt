package app.storage

import database.dao.EntityDao
import net.zalrenia.core.domain.model.UserPosition
import androidx.sqlite.db.SupportSQLiteDatabase

class UserPositionTable : EntityDao<UserPosition>() {
    override val tableName = "user_position"

    override fun insert(item: UserPosition, strategy: Int) = helper.insert(tableName, strategy, item.toContentValues())

    /**
     * Update re-inserts and returns the row id as Int, not an affected-row count.
     */
    override fun update(item: UserPosition, strategy: Int) = helper.insert(tableName, strategy, item.toContentValues()).toInt()

    override fun createTable(database: SupportSQLiteDatabase) {
        // One row per position, tag and user; rows go when that follower is deleted.
        createTableStatement(tableName,
                "position TEXT",
                "tag INTEGER",
                "user INTEGER",
                "PRIMARY KEY (position, tag, user)",
                "FOREIGN KEY(user) REFERENCES follower(id) ON DELETE CASCADE"
        ).f(database)
    }

    override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) {}
}
