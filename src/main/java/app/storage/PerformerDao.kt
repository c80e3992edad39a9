/*
 * Stores performers and reads them back with one user's like state. Every read builds on
 * buildLikeQuery, which joins the like table for performer-type rows and exposes its state as a
 * column named like, which the mappers turn into isLiked. Single-performer lookups collapse the
 * mapped list to its first item or an empty Performer. Follower counts and head images arrive
 * through FollowerImageCallback and are written by updating the existing row.
 */
package app.storage

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import app.database.mapper.PerformerMapper
import app.util.CollectionUtils
import io.reactivex.Observable
import database.dao.EntityDao
import com.hannesdorfmann.sqlbrite.dao.sql.JoinOnQuery
import io.reactivex.functions.Function
import net.zalrenia.core.domain.model.ObjectType
import net.zalrenia.core.domain.model.Performer
import net.zalrenia.core.domain.model.WithFollowerHeads
import net.zalrenia.core.domain.response.model.FollowerImage
import androidx.sqlite.db.SupportSQLiteDatabase

class PerformerDao : EntityDao<Performer>(), FollowerImageCallback {
    companion object {
        /**
         * Wraps mapPerformer as an RxJava Function so several queries can pass it to mapToList.
         */
        private val BASE_MAPPER =
                Function<Cursor, Performer> { cursor -> mapPerformer(cursor) }

        /**
         * An empty result yields a fresh Performer rather than an error, so a lookup for a missing
         * id still emits a value.
         */
        private fun firstPerformerOrEmpty(performers: List<Performer>): Performer {
            return if (CollectionUtils.isEmpty(performers)) {
                Performer()
            } else {
                performers[0]
            }
        }

        private fun mapLikedPerformer(cursor: Cursor): Performer {
            val performer = PerformerMapper.reader.apply(cursor)
            // getColumnIndex returns -1 when the query has no like column, and then isLiked is
            // left as the mapper set it; a state above zero counts as liked.
            val columnIndex = cursor.getColumnIndex("like")
            if (columnIndex >= 0) {
                performer.isLiked = cursor.getInt(columnIndex) > 0
            }
            return performer
        }

        private fun mapPerformer(cursor: Cursor): Performer {
            val performer = PerformerMapper.reader.apply(cursor)
            val columnIndex = cursor.getColumnIndex("like")
            if (columnIndex >= 0) {
                performer.isLiked = cursor.getInt(columnIndex) > 0
            }
            return performer
        }
    }
    fun countEvents(): Int {
        return db.delete("event", null)
    }
    /**
     * With inner false, a left join keeps every performer and attaches a like row only if it
     * belongs to userId or has no user, so the like column is otherwise null. With inner true, the
     * plain join drops performers without a like row of this user. The type is compared to
     * PERFORMER's ordinal as quoted text, and userId is written into the SQL, not bound.
     */
    private fun buildLikeQuery(userId: Long, inner: Boolean = false): JoinOnQuery {
        val userClause = if (inner)
            "${columnName("like", "user")} = $userId"
        else
            "(${columnName("like", "user")} IS NULL OR ${columnName("like", "user")} = $userId)"

        val query = select(columnName("performer", "*"), columnName("like", "state") + " as like").from("performer")
        return if (inner) {
            query.join(
                    "like").on(
                    columnName("performer", "performer_id") + " = " + columnName("like", "like_id") + " AND " + columnName("like", "type") + " = '" + ObjectType.PERFORMER.ordinal + "' AND "
                            + userClause)
        } else {
            query.leftJoin(
                    "like").on(
                    columnName("performer", "performer_id") + " = " + columnName("like", "like_id") + " AND " + columnName("like", "type") + " = '" + ObjectType.PERFORMER.ordinal + "' AND "
                            + userClause)
        }
    }

    /**
     * The left join returns the performer whether or not the user liked it.
     */
    fun findPerformer(performerId: Long, userId: Long): Observable<Performer>
    {
        return query(buildLikeQuery(userId, false).where(
                "performer_id = ?")).withArgs(performerId.toString()).observe().mapToList(
                BASE_MAPPER).map(
                { performers ->
                    firstPerformerOrEmpty(performers)
                })
    }

    /**
     * The left-joined query has no filter, so every performer is returned with this user's like
     * state, liked or not.
     */
    fun findLikedPerformers(userId: Long): Observable<List<Performer>> {
        return query(buildLikeQuery(userId, false)).observe().mapToList(BASE_MAPPER)
    }

