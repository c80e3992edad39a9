package app.storage

import io.reactivex.Observable
import database.dao.EntityDao
import app.database.mapper.NotificationMapper
import app.model.LikeState
import net.zalrenia.core.domain.model.Notification
import util.getOrdinalString
import androidx.sqlite.db.SupportSQLiteDatabase

class NotificationTable : EntityDao<Notification>() {

    override val tableName = "notification"

    override fun insert(item: Notification, strategy: Int) = helper.insert(tableName, strategy, item.toContentValues())

    override fun update(item: Notification, strategy: Int) = helper.update(tableName, strategy, item.toUpdateValues(), "id = ?", item.getId().toString())

    fun deleteById(id: Long) {
        helper.delete(tableName, "id = ?", id.toString())
    }

    fun deleteAll(): Int {
        // No where clause is passed, so every notification row is removed; the deleted row count
        // is returned.
        return helper.delete(tableName, null)
    }

    fun deleteFollowRequestsByUser(userId: Long): Int {
        return helper.delete(tableName, "user = " + userId + " AND kind = '" + Notification.Kind.USER_FOLLOW_REQUEST + "'")
    }

    fun getFollowRequests(): Observable<List<Notification>> {
        return query(select("*")
                .f(tableName)
                .i("kind = ?")
                .h("created DESC"))
                .a(Notification.Kind.USER_FOLLOW_REQUEST.getOrdinalString())
                .b()
                .mapToList(NotificationMapper.mapper())
    }

    fun getLikedNotifications(userId: Long): Observable<List<Notification>> {
        // Joins like rows for the same item and item type, keeping global likes (null user) and
        // those of the given user. The state column is aliased with the "like_" prefix.
        return query(select(tableName + ".*, " + prefixedColumnName("like", "state", "like_"))
                .f(tableName)
                .g("like")
                .f("item = " + columnName("like", "like_id") + " AND item_type = " +
                        columnName("like", "type") + " AND (" +
                        columnName("like", "user") + " IS NULL OR " +
                        columnName("like", "user") + " = ?)")
                .h("created DESC"))
                .a(userId.toString())
                .b()
                .mapToList({ cursor ->
                    val notification = NotificationMapper.mapper().apply(cursor)
                    val columnIndex = cursor.getColumnIndex("like_state")
                    // A negative index means the like column is absent, so the mapper's value is
                    // kept.
                    if (columnIndex >= 0) {
                        // The state is stored as a LikeState ordinal, so reordering that enum
                        // changes what saved rows mean.
                        notification.setLike(LikeState.values()[cursor.getInt(columnIndex)])
                    }
                    notification
                })
    }

    override fun createTable(database: SupportSQLiteDatabase) {
        createTableStatement(tableName,
                "id INTEGER PRIMARY KEY",
                "kind TEXT",
                "created INTEGER",
                "loc_kind TEXT",
                "loc_thing TEXT",
                "thumb_thing TEXT",
                "seen TEXT",
                "item INTEGER",
                "item_type TEXT",
                "item_localized TEXT",
                "user INTEGER",
                "event INTEGER",
                "thing_promoted INTEGER DEFAULT 0"
        ).f(database)

    }

    /**
     * Versions before 14 get the table dropped and rebuilt from the current schema, so stored
     * notifications are discarded rather than migrated.
     */
    override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) {
        if (oldVersion < 14) {
            dropTable(tableName).f(db)
            createTable(db)
        }
    }

}
