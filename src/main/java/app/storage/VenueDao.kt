package app.storage

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import app.database.mapper.VenueMapper
import io.reactivex.Observable
import database.dao.EntityDao
import ha.f_2
import net.zalrenia.core.domain.model.ObjectType
import net.zalrenia.core.domain.model.Venue
import net.zalrenia.core.domain.model.WithFollowerHeads
import net.zalrenia.core.domain.response.model.FollowerImage
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Dao that takes care about writing and reading venue lists from local database
 */

internal class VenueDao : EntityDao<Venue>(), FollowersListener {

    companion object {
        /**
         * A lookup with no matching row gives a blank Venue rather than an empty result.
         */
        private fun firstVenueOrEmpty(venues: List<Venue>): Venue {
            return if (venues.isEmpty()) {
                Venue()
            } else {
                venues[0]
            }
        }

        private fun mapLikedVenue(cursor: Cursor): Venue {
            val venue = VenueMapper.MAPPER.apply(cursor)
            // like is present only in queries built by buildLikeQuery. findVenuesByEvent lacks it,
            // which is why it uses mapVenueOnly.
            val columnIndex = cursor.getColumnIndex("like")
            if (columnIndex >= 0) {
                // A state above zero marks the venue as liked.
                venue.isLiked = cursor.getInt(columnIndex) > 0
            }
            return venue
        }

        private fun mapVenueByLikePosition(cursor: Cursor): Venue {
            val venue = VenueMapper.MAPPER.apply(cursor)
            val columnIndex = cursor.getColumnIndex("like")
            if (columnIndex >= 0) {
                venue.isLiked = cursor.getInt(columnIndex) > 0
            }
            return venue
        }

        private fun mapVenueOnly(cursor: Cursor): Venue {
            return VenueMapper.MAPPER.apply(cursor)
        }
        private fun mapVenue(cursor: Cursor): Venue {
            val venue = VenueMapper.MAPPER.apply(cursor)
            val columnIndex = cursor.getColumnIndex("like")
            if (columnIndex >= 0) {
                venue.isLiked = cursor.getInt(columnIndex) > 0
            }
            return venue
        }
        private fun mapVenueWithLike(cursor: Cursor): Venue {
            val venue = VenueMapper.MAPPER.apply(cursor)
            val columnIndex = cursor.getColumnIndex("like")
            if (columnIndex >= 0) {
                venue.isLiked = cursor.getInt(columnIndex) > 0
            }
            return venue
        }
    }

    /**
     * onlyLiked keeps only venues the user liked. Without it, the IS NULL branch also admits
     * venues with no like row, leaving like NULL.
     */
    private fun buildLikeQuery(userId: Long, onlyLiked: Boolean = false): f_2 {
        val userClause = if (onlyLiked)
            "${column("like", "user")} = $userId"
        else
            "(${column("like", "user")} IS NULL OR ${column("like", "user")} = $userId)"

        val builder = select(
                column("venue", "*"),
                column("like", "state") + " as like"
        ).f("venue")

        // The like type is compared with ObjectType.VENUE.ordinal as text, so enum order must
        // match the stored rows.
        return if (onlyLiked) {
            builder.f("like").f(
                    column("venue", "venue_id") + " = " + column("like", "like_id")
                            + " AND " + column("like", "type") + " = '" + ObjectType.VENUE.ordinal + "'"
                            + " AND " + userClause
            )
        } else {
            builder.g("like").f(
                    column("venue", "venue_id") + " = " + column("like", "like_id")
                            + " AND " + column("like", "type") + " = '" + ObjectType.VENUE.ordinal + "'"
                            + " AND " + userClause
            )
        }
    }
    fun countEvents(): Int {
        return sqlHelper.delete("event", null)
    }
    fun findVenue(venueId: Long, userId: Long): Observable<Venue> {
        // venueId is a Long written straight into the clause. No row yields a blank Venue.
        return query(buildLikeQuery(userId, false)
                .i(column("venue", "venue_id") + " = " + venueId))
                .b()
                .mapToList(
                        { cursor: Cursor -> mapVenue(cursor) })
                .map(
                        { venues: List<Venue> ->
                            firstVenueOrEmpty(
                                    venues)
                        })
    }

    fun findVenuesByIds(userId: Long, venueIds: String): Observable<List<Venue>> {
        // venueIds goes into the IN list verbatim, so it must already be comma-separated ids, e.g.
        // "4,12".
        return query(buildLikeQuery(userId, false)
                .i(column("venue", "venue_id") + " IN  (" + venueIds + ")"))
                .b()
                .mapToList(
                { cursor: Cursor -> mapVenueWithLike(cursor) })
    }

