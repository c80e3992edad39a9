/*
 * Stores venues and reads them with one user's like state. buildLikeQuery joins the like table for
 * venue-type rows and exposes its state as like, and the mappers set isLiked from it. Lookups
 * return observables of mapped lists, and findVenue reduces its list to the first venue or an
 * empty Venue. Follower counts and head images come in through FollowerImageCallback and are
 * written as updates to existing rows.
 */
package app.storage

import android.content.ContentValues
import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import app.database.mapper.VenueMapper
import io.reactivex.Observable
import database.dao.EntityDao
import com.hannesdorfmann.sqlbrite.dao.sql.JoinOnQuery
import net.zalrenia.core.domain.model.ObjectType
import net.zalrenia.core.domain.model.Venue
import net.zalrenia.core.domain.model.WithFollowerHeads
import net.zalrenia.core.domain.response.model.FollowerImage
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Dao that takes care about writing and reading venue lists from local database
 */

class VenueDao : EntityDao<Venue>(), FollowerImageCallback {

    companion object {
        /**
         * A missing venue yields a new empty Venue, so subscribers still get a value when no row
         * matches.
         */
        private fun firstVenueOrEmpty(venues: List<Venue>): Venue {
            return if (venues.isEmpty()) {
                Venue()
            } else {
                venues[0]
            }
        }

        private fun mapLikedVenue(cursor: Cursor): Venue {
            val venue = VenueMapper.cursorMapper.apply(cursor)
            // Only queries built from buildLikeQuery have a like column; when it is absent,
            // getColumnIndex gives -1 and isLiked is left untouched. A state above zero means
            // liked.
            val columnIndex = cursor.getColumnIndex("like")
            if (columnIndex >= 0) {
                venue.isLiked = cursor.getInt(columnIndex) > 0
            }
            return venue
        }

        private fun mapVenueByLikePosition(cursor: Cursor): Venue {
            val venue = VenueMapper.cursorMapper.apply(cursor)
            val columnIndex = cursor.getColumnIndex("like")
            if (columnIndex >= 0) {
                venue.isLiked = cursor.getInt(columnIndex) > 0
            }
            return venue
        }

        /**
         * Used when the projection has no like column, so no like state is read.
         */
        private fun mapVenueOnly(cursor: Cursor): Venue {
            return VenueMapper.cursorMapper.apply(cursor)
        }
        private fun mapVenue(cursor: Cursor): Venue {
            val venue = VenueMapper.cursorMapper.apply(cursor)
            val columnIndex = cursor.getColumnIndex("like")
            if (columnIndex >= 0) {
                venue.isLiked = cursor.getInt(columnIndex) > 0
            }
            return venue
        }
        private fun mapVenueWithLike(cursor: Cursor): Venue {
            val venue = VenueMapper.cursorMapper.apply(cursor)
            val columnIndex = cursor.getColumnIndex("like")
            if (columnIndex >= 0) {
                venue.isLiked = cursor.getInt(columnIndex) > 0
            }
            return venue
        }
    }

    /**
     * onlyLiked true uses an inner join and keeps only venues with a like row of userId. False
     * uses a left join that keeps every venue and fills like from a row of userId or one with no
     * user. The type check compares against VENUE's ordinal as quoted text, and userId is placed
     * into the SQL directly.
     */
    private fun buildLikeQuery(userId: Long, onlyLiked: Boolean = false): JoinOnQuery {
        val userClause = if (onlyLiked)
            "${columnName("like", "user")} = $userId"
        else
            "(${columnName("like", "user")} IS NULL OR ${columnName("like", "user")} = $userId)"

        val builder = select(
                columnName("venue", "*"),
                columnName("like", "state") + " as like"
        ).from("venue")

        return if (onlyLiked) {
            builder.join("like").on(
                    columnName("venue", "venue_id") + " = " + columnName("like", "like_id")
                            + " AND " + columnName("like", "type") + " = '" + ObjectType.VENUE.ordinal + "'"
                            + " AND " + userClause
            )
        } else {
            builder.leftJoin("like").on(
                    columnName("venue", "venue_id") + " = " + columnName("like", "like_id")
                            + " AND " + columnName("like", "type") + " = '" + ObjectType.VENUE.ordinal + "'"
                            + " AND " + userClause
            )
        }
    }
    fun countEvents(): Int {
        return db.delete("event", null)
    }
    /**
     * venueId is written into the where clause; the left join returns the venue whether or not the
     * user liked it.
     */
    fun findVenue(venueId: Long, userId: Long): Observable<Venue> {
        return query(buildLikeQuery(userId, false)
                .where(columnName("venue", "venue_id") + " = " + venueId))
                .observe()
                .mapToList(
                        { cursor: Cursor -> mapVenue(cursor) })
                .map(
                        { venues: List<Venue> ->
                            firstVenueOrEmpty(
                                    venues)
                        })
    }

