package app.storage

import cc.p_2
import database.dao.EntityDao
import app.database.mapper.NotificationMapper
import app.model.LikeState
import net.zalrenia.core.domain.model.Notification
import util.getOrdinalString
import z0.b_2

class NotificationTable : EntityDao<Notification>() {

    override val tableName = "notification"

    override fun insert(item: Notification, strategy: Int) = helper.W(tableName, strategy, item.toContentValues())

    override fun update(item: Notification, strategy: Int) = helper.V(tableName, strategy, item.toUpdateValues(), "id = ?", item.getId().toString())

    fun deleteById(id: Long) {
        helper.g(tableName, "id = ?", id.toString())
    }

    fun deleteAll(): Int {
        // No where clause is passed, so every notification row is removed; the deleted row count
        // is returned.
        return helper.g(tableName, null)
    }

    fun deleteFollowRequestsByUser(userId: Long): Int {
        return helper.g(tableName, "user = " + userId + " AND kind = '" + Notification.Kind.USER_FOLLOW_REQUEST + "'")
    }

    fun getFollowRequests(): p_2<List<Notification>> {
        return query(select("*")
                .f(tableName)
                .i("kind = ?")
                .h("created DESC"))
                .a(Notification.Kind.USER_FOLLOW_REQUEST.getOrdinalString())
                .b()
                .w0(NotificationMapper.mapper())
    }

    fun getLikedNotifications(userId: Long): p_2<List<Notification>> {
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
                .w0({ cursor ->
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

    override fun createTable(database: b_2) {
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
    override fun onUpgrade(db: b_2, oldVersion: Int, newVersion: Int) {
        if (oldVersion < 14) {
            dropTable(tableName).f(db)
            createTable(db)
        }
    }

}
