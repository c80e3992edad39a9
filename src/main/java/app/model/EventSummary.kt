/*
 * Builds an event summary from one database cursor row that joins event, venue, schedule and like
 * data. The companion's projection lists the selected columns and gives the venue and schedule
 * columns a prefix so they stay apart from the event ones. fromCursor reads a row back through
 * three readers, and each reader fills its own part of a fresh instance. Each reader skips any
 * column the cursor lacks, so that field keeps its declared default. Once filled, the instance can
 * report whether the event has expired and can format its start label.
 */
package app.model

import android.content.Context
import android.database.Cursor
import database.dao.EntityDao
import net.zalrenia.core.domain.model.SaleState
import net.zalrenia.core.domain.model.SaleType
import net.zalrenia.core.domain.model.WithFollowerHeads
import com.hannesdorfmann.sqlbrite.dao.sql.Projection
import app.util.DateFormatter
import java.util.Calendar
import java.util.Date

class EventSummary :
    WithFollowerHeads,
    WithCursorFields {
    companion object {
        /**
         * The like state is aliased to the bare name like, so it is read without a prefix. The
         * venue and schedule columns carry the prefixes that readVenue and readSchedule pass to
         * the index lookup.
         */
        private val PROJECTION = Projection(
            EntityDao.qualifiedColumn("event", "event_id"),
            EntityDao.qualifiedColumn("event", "name"),
            EntityDao.qualifiedColumn("event", "main_image"),
            EntityDao.qualifiedColumn("event", "tags"),
            EntityDao.qualifiedColumn("event", "english_friendly"),
            EntityDao.qualifiedColumn("event", "category"),
            EntityDao.qualifiedColumn("event", "venue_count"),
            EntityDao.qualifiedColumn("event", "schedule_count"),
            EntityDao.qualifiedColumn("venue", "name", "venue_"),
            EntityDao.qualifiedColumn("schedule", "follower_heads", "schedule_"),
            EntityDao.qualifiedColumn("schedule", "sale_type", "schedule_"),
            EntityDao.qualifiedColumn("schedule", "permanent", "schedule_"),
            EntityDao.qualifiedColumn("schedule", "start", "schedule_"),
            EntityDao.qualifiedColumn("schedule", "end", "schedule_"),
            EntityDao.qualifiedColumn("schedule", "id", "schedule_"),
            EntityDao.qualifiedColumn("schedule", "followers_count", "schedule_"),
            EntityDao.qualifiedColumn("schedule", "hour_ignore", "schedule_"),
            EntityDao.qualifiedColumn("schedule", "sale", "schedule_"),
            EntityDao.qualifiedColumn("schedule", "sale_state", "schedule_"),
            "${EntityDao.qualifiedColumn("like", "state")} as like"
        )

        val projection
            get() = PROJECTION

        /**
         * Reads the unprefixed event columns. A negative index means the column is absent, and the
         * field then keeps its value.
         */
        private fun Cursor.readEvent(summary: EventSummary) {
            val eventId     = WithCursorFields.columnIndex(this, "event_id")
            val name        = WithCursorFields.columnIndex(this, "name")
            val tags        = WithCursorFields.columnIndex(this, "tags")
            val mainImage   = WithCursorFields.columnIndex(this, "main_image")
            val english     = WithCursorFields.columnIndex(this, "english_friendly")
            val category    = WithCursorFields.columnIndex(this, "category")
            val venueCount  = WithCursorFields.columnIndex(this, "venue_count")
            val scheduleCount = WithCursorFields.columnIndex(this, "schedule_count")

            if (eventId >= 0)       summary.eventId         = this.getLong(eventId)
            if (name >= 0)          summary.name            = this.getString(name)
            if (tags >= 0)          summary.tags            = this.getString(tags)
            if (mainImage >= 0)     summary.mainImage       = this.getString(mainImage)
            // Only a stored 1 gives true, and 0 or any other number gives false. hourIgnore and
            // permanent follow the same rule.
            if (english >= 0)       summary.englishFriendly = this.getInt(english) == 1
            if (category >= 0)      summary.category        = this.getString(category)
            if (venueCount >= 0)    summary.counts.venueCount    = this.getInt(venueCount)
            if (scheduleCount >= 0) summary.counts.scheduleCount = this.getInt(scheduleCount)
        }

        /**
         * Reads schedule columns through the given prefix, except like, which the projection
         * aliases without one.
         */
        private fun Cursor.readSchedule(summary: EventSummary, prefix: String) {
            val liked    = WithCursorFields.columnIndex(this, "like")
            val saleType = WithCursorFields.columnIndex(this, "sale_type", prefix)
            val fcount   = WithCursorFields.columnIndex(this, "followers_count", prefix)

            val saleStart    = WithCursorFields.columnIndex(this, "sale_start", prefix)
            val saleState = WithCursorFields.columnIndex(this, "sale_state", prefix)
            val saleId = WithCursorFields.columnIndex(this, "sale", prefix)
            val hourIgnore = WithCursorFields.columnIndex(this, "hour_ignore", prefix)

            val scheduleId = WithCursorFields.columnIndex(this, "id", prefix)
            val permanent    = WithCursorFields.columnIndex(this, "permanent", prefix)
            val start        = WithCursorFields.columnIndex(this, "start", prefix)
            val end          = WithCursorFields.columnIndex(this, "end", prefix)

            // The stored integer is used directly as the enum ordinal, so for example 1 picks the
            // second LikeState constant. A value outside the enum's range makes the array access
            // throw, and saleType and saleState work the same way.
            if (liked >= 0)       summary.likeState    = LikeState.values()[this.getInt(liked)]
            if (saleType >= 0)    summary.saleType     = SaleType.values()[this.getInt(saleType)]
            if (fcount >= 0)      summary.counts.followersCount   = this.getInt(fcount)
            // A null string leaves the date null; otherwise WithCursorFields.parseDate converts
            // it. start and end follow the same rule.
            if (saleStart >= 0)   summary.saleStart    = this.getString(saleStart)?.let { WithCursorFields.parseDate(it) }
            if (saleState >= 0)   summary.saleState    = SaleState.values()[this.getInt(saleState)]
            if (saleId >= 0)      summary.saleId       = this.getLong(saleId)
            if (hourIgnore >= 0)  summary.hourIgnore   = this.getInt(hourIgnore) == 1
            if (scheduleId >= 0)  summary.scheduleId   = this.getLong(scheduleId)
            if (permanent >= 0)   summary.permanent    = this.getInt(permanent) == 1
            if (start >= 0)       summary.start        = this.getString(start)?.let { WithCursorFields.parseDate(it) }
            if (end >= 0)         summary.end          = this.getString(end)?.let { WithCursorFields.parseDate(it) }
        }

        private fun Cursor.readVenue(summary: EventSummary, prefix: String) {
            val name = WithCursorFields.columnIndex(this, "name", prefix)

            if (name >= 0) summary.venueName = this.getString(name)
        }

        /**
         * The three readers write separate fields, so their order among themselves does not change
         * the result.
         */
        fun fromCursor(cursor: Cursor): EventSummary {
            return EventSummary().apply {
                cursor.readEvent(this)
                cursor.readSchedule(this, "schedule_")
                cursor.readVenue(this, "venue_")

                // Passes the schedule_ prefix, which matches the follower_heads column selected
                // with that prefix, together with this instance.
                WithFollowerHeads.get(cursor, "schedule_", this)
            }
        }
    }

    var eventId: Long?              = null
    var name: String?               = null
    var tags: String?               = null
    var mainImage: String?          = null
    var englishFriendly: Boolean    = false
    var category: String?           = null
    /**
     * counts is never replaced; the readers set its venue, schedule and followers counts in place.
     */
    val counts: ScheduleCounts      = ScheduleCounts()
    var likeState: LikeState        = LikeState.UNLIKE
    var saleType: SaleType          = SaleType.CLASSIC
    var saleState: SaleState        = SaleState.NO_SALE
    var saleStart: Date?            = null
    var saleId: Long?               = null
    var hourIgnore: Boolean         = false
    var scheduleId: Long?           = null
    var permanent: Boolean          = false
    var start: Date?                = null
    var end: Date?                  = null
    var price: Long?                = null
    var venueName: String?          = null
    override var followerHeads: List<String>?   = null

    // Without an end, the event counts as expired 12 hours after its start.
    val isExpired: Boolean
        get() {
            // The cutoff is now minus 12 hours on the default Calendar.
            val halfDayAgo = Calendar.getInstance()
            halfDayAgo.add(Calendar.HOUR_OF_DAY, -12)

            // With both end and start null, the event counts as expired. With no end and a start
            // 13 hours ago, start falls before the cutoff, so it is expired; 11 hours ago it is
            // not. When end is set, only end is compared with the current time and start is
            // ignored.
            return (end == null && (start?.before(halfDayAgo.time) ?: true)) || (end?.before(Date()) ?: false)
        }

    constructor()

    /**
     * start must be non-null, or the !! throws NullPointerException. permanent, end, hourIgnore
     * and cropToDays pass unchanged to DateFormatter.formatDateRange.
     */
    fun formatStartLabel(context : Context, cropToDays: Boolean = false) = DateFormatter.formatDateRange(
        context,
        permanent,
        start!!,
        end,
        hourIgnore,
        cropToDays
    )
}
