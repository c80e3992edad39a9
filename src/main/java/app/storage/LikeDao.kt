/*
 * Keeps per-user likes of objects, one row per (like_id, type, user). Liking inserts with conflict
 * replace, so a repeated like overwrites the earlier row, and unliking deletes it. Reads observe
 * one row and fall back to an unsaved Like when none exists. For types other than USER, both
 * insertion and reads of stored rows set the state to LIKE.
 */
package app.storage

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import app.database.mapper.LikeMapper
import app.model.LikeState
import app.util.android.ordinalString
import io.reactivex.Observable
import com.fasterxml.jackson.databind.util.ISO8601Utils
import database.dao.EntityDao
import net.zalrenia.core.domain.model.Like
import net.zalrenia.core.domain.model.ObjectType
import java.security.InvalidKeyException
import java.util.Date
import androidx.sqlite.db.SupportSQLiteDatabase

class LikeDao : EntityDao<Like>() {

    private fun mapLike(it: Cursor) = LikeMapper.cursorMapper.apply(it)

    override fun getTableName() = "like"

    override fun insertRaw(value: Like, mode: Int) = db.insert(getTableName(), value.toContentValues(), mode)

    /**
     * Writes the update values through insert, so depending on mode the row is added or replaces
     * one with the same key; the result is narrowed to Int.
     */
    override fun updateRaw(value: Like, mode: Int) = db.insert(getTableName(), value.toUpdateValues(), mode).toInt()

    fun deleteLikedSchedulesByEnd(userId: Long, afterNow: Boolean) {
        // Selects the user's schedule likes by the liked schedule's end, compared as text with the
        // current time from ISO8601Utils. afterNow true removes likes of schedules ending now or
        // later; false removes those already ended.
        val subQuery = "SELECT like_id FROM like a INNER JOIN schedule b ON a.like_id = b.id WHERE b.end ${if (afterNow) ">=" else "<"} '${ISO8601Utils.format(Date())}'"
        val where = "type = '${ObjectType.SCHEDULE.ordinal}' AND user = ? AND like_id IN ($subQuery)"

        db.delete(getTableName(), where, userId.toString())
    }

    fun deleteLikesByUser(typeSchedule: ObjectType, userId: Long) =
            db.delete(getTableName(), "type = ? AND user = ?", typeSchedule.ordinalString, userId.toString())

    fun setLike(id: Long, currentUser: Long, state: LikeState): Int {
        // Always a USER like: any state other than UNLIKE is inserted with that state, while
        // UNLIKE deletes the row.
        return updateLike(ObjectType.USER, id, state != LikeState.UNLIKE, currentUser, state)
    }

    fun updateLike(type: ObjectType, id: Long, like: Boolean, currentUser: Long, state: LikeState? = null): Int {
        // A null state defaults to UNLIKE, so a USER like inserted without a state is stored as
        // UNLIKE.
        val likeState = state ?: LikeState.UNLIKE
        if (like) {
            val localUser = Like(id, type, currentUser, likeState)
            if (type != ObjectType.USER) {
                localUser.state = LikeState.LIKE
            }
            return insertRaw(localUser, SQLiteDatabase.CONFLICT_REPLACE).toInt()
        } else {
            // Returns the number of deleted rows, which is zero when no like existed.
            return db.delete(getTableName(), "type = ? AND like_id = ? AND user = ?", type.ordinalString, id.toString(), currentUser.toString())
        }
    }

    @Throws(InvalidKeyException::class)
    fun getLike(typeObject: ObjectType, id: Long, currentUser: Long): Observable<Like> {
        val builder = select("*")
                .from(getTableName())
                .where("type = '${typeObject.ordinal}' AND user = '$currentUser' AND like_id = '$id'")
        val like = query(builder).observe().mapToList { mapLike(it) }
        return like.map { getOrCreateLike(id, typeObject, currentUser, it) }
    }

    /**
     * With no stored row, a new Like of the current user is built from id and type; it is not
     * written to the table.
     */
    private fun getOrCreateLike(id: Long, typeObject: ObjectType, currentUser: Long, it: List<Like>): Like {
        val like: Like
        if (it.isEmpty()) {
            like = Like(id, typeObject, currentUser)
        } else {
            // Only the first stored row is used, and for types other than USER its state is set to
            // LIKE in memory only.
            like = it.first()
            if (typeObject != ObjectType.USER) {
                like.state = LikeState.LIKE
            }
        }
        return like
    }

    override fun onCreate(db: SupportSQLiteDatabase) {
        createTable(getTableName(),
                "like_id INTEGER",
                "type INTEGER",
                "user INTEGER",
                "state INTEGER",
                "position INT DEFAULT 0",
                "PRIMARY KEY(like_id, type, user)",
                "FOREIGN KEY(user) REFERENCES follower(id) ON DELETE CASCADE")
                .execute(db)
    }

    override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) {
        if (oldVersion < 4) {
            alterTable(getTableName())
                    .addColumn("position INT DEFAULT 0")
                    .execute(db)
        }
        if (oldVersion < 8) {
            // Any version below 8 drops and rebuilds the table, discarding stored likes. For
            // example, oldVersion 3 first adds position and then drops the table.
            dropTable(getTableName()).execute(db)
            onCreate(db)
        }
    }

    companion object
}