    fun findVenuesByCategory(categoryId: Long, userId: Long): Observable<List<Venue>> {
        // Returns the venues of one category in venue_position order, with venue_id breaking ties.
        return query(buildLikeQuery(userId, false)
                .f("venue_position")
                .f("venue_id = ${column("venue_position", "item")}")
                .i(
                        column("venue_position", "category") + " = " + categoryId)
                .h(column(
                        "venue_position", "position") + " ASC, " + column("venue", "venue_id") + " ASC"))
                .b()
                .mapToList(
                { cursor: Cursor -> mapLikedVenue(cursor) })
    }

    /**
     * Fetches venues by like position for the given viewer/user combination.
     * @param ownerUserId the user whose liked venues are being queried
     * @param viewerUserId the current viewer (used for the like state join)
     */
    fun findVenuesByLikePosition(ownerUserId: Long, viewerUserId: Long): Observable<List<Venue>> {
        // On the owner's own list, the like join keeps only the owner's likes. For another viewer,
        // it only supplies that viewer's like state, while alias l restricts rows to the owner's
        // likes.
        return query(buildLikeQuery(viewerUserId, ownerUserId == viewerUserId)
                .f("like as l")
                .f(
                        column("venue", "venue_id") + " = " +
                                column("l", "like_id") + " AND " +
                                "${column("l", "type")} = " +
                                "'${ObjectType.VENUE.ordinal}' AND " +
                                "${column("l", "user")} = ?")
                .h( "${column("like", "position")} ASC, " +
                        column("venue", "followers_count") + " DESC, " +
                        column("venue", "venue_id") + " ASC"))
                .a(ownerUserId.toString())
                .b()
                .mapToList(
                { cursor: Cursor -> mapVenueByLikePosition(cursor) })
    }

    fun findVenuesByEvent(eventId: Long): Observable<List<Venue>> {
        // Only venue_id, name and locality are selected, so no like column is available to map.
        return query(select("venue_id", "name", "locality")
                .f("venue")
                .f("event_venue")
                .f(
                        column("event_venue", "venue") + " = venue_id")
                .i(column("event_venue", "event") + " = ?"))
                .a(eventId.toString()).b().mapToList(
                {
                        cursor: Cursor ->
                    mapVenueOnly(
                            cursor)
                })
    }

    override fun insert(venue: Venue, conflictStrategy: Int): Long {
        return sqlHelper.insert("venue", conflictStrategy, venue.toContentValues())
    }
    override fun update(venue: Venue, onConflict: Int): Int {
        return sqlHelper.update("venue", onConflict, venue.toUpdateValues(),
                "venue_id = " + venue.id)
    }

    override fun onImages(venueId: Long, followers: Long, followerHeads: List<FollowerImage>?) {
        writeFollowers(venueId, followers, followerHeads)
    }

    /**
     * Venues keep the count in followers_count, not followers as performers do. A null heads list
     * leaves the stored heads untouched.
     */
    fun writeFollowers(venueId: Long, followers: Long, followerHeads: List<FollowerImage>? = null) {
        val values = ContentValues()
        values.put("followers_count", followers)
        if (followerHeads != null) {
            WithFollowerHeads.put(values, followerHeads.mapNotNull { it.image })
        }
        sqlHelper.update("venue", SQLiteDatabase.CONFLICT_REPLACE, values,
                "venue_id = ?", venueId.toString())
    }

    override fun onCreate(db: SupportSQLiteDatabase) {
        // A column added here must also be added in onUpgrade for existing databases, as
        // main_category and categories are.
        createTable("venue", "venue_id INTEGER PRIMARY KEY",
                "name TEXT", "normalized_name TEXT",
                "text TEXT", "url TEXT",
                "address TEXT", "city TEXT",
                "locality TEXT", "longitude NUMBER",
                "latitude NUMBER", "source_url TEXT",
                "followers_count INTEGER", "main_image TEXT",
                "state TEXT", "idx INTEGER",
                "event_count INTEGER",
                "main_category TEXT",
                "categories TEXT",
                "follower_heads TEXT")
                .f(db)
    }

    override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // Databases older than version 9 lack main_category and categories; each ALTER adds one
        // column.
        if (oldVersion < 9 && newVersion >= 9) {
            alterTable("venue").f("main_category TEXT").f(db)
            alterTable("venue").f("categories TEXT").f(db)
        }
    }

    override fun getTableName(): String {
        return "venue"
    }

}
