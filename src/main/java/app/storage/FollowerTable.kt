/*
 * Stores user profiles in the follower table and reads them back as RxJava Observables. Reads join
 * the notification and like tables, so a Follower also carries whether a follow request is pending
 * and what its like state is. Writes go through saveFollower, which inserts a new id and updates
 * an existing one, plus targeted updates for counts and the marketing flag. The companion helpers
 * turn cursor rows into Follower objects and read the joined columns only when the query selected
 * them.
 */
package app.storage

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import app.database.mapper.FollowerMapper
import app.model.LikeState
import app.util.android.ordinalString
import io.reactivex.Completable
import io.reactivex.Observable
import database.dao.EntityDao
import timber.log.Timber
import net.zalrenia.core.domain.model.Follower
import net.zalrenia.core.domain.model.Notification
import net.zalrenia.core.domain.model.ObjectType
import net.zalrenia.core.domain.response.UserCountsResponse
import androidx.sqlite.db.SupportSQLiteDatabase

class FollowerTable: EntityDao<Follower>() {

    override fun getTableName() = "follower"

    override fun onCreate(database: SupportSQLiteDatabase) {
        createTable(
                getTableName(),
                "id INTEGER PRIMARY KEY",
                "first_name TEXT",
                "image TEXT",
                "email TEXT",
                "phone TEXT",
                "events_current INTEGER",
                "events_past INTEGER",
                "following INTEGER DEFAULT 0",
                "lastname TEXT",
                "performers INTEGER",
                "public_profile INTEGER DEFAULT 0",
                "marketing_approve INTEGER DEFAULT 0",
                "terms_approve INTEGER DEFAULT 0",
                "users_follower INTEGER",
                "users_following INTEGER",
                "venues INTEGER",
                "promoted INTEGER DEFAULT 0",
                "updated_at INTEGER",
                "fb_friends INTEGER",
                "bio TEXT",
                "fb_link TEXT",
                "fbid TEXT")
                .execute(database)
    }