    /**
     * venueIds must already be a comma-separated list such as "3,8", which becomes venue_id IN
     * (3,8); the query sets no row order.
     */
    fun findVenuesByIds(userId: Long, venueIds: String): Observable<List<Venue>> {
        return query(buildLikeQuery(userId, false)
                .where(columnName("venue", "venue_id") + " IN  (" + venueIds + ")"))
                .observe()
                .mapToList(
                { cursor: Cursor -> mapVenueWithLike(cursor) })
    }

    /**
     * Only venues with a venue_position row for categoryId are returned, ordered by that position
     * and then by venue id so equal positions keep a stable order.
     */
    fun findVenuesByCategory(categoryId: Long, userId: Long): Observable<List<Venue>> {
        return query(buildLikeQuery(userId, false)
                .join("venue_position")
                .on("venue_id = ${columnName("venue_position", "item")}")
                .where(
                        columnName("venue_position", "category") + " = " + categoryId)
                .orderBy(columnName(
                        "venue_position", "position") + " ASC, " + columnName("venue", "venue_id") + " ASC"))
                .observe()
                .mapToList(
                { cursor: Cursor -> mapLikedVenue(cursor) })
    }

    /**
     * Fetches venues by like position for the given viewer/user combination.
     * @param ownerUserId the user whose liked venues are being queried
     * @param viewerUserId the current viewer (used for the like state join)
     */
    fun findVenuesByLikePosition(ownerUserId: Long, viewerUserId: Long): Observable<List<Venue>> {
        // The alias l keeps venues the owner liked, with the owner bound as the argument. If owner
        // and viewer match, both joins use that user's like rows; for another viewer the like join
        // is a left join and its position may be null. Ties fall back to followers_count
        // descending, then venue id.
        return query(buildLikeQuery(viewerUserId, ownerUserId == viewerUserId)
                .join("like as l")
                .on(
                        columnName("venue", "venue_id") + " = " +
                                columnName("l", "like_id") + " AND " +
                                "${columnName("l", "type")} = " +
                                "'${ObjectType.VENUE.ordinal}' AND " +
                                "${columnName("l", "user")} = ?")
                .orderBy( "${columnName("like", "position")} ASC, " +
                        columnName("venue", "followers_count") + " DESC, " +
                        columnName("venue", "venue_id") + " ASC"))
                .withArgs(ownerUserId.toString())
                .observe()
                .mapToList(
                { cursor: Cursor -> mapVenueByLikePosition(cursor) })
    }

    /**
     * Only venue_id, name and locality are selected and no like table is joined, so mapVenueOnly
     * is used. Venues come from event_venue links for the bound event id.
     */
    fun findVenuesByEvent(eventId: Long): Observable<List<Venue>> {
        return query(select("venue_id", "name", "locality")
                .from("venue")
                .join("event_venue")
                .on(
                        columnName("event_venue", "venue") + " = venue_id")
                .where(columnName("event_venue", "event") + " = ?"))
                .withArgs(eventId.toString()).observe().mapToList(
                {
                        cursor: Cursor ->
                    mapVenueOnly(
                            cursor)
                })
    }

    override fun insertRaw(venue: Venue, conflictStrategy: Int): Long {
        return db.insert("venue", venue.toContentValues(), conflictStrategy)
    }
    /**
     * Matches on the object's venue_id; no other rows are touched.
     */
    override fun updateRaw(venue: Venue, onConflict: Int): Int {
        return db.update("venue", venue.toUpdateValues(), onConflict,
                "venue_id = " + venue.id)
    }

    override fun onImages(venueId: Long, followers: Long, followerHeads: List<FollowerImage>?) {
        writeFollowers(venueId, followers, followerHeads)
    }

    /**
     * followers_count is always set; follower_heads is replaced only when a list is given, after
     * dropping entries with a null image. As an update, this writes nothing if the venue row does
     * not exist.
     */
    fun writeFollowers(venueId: Long, followers: Long, followerHeads: List<FollowerImage>? = null) {
        val values = ContentValues()
        values.put("followers_count", followers)
        if (followerHeads != null) {
            WithFollowerHeads.put(values, followerHeads.mapNotNull { it.image })
        }
        db.update("venue", values, SQLiteDatabase.CONFLICT_REPLACE,
                "venue_id = ?", venueId.toString())
    }

    /**
     * main_category and categories are part of the initial schema here, and onUpgrade also adds
     * them for older databases.
     */
    override fun onCreate(db: SupportSQLiteDatabase) {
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
                .execute(db)
    }

    override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // Runs only when the upgrade crosses version 9, such as 8 to 10. An upgrade from 9 to 10
        // skips it, since adding a column that already exists makes SQLite fail.
        if (oldVersion < 9 && newVersion >= 9) {
            alterTable("venue").addColumn("main_category TEXT").execute(db)
            alterTable("venue").addColumn("categories TEXT").execute(db)
        }
    }

    override fun getTableName(): String {
        return "venue"
    }

}