    /**
     * ids are joined into the SQL, so ids 4 and 9 give performer_id IN (4,9). The category left
     * join yields one row per category link, and the where clause keeps rows whose category is not
     * 268 or that have no link. Grouping by performer id then collapses them to one row per
     * performer.
     */
    fun findPerformersInCategory(userId: Long, vararg ids: Long?): Observable<List<Performer>> {
        return query(buildLikeQuery(userId, false).leftJoin("performer_in_category")
                .on(columnName("performer", "performer_id") + " = " + columnName("performer_in_category", "object_id"))
                .where("performer_id IN (" + ids.joinToString(",") + ") AND (" + columnName("performer_in_category", "category") + " != 268 OR " + columnName("performer_in_category", "category") + " IS NULL" + ")").groupBy(
                columnName("performer", "performer_id")))
                .observe().mapToList(BASE_MAPPER)
    }

    /**
     * The inner join with performer_tags drops performers without the tag; results follow the
     * tag's position, with performer id breaking ties.
     */
    fun findPerformersByTag(tag: String, userId: Long): Observable<List<Performer>> {
        return query(buildLikeQuery(userId, false)
                .join("performer_tags")
                .on(columnName("performer", "performer_id") + " = " + columnName("performer_tags", "object_id"))
                .where(columnName("performer_tags", "tag") + " = ?")
                .orderBy(columnName("performer_tags", "position") + " ASC, " + columnName("performer", "performer_id") + " ASC"))
                .withArgs(tag).observe().mapToList(
                { cursor: Cursor ->
                    mapLikedPerformer(cursor)
                })
    }

    /**
     * The alias l keeps only performers userId has liked. If viewer and owner are the same,
     * buildLikeQuery also inner-joins that user's like rows; otherwise the viewer's like is
     * left-joined and may be null. Order is the viewer-joined like position, then follower count
     * descending, then id.
     */
    fun findPerformersByLikePosition(userId: Long, viewerId: Long): Observable<List<Performer>> {
        return query(buildLikeQuery(viewerId, userId == viewerId)
                .join("like as l")
                .on(columnName("performer", "performer_id") + " = " + columnName("l", "like_id") + " AND " + columnName("l", "type") + " = '" + ObjectType.PERFORMER.ordinal +
                        "' AND " + columnName("l", "user") + " = ?")
                .orderBy(columnName("like", "position") + " ASC, " + columnName("performer", "followers") + " DESC, " + columnName("performer", "performer_id") + " ASC"))
                .withArgs(userId.toString()).observe().mapToList(BASE_MAPPER)
    }

    override fun insertRaw(performer: Performer, onConflict: Int): Long {
        return db.insert("performer", performer.toContentValues(), onConflict)
    }

    /**
     * Only the row whose performer_id equals the object's id is changed; the result is the count
     * of changed rows.
     */
    override fun updateRaw(performer: Performer, onConflict: Int): Int {
        return db.update("performer", performer.toUpdateValues(), onConflict,
                "performer_id = " + performer.id)
    }

    override fun onImages(performerId: Long, followers: Long, followerHeads: List<FollowerImage>?) {
        writeFollowers(performerId, followers, followerHeads)
    }

    /**
     * followers is always written; follower_heads is rewritten only when a list is passed, after
     * dropping null images. As an update, this stores nothing if no performer row with that id
     * exists yet.
     */
    fun writeFollowers(performerId: Long, followers: Long, followerHeads: List<FollowerImage>? = null) {
        val values = ContentValues()
        values.put("followers", followers)
        if (followerHeads != null) {
            WithFollowerHeads.put(values, followerHeads.mapNotNull { it.image })
        }
        db.update("performer", values, SQLiteDatabase.CONFLICT_REPLACE,
                "performer_id = ?", performerId.toString())
    }

    override fun onCreate(db: SupportSQLiteDatabase) {
        createTable("performer", "performer_id INTEGER PRIMARY KEY", "name TEXT", "normalized_name TEXT",
                "url TEXT", "tags TEXT", "text TEXT", "events_count INTEGER", "followers INTEGER",
                "source TEXT", "main_image TEXT", "state TEXT", "idx INTEGER", "follower_heads TEXT")
                .execute(db)
    }

    /**
     * No schema change is made for any version step.
     */
    override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }

    override fun getTableName(): String {
        return "performer"
    }

}
