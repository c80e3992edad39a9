/*
 * Persists schedules and serves an event's schedule list joined with venue fields and the given
 * user's like. Each emission of the observed query is remapped, attaching a venue built from
 * venue_-prefixed columns and a liked flag. Follower counts and heads arrive through onImages and
 * are written onto the existing row by id.
 */
package app.storage

import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import app.database.mapper.ScheduleMapper
import app.database.mapper.VenueMapper
import io.reactivex.Observable
import com.fasterxml.jackson.databind.util.ISO8601Utils
import database.dao.EntityDao
import net.zalrenia.core.domain.model.ObjectType
import net.zalrenia.core.domain.model.Schedule
import net.zalrenia.core.domain.model.WithFollowerHeads
import net.zalrenia.core.domain.response.model.FollowerImage
import java.util.Calendar
import androidx.sqlite.db.SupportSQLiteDatabase

class ScheduleDao : EntityDao<Schedule>(), FollowerImageCallback {

    // Removes schedules that are neither liked, purchased nor listed in any schedule position
    fun deleteUnlinkedSchedules() = db.query("DELETE FROM schedule WHERE ${columnName("schedule", "id")} IN (SELECT s.id FROM schedule s EXCEPT SELECT s.id FROM schedule s INNER JOIN like l ON l.like_id = s.id AND l.type = ? EXCEPT SELECT s.id FROM schedule s NATURAL JOIN purchase p EXCEPT SELECT DISTINCT p.item FROM schedule_position p)", ObjectType.SCHEDULE.ordinal.toString()).count

    fun getSchedulesByEvent(eventId: Long, userId: Long, venueId: Long?, upcomingOnly: Boolean): Observable<List<Schedule>> {
        // The venue columns carry the venue_ prefix that VenueMapper.createMapper("venue_") reads
        // back. The like subselect yields the given user's id only when that user liked the
        // schedule.
        val builder = select(columnName("schedule", "*"),
                prefixedColumnName("venue", "name", "venue_"),
                prefixedColumnName("venue", "venue_id", "venue_"),
                prefixedColumnName("venue", "address", "venue_"),
                prefixedColumnName("venue", "city", "venue_"),
                prefixedColumnName("venue", "latitude", "venue_"),
                prefixedColumnName("venue", "longitude", "venue_"),
                prefixedColumnName("venue", "locality", "venue_"),
                prefixedColumnName("venue", "state", "venue_"),
                "(SELECT user FROM like WHERE  user = $userId AND type = '${ObjectType.SCHEDULE.ordinal}' AND like_id = ${columnName("schedule", "id")}) as like")
                .from("schedule")
                .leftJoin("venue")
                .on("venue = ${columnName("venue", "venue_id")}")
                .leftJoin("like")
                .on("${columnName("schedule", "id")} = ${columnName("like", "like_id")} AND ${columnName("like", "type")} = '${ObjectType.SCHEDULE.ordinal}'")

        // Optional filters are appended after the event condition, and each one begins with AND.
        val whereBuilder = StringBuilder()
        if (venueId != null) {
            whereBuilder.append(" AND venue = ").append(venueId)
        }

        if (upcomingOnly) {
            val todayStartText = todayStartText()

            // Keeps schedules starting after today's start, those with a non-null end after it,
            // and permanent ones. For example, a schedule that began yesterday and ends tomorrow
            // passes through its end, while one that ended yesterday is dropped unless it is
            // permanent.
            val upcomingClause = " AND (" + columnName("schedule", "start") + " > '" + todayStartText + "' OR " +
                    "(" + columnName("schedule", "end") + " NOT NULL AND " +
                    columnName("schedule", "end") + " > '" + todayStartText + "') OR " +
                    columnName("schedule", "permanent") + " = 1)"

            whereBuilder.append(upcomingClause)
        }
        val where = "event = ${eventId}${whereBuilder}"
        return query(builder.where(where).orderBy("${columnName("schedule", "start")} ASC")).observe()
                .mapToList { cursor ->
                    val schedule = ScheduleMapper.reader.apply(cursor)
                    schedule.venueObj = VenueMapper.createMapper("venue_").apply(cursor)
                    // A positive value in the like column marks the schedule as liked by the given
                    // user.
                    schedule.isLiked = cursor.getLong(cursor.getColumnIndex("like")) > 0
                    schedule
                }
    }

    private fun todayStartText(): String {
        val now = Calendar.getInstance()
        // Builds local midnight of the current day by zeroing hours, minutes, seconds and
        // milliseconds. ISO8601Utils.format renders it in UTC, so in a UTC+2 zone the text reads
        // 22:00:00Z of the previous day, and it is compared as text with the stored start and end.
        now.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH), 0, 0, 0)
        now.set(Calendar.MILLISECOND, 0)

        val todayStartText = ISO8601Utils.format(now.time)
        return todayStartText
    }

    override fun getTableName() = "schedule"

    override fun insertRaw(value: Schedule, mode: Int) = db.insert(getTableName(), value.toContentValues(), mode)

    override fun updateRaw(value: Schedule, mode: Int) = db.update(getTableName(), value.toUpdateValues(), mode, "id = ${value.id}")

    override fun onImages(id: Long, followersCount: Long, images: List<FollowerImage>?) {
        // With a null list, only followers_count changes. Otherwise, follower heads taken from the
        // images' non-null image fields are added as well, and the row with the given id is
        // updated.
        val values = ContentValues()
        images?.let { WithFollowerHeads.put(values, it.mapNotNull { it.image }) }
        values.put("followers_count", followersCount)

        db.update("schedule", values, SQLiteDatabase.CONFLICT_REPLACE, "id = ?", id.toString())
    }

    override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) {
        // The steps run in version order and accumulate. For example, oldVersion 10 only adds
        // organizer, while any version below 8 drops the table and rebuilds it with the current
        // schema, losing stored schedules.
        if (oldVersion < 3) {
            alterTable(getTableName())
                    .addColumn("url TEXT")
                    .execute(db)
        }
        if (oldVersion < 8) {
            dropTable(getTableName()).execute(db)
            onCreate(db)
        }
        if (oldVersion < 13) {
            alterTable(getTableName())
                    .addColumn("organizer TEXT")
                    .execute(db)
        }

    }

    override fun onCreate(db: SupportSQLiteDatabase) {
        // Deleting a venue or an event cascades to its schedules, and deleting a schedule cascades
        // to rows that reference it, such as those in schedule_position.
        createTable(getTableName(),
                "id NUMBER PRIMARY KEY",
                "start TEXT",
                "venue INTEGER",
                "source_urls TEXT",
                "pricing TEXT",
                "currency TEXT",
                "timezone TEXT",
                "sale INTEGER",
                "sale_state INTEGER DEFAULT 0",
                "sale_url TEXT",
                "sale_start TEXT",
                "end TEXT",
                "inner_schedules TEXT",
                "hour_ignore INTEGER DEFAULT 0",
                "permanent INTEGER DEFAULT 0",
                "show_parent_sale INTEGER DEFAULT 0",
                "cancelled INTEGER DEFAULT 0",
                "followers_count INTEGER",
                "event INTEGER",
                "sale_type INTEGER DEFAULT 0",
                "url TEXT",
                "organizer TEXT",
                "follower_heads TEXT",
                "FOREIGN KEY(venue) REFERENCES venue(venue_id) ON DELETE CASCADE",
                "FOREIGN KEY(event) REFERENCES event(event_id) ON DELETE CASCADE")
                .execute(db)
    }

    companion object
}
