package app.storage

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteException
import app.database.mapper.FollowerMapper
import app.model.LikeState
import app.util.android.getOrdinalString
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

    override fun p() = "follower"

    override fun i(database: SupportSQLiteDatabase) {
        d(
                p(),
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
                .f(database)
    }

    override fun m(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // The steps are independent ifs, so an old database runs every later step in order.
        if (oldVersion < 3) {
            c(p())
                    .f("fb_friends INTEGER")
                    .f(db)
        }
        if (oldVersion < 4) {
            c(p())
                    .f("bio TEXT")
                    .f(db)
            c(p())
                    .f("fb_link TEXT")
                    .f(db)
            c(p())
                    .f("fbid TEXT")
                    .f(db)
        }
        if (oldVersion < 8) {
            // For databases older than 8 the table is rebuilt from i(db), which already lists the
            // columns added at versions 3 and 4.
            f(p())
                    .f(db)
            i(db)
        }
        if (oldVersion < 10) {
            // After the version-8 rebuild, events_past already exists from i(db), so adding it
            // again throws SQLiteException; that case is logged and skipped.
            try {
                c(p())
                        .f("events_past INTEGER")
                        .f(db)
            } catch (e: SQLiteException) {
                Timber.e(e, "Probably duplicate column, ignore")
            }

        }
    }

    override fun insertRaw(item: Follower, conflictAlgorithm: Int) = db.insert(p(), conflictAlgorithm, item.toContentValues())

    /**
     * Updates or inserts given follower depending on local db state
     */
    fun saveFollower(follower: Follower?): Int {
        // A null follower returns 0 and leaves the table untouched.
        if (follower != null) {
            // CONFLICT_IGNORE leaves an existing row as it is; a result of 0 or less then goes to
            // update().
            val id = insertRaw(follower, SQLiteDatabase.CONFLICT_IGNORE).toInt()
            return if (id <= 0) update(follower) else id
        }
        return 0
    }

    fun saveCountsLater(id: Long, response: UserCountsResponse) : Completable =
            Completable.fromAction {
                saveCounts(response, this, id)
            }

    override fun updateRaw(o: Follower, conflictAlgorithm: Int): Int {
        return db.update(
                p(),
                conflictAlgorithm,
                o.toUpdateValues(),
                "id = ?",
                o.id.toString())
    }

    /**
     * Find follower by given ID and also finds the request id if present
     */
    fun findFollowerWithRequest(followerId: Long, userId:Long) : Observable<Follower> {
        val likeColumns = s("like", "state", "like_")
        // pending_request holds the id from the notification join, read later as a flag.
        return n(g("${p()}.*, ${r("notification", "id")} as pending_request, $likeColumns")
                .f(p())
                .g("notification")
                .f("${r("notification", "user")} = ${r(p(), "id")} AND " +
                        "${r("notification", "kind")} = '${Notification.Kind.USER_FOLLOW_REQUEST}'")
                .g("like")
                .f("${r(p(), "id")} = ${r("like", "like_id")} " +
                        "AND ${r("like", "type")} = ? " +
                        "AND (${r("like", "user")} IS NULL " +
                                "OR ${r("like", "user")} = ?)")
                .i("${r(p(), "id")} = ?")
                .g("1"))
                .a(ObjectType.USER.getOrdinalString(), userId.toString(), followerId.toString())
                .b()
                .mapToList{ readFollower(it) }
                .map { firstOrDefault(it) }
    }

    fun queryFollowersByIds(userId: Long, ids: Array<Long>): Observable<List<Follower>> {
        return n(g("id", "first_name", "lastname", "image", "users_follower", s("like", "state", "like_"), "promoted")
                .f(p())
                .g("like")
                .f("${r(p(), "id")} = ${r("like", "like_id")} AND " +
                        "${r("like", "type")} = '${ObjectType.USER}' AND " +
                        "(${r("like", "user")} IS NULL OR " +
                                "${r("like", "user")} = ?)")
                .i("id IN (${ids.joinToString(",")})"))
                .a(userId.toString())
                .b()
                .mapToList{ readFollowerWithLikeState(it) }
    }

    companion object {

        private fun saveCounts(response: UserCountsResponse, table: FollowerTable, id: Long) {
            val values = ContentValues()
            response.toObject().toContentValues(values)
            // The literal "follower" is the same name p() returns.
            table.db.update(
                    "follower",
                    SQLiteDatabase.CONFLICT_ABORT,
                    values,
                    "id = ?",
                    id.toString())
        }

        private fun readFollower(it:Cursor) : Follower {
            val follower = FollowerMapper.reader.apply(it)
            // Pending request column detection
            val column = it.getColumnIndex("pending_request")
            if (column >= 0)
                // Any id above 0 marks a pending request.
                follower.pendingRequest = it.getLong(column) > 0

            val columnLike = it.getColumnIndex("like_state")
            if (columnLike >= 0) {
                val state = it.getInt(columnLike)
                follower.likeState = LikeState.values()[state]
            }

            return follower
        }

        private fun readFollowerWithLikeState(it:Cursor) : Follower {
            val follower = FollowerMapper.reader.apply(it)

            val columnLike = it.getColumnIndex("like_state")
            if (columnLike >= 0) {
                val state = it.getInt(columnLike)
                follower.likeState = LikeState.values()[state] ?: LikeState.UNLIKE
            }

            return follower
        }

        private fun firstOrDefault(it: List<Follower>) : Follower {
            return if (it.size >= 1) {
                it[0]
            } else {
                Follower()
            }
        }
    }

    fun updateMarketingApprove(id:Long, approve: Boolean): Int {
        val values = ContentValues()
        // Stored as 1 or 0 in the INTEGER column, which defaults to 0.
        values.put("marketing_approve", if (approve) 1 else 0)
        return db.update(
                p(),
                SQLiteDatabase.CONFLICT_NONE,
                values,
                "id = ?",
                id.toString())
    }
}