    /**
     * The steps run in order and add up. For oldVersion 2, fb_friends, bio, fb_link and fbid are
     * added, then the table is dropped and recreated with every column. Adding events_past then
     * fails because the column already exists, and the catch logs the error and moves on.
     */
    override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) {
        if (oldVersion < 3) {
            alterTable(getTableName())
                    .addColumn("fb_friends INTEGER")
                    .execute(db)
        }
        if (oldVersion < 4) {
            alterTable(getTableName())
                    .addColumn("bio TEXT")
                    .execute(db)
            alterTable(getTableName())
                    .addColumn("fb_link TEXT")
                    .execute(db)
            alterTable(getTableName())
                    .addColumn("fbid TEXT")
                    .execute(db)
        }
        if (oldVersion < 8) {
            // Dropping the table discards every stored follower row.
            dropTable(getTableName())
                    .execute(db)
            onCreate(db)
        }
        if (oldVersion < 10) {
            try {
                alterTable(getTableName())
                        .addColumn("events_past INTEGER")
                        .execute(db)
            } catch (e: SQLiteException) {
                Timber.e(e, "Probably duplicate column, ignore")
            }

        }
    }

    override fun insertRaw(item: Follower, conflictAlgorithm: Int) = db.insert(getTableName(), item.toContentValues(), conflictAlgorithm)

    /**
     * Updates or inserts given follower depending on local db state
     */
    fun saveFollower(follower: Follower?): Int {
        // With CONFLICT_IGNORE, an existing id makes insert return -1, so the follower is updated
        // instead. The result is the new row id as Int or the updated row count, and 0 for a null
        // follower.
        if (follower != null) {
            val id = insertRaw(follower, SQLiteDatabase.CONFLICT_IGNORE).toInt()
            return if (id <= 0) updateRaw(follower) else id
        }
        return 0
    }

    fun saveCountsLater(id: Long, response: UserCountsResponse) : Completable =
            Completable.fromAction {
                saveCounts(response, this, id)
            }

    override fun updateRaw(o: Follower, conflictAlgorithm: Int): Int {
        return db.update(
                getTableName(),
                o.toUpdateValues(),
                conflictAlgorithm,
                "id = ?",
                o.id.toString())
    }

    /**
     * Find follower by given ID and also finds the request id if present
     */
    fun findFollowerWithRequest(followerId: Long, userId:Long) : Observable<Follower> {
        // readFollower and readFollowerWithLikeState look for the like state under like_state, and
        // they leave the state unset when that column is absent.
        val likeColumns = prefixedColumnName("like", "state", "like_")
        // Both joins are LEFT, so the follower row comes back even without a follow-request
        // notification or a like. The arguments bind in order: the USER ordinal as the like type,
        // then the user id, then the follower id. Likes with no user also match, and limit 1 keeps
        // a single row when several notifications or likes join.
        return query(select("${getTableName()}.*, ${columnName("notification", "id")} as pending_request, $likeColumns")
                .from(getTableName())
                .leftJoin("notification")
                .on("${columnName("notification", "user")} = ${columnName(getTableName(), "id")} AND " +
                        "${columnName("notification", "kind")} = '${Notification.Kind.USER_FOLLOW_REQUEST}'")
                .leftJoin("like")
                .on("${columnName(getTableName(), "id")} = ${columnName("like", "like_id")} " +
                        "AND ${columnName("like", "type")} = ? " +
                        "AND (${columnName("like", "user")} IS NULL " +
                                "OR ${columnName("like", "user")} = ?)")
                .where("${columnName(getTableName(), "id")} = ?")
                .limit("1"))
                .withArgs(ObjectType.USER.ordinalString, userId.toString(), followerId.toString())
                .observe()
                .mapToList{ readFollower(it) }
                .map { firstOrDefault(it) }
    }

    /**
     * The ids are written into the SQL as a comma-separated list, so [5, 9] gives id IN (5,9),
     * while the user id is bound. Each follower comes back with its like state from this user or
     * from a like that has no user.
     */
    fun queryFollowersByIds(userId: Long, ids: Array<Long>): Observable<List<Follower>> {
        return query(select("id", "first_name", "lastname", "image", "users_follower", prefixedColumnName("like", "state", "like_"), "promoted")
                .from(getTableName())
                .leftJoin("like")
                .on("${columnName(getTableName(), "id")} = ${columnName("like", "like_id")} AND " +
                        "${columnName("like", "type")} = '${ObjectType.USER}' AND " +
                        "(${columnName("like", "user")} IS NULL OR " +
                                "${columnName("like", "user")} = ?)")
                .where("id IN (${ids.joinToString(",")})"))
                .withArgs(userId.toString())
                .observe()
                .mapToList{ readFollowerWithLikeState(it) }
    }

    companion object {

        /**
         * Changes only the fields that the converted counts object writes into the ContentValues.
         * When no follower has this id, nothing is written.
         */
        private fun saveCounts(response: UserCountsResponse, table: FollowerTable, id: Long) {
            val values = ContentValues()
            response.toObject().toContentValues(values)
            // The literal "follower" is the same name getTableName() returns.
            table.db.update(
                    "follower",
                    values,
                    SQLiteDatabase.CONFLICT_ABORT,
                    "id = ?",
                    id.toString())
        }

        /**
         * pending_request holds the joined notification id, so any positive id marks a pending
         * request. The stored like state is used as a LikeState ordinal, so 0 gives the first
         * constant.
         */
        private fun readFollower(it:Cursor) : Follower {
            val follower = FollowerMapper.reader.apply(it)
            // Pending request column detection
            val column = it.getColumnIndex("pending_request")
            if (column >= 0)
                follower.pendingRequest = it.getLong(column) > 0

            val columnLike = it.getColumnIndex("like_state")
            if (columnLike >= 0) {
                val state = it.getInt(columnLike)
                follower.likeState = LikeState.values()[state]
            }

            return follower
        }

        /**
         * Works like readFollower but skips the pending-request column; queryFollowersByIds uses
         * it.
         */
        private fun readFollowerWithLikeState(it:Cursor) : Follower {
            val follower = FollowerMapper.reader.apply(it)

            val columnLike = it.getColumnIndex("like_state")
            if (columnLike >= 0) {
                val state = it.getInt(columnLike)
                follower.likeState = LikeState.values()[state] ?: LikeState.UNLIKE
            }

            return follower
        }

        /**
         * When the query finds no follower, findFollowerWithRequest emits an empty Follower
         * instead of emitting nothing.
         */
        private fun firstOrDefault(it: List<Follower>) : Follower {
            return if (it.size >= 1) {
                it[0]
            } else {
                Follower()
            }
        }
    }

    /**
     * Stores the flag as 1 or 0 and returns how many rows changed, which is 0 when no follower has
     * this id.
     */
    fun updateMarketingApprove(id:Long, approve: Boolean): Int {
        val values = ContentValues()
        values.put("marketing_approve", if (approve) 1 else 0)
        return db.update(
                getTableName(),
                values,
                SQLiteDatabase.CONFLICT_NONE,
                "id = ?",
                id.toString())
    }
}
