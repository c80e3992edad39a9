/*
 * Stores notifications in a single SQLite table and exposes queries over it as RxJava Observables.
 * Inserts and updates write the item's own content values, with updates matched on the id column.
 * Follow requests are read by kind, newest first. The liked view left-joins the like table so each
 * notification carries the given user's like state. Upgrades from before version 14 rebuild the
 * table from scratch.
 */
package app.storage

import io.reactivex.Observable
import database.dao.EntityDao
import app.database.mapper.NotificationMapper
import app.model.LikeState
import net.zalrenia.core.domain.model.Notification
import app.util.android.ordinalString
import androidx.sqlite.db.SupportSQLiteDatabase

class NotificationTable : EntityDao<Notification>() {

    override fun getTableName() = "notification"

    override fun insertRaw(item: Notification, strategy: Int) = db.insert(tableName, item.toContentValues(), strategy)

    override fun updateRaw(item: Notification, strategy: Int) = db.update(tableName, item.toUpdateValues(), strategy, "id = ?", item.id.toString())

    fun deleteById(id: Long) {
        db.delete(tableName, "id = ?", id.toString())
    }

    fun deleteAll(): Int {
        // A null where clause removes every row; the returned count is the number of rows deleted,
        // so an empty table gives 0.
        return db.delete(tableName, null)
    }

    fun deleteFollowRequestsByUser(userId: Long): Int {
        return db.delete(tableName, "user = " + userId + " AND kind = '" + Notification.Kind.USER_FOLLOW_REQUEST + "'")
    }

    fun getFollowRequests(): Observable<List<Notification>> {
        return query(select("*")
                .from(tableName)
                .where("kind = ?")
                .orderBy("created DESC"))
                .withArgs(Notification.Kind.USER_FOLLOW_REQUEST.ordinalString)
                .observe()
                .mapToList(NotificationMapper.cursorMapper)
    }

    fun getLikedNotifications(userId: Long): Observable<List<Notification>> {
        // The left join keeps notifications that have no matching like row. A like row matches
        // only when it has no user or belongs to userId, which is bound as the single argument.
        return query(select(tableName + ".*, " + prefixedColumnName("like", "state", "like_"))
                .from(tableName)
                .leftJoin("like")
                .on("item = " + columnName("like", "like_id") + " AND item_type = " +
                        columnName("like", "type") + " AND (" +
                        columnName("like", "user") + " IS NULL OR " +
                        columnName("like", "user") + " = ?)")
                .orderBy("created DESC"))
                .withArgs(userId.toString())
                .observe()
                .mapToList({ cursor ->
                    val notification = NotificationMapper.cursorMapper.apply(cursor)
                    val columnIndex = cursor.getColumnIndex("like_state")
                    if (columnIndex >= 0) {
                        // The stored integer is used as a LikeState ordinal, so a stored 1 becomes
                        // the second declared constant. The index check skips this step when the
                        // cursor has no like_state column.
                        notification.like = LikeState.values()[cursor.getInt(columnIndex)]
                    }
                    notification
                })
    }

    override fun onCreate(database: SupportSQLiteDatabase) {
        createTable(tableName,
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
        ).execute(database)

    }

    override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // Upgrading from any version below 14 drops and recreates the table, discarding stored
        // notifications; from 14 on, nothing changes.
        if (oldVersion < 14) {
            dropTable(tableName).execute(db)
            onCreate(db)
        }
    }

}
