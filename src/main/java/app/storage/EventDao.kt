/*
 * Stores Event rows in the event table and serves them back to the app as Observables of
 * EventSummary or Event lists, built with the sqlbrite-dao query builders. Most list queries start
 * from baseQuery, which joins each event to its schedules and venues and left-joins one user's
 * schedule likes. Each query then adds a WHERE and ORDER BY clause, and every row goes through
 * EventSummary.fromCursor. The date-bounded queries compare schedule start and end text against
 * midnight today, written as an ISO 8601 string. Single-event queries map rows to Event and fall
 * back to an empty Event when no row matches.
 */
package app.storage

import android.database.Cursor
import app.database.mapper.EventMapper
import app.database.mapper.ImageMapper
import app.database.mapper.ScheduleMapper
import app.database.mapper.VenueMapper
import app.model.EventSummary
import app.model.LikeState
import io.reactivex.Observable
import com.fasterxml.jackson.databind.util.ISO8601Utils
import database.dao.EntityDao
import io.reactivex.functions.Function
import com.hannesdorfmann.sqlbrite.dao.sql.InnerJoinQuery
import com.hannesdorfmann.sqlbrite.dao.sql.LeftOuterJoinQuery
import com.hannesdorfmann.sqlbrite.dao.sql.OrderedQuery
import com.hannesdorfmann.sqlbrite.dao.sql.WhereQuery
import com.hannesdorfmann.sqlbrite.dao.sql.SqlStatement
import java.util.Calendar
import java.util.LinkedList
import net.zalrenia.core.domain.model.Category
import net.zalrenia.core.domain.model.DataFilter
import net.zalrenia.core.domain.model.Event
import net.zalrenia.core.domain.model.ObjectType
import net.zalrenia.core.domain.model.SaleState
import androidx.sqlite.db.SupportSQLiteDatabase

/**
 * Entity DAO for Event bound to the event table; db, createTable, select, query, columnName and
 * prefixedColumnName are used here through EntityDao.
 */
class EventDao(): EntityDao<Event>() {
    override fun getTableName(): String = "event"

    /**
     * Creates the event table keyed by event_id; list-like fields such as performers and
     * categories are TEXT, and observePerformerSchedules reads performers as comma-separated ids.
     */
    override fun onCreate(database: SupportSQLiteDatabase) {
        //Base event table
        createTable("event",
                "event_id INTEGER PRIMARY KEY",
                "name TEXT",
                "text TEXT",
                "normalized_name TEXT",
                "english_friendly INTEGER DEFAULT 0",
                "url TEXT",
                "performers TEXT",
                "base_schedule INTEGER",
                "categories TEXT",
                "category TEXT",
                "main_image TEXT",
                "tags TEXT",
                "author TEXT",
                "director TEXT",
                "added_performers TEXT",
                "original_name TEXT",
                "release TEXT",
                "rating INTEGER",
                "csfd TEXT",
                "imdb TEXT",
                "filmweb TEXT",
                "length TEXT",
                "score INTEGER",
                "schedule_count INTEGER",
                "venue_count INTEGER",
                "parent_event INTEGER",
                "parent_event_name TEXT"
        ).execute(database)
    }

    override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) {}

    /**
     * Converts the event with toContentValues and passes conflict through unchanged as the insert
     * conflict strategy, returning the result of db.insert.
     */
    override fun insertRaw(item: Event, conflict: Int): Long {
        val values = item.toContentValues()
        return db.insert(tableName, values, conflict)
    }

    /**
     * Uses toUpdateValues rather than toContentValues, and the where clause built from o.id limits
     * the update to that event's row.
     */
    override fun updateRaw(o: Event, conflict: Int): Int {
        val values = o.toUpdateValues()
        return db.update(tableName, values, conflict, "event_id = ${o.id}")
    }

    /**
     * Deletes all rows of the event table.
     */
    fun deleteAll(): Int {
        // The null where clause is what makes the delete unconditional; the returned count is the
        // number of removed rows.
        return db.delete(tableName, null)
    }

    /**
     * Observe upcoming schedules of the given performer.
     *
     * @param performerId the performer id.
     * @param userId the user whose likes are joined.
     * @return observable list.
     */
    fun observePerformerSchedules(performerId: Long, userId: Long): Observable<List<EventSummary>> {
        // Likes are joined for userId, so each summary carries that user's like state for the
        // schedule.
        val c = baseQuery(userId)

        // Truncates the current local time to midnight, e.g. 14:35:12.345 becomes 00:00:00.000 of
        // the same day, so schedules starting earlier today still pass the start filter.
        val currentDate = Calendar.getInstance()
        currentDate.set(currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH),
            currentDate.get(Calendar.DAY_OF_MONTH), 0, 0, 0)
        currentDate.set(Calendar.MILLISECOND, 0)
        // ISO8601Utils.format(Date) writes the instant in UTC with a Z suffix, so local midnight
        // in UTC+2 on the 10th becomes the 9th at 22:00Z; the filter is a text comparison, so it
        // only orders correctly against values stored in the same format.
        val now = ISO8601Utils.format(currentDate.time)
        // The four LIKE patterns match the id as the whole list, the last entry, a middle entry or
        // the first entry of the comma-separated performers text: id 7 matches "7", "3,7", "3,7,9"
        // and "7,9", but not "17" or "3,71".
        val whereQuery = WhereQuery(c, "(performers LIKE '$performerId' OR performers " +
                "LIKE '%,$performerId' OR performers " +
            "LIKE '%,$performerId,%' OR performers LIKE '$performerId,%') AND (${columnName("schedule", "start")} > '$now' OR ${columnName("schedule", "end")} > '$now')")
        // Earliest schedule first.
        val orderedQuery = whereQuery.orderBy("start ASC")
        return query(orderedQuery).observe().mapToList(::performerListItem)
    }

    fun observeVenueSchedules(venueId: Long, userId: Long): Observable<List<EventSummary>> {
        val c = baseQuery(userId)
        val currentDate = Calendar.getInstance()
        currentDate.set(currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH),
            currentDate.get(Calendar.DAY_OF_MONTH), 0, 0, 0)
        currentDate.set(Calendar.MILLISECOND, 0)
        val now = ISO8601Utils.format(currentDate.time)
        // Unlike the performer query, the end test uses >=, so a schedule ending exactly at
        // midnight today is still listed.
        val whereQuery = WhereQuery(c, "venue = $venueId AND (${columnName("schedule", "start")} > '$now' OR ${columnName("schedule", "end")} >= '$now')")
        val orderedQuery = whereQuery.orderBy("start ASC")
        return query(orderedQuery).observe().mapToList(::venueListItem)
    }

    /**
     * Returns schedules selected by the query.
     *
     * @param scheduleSelection query returning the schedule ids.
     * @param state optional sale state the schedules must have.
     * @return observable list of events
     */
    fun observeBySelection(scheduleSelection: String, state: SaleState?): Observable<List<EventSummary>> {
        // Likes are joined for user id -1 here, so the like columns refer to that id rather than
        // to a caller-supplied user.
        val sq = baseQuery(-1L)
        // scheduleSelection is pasted verbatim inside IN (...), so it must be a complete SQL
        // select or value list.
        var condition = "${columnName("schedule", "id")} IN ($scheduleSelection)"
        if (state != null) {
            // The sale state is compared by enum ordinal, so reordering SaleState changes which
            // stored rows match.
            condition += " AND ${columnName("schedule", "sale_state")} = '${state.ordinal}'"
        }
        val where = WhereQuery(sq, condition)
        // COLLATE LOCALIZED sorts names by the device locale, using Android's SQLite collation.
        val orderedQuery = OrderedQuery(where, "${columnName("event", "name")} COLLATE LOCALIZED ASC")
        return query(orderedQuery).observe().mapToList(::filteredListItem)
    }

    /**
     * Observe all schedules liked by the user.
     *
     * @param userId the user whose liked schedules are returned.
     * @param historic if set to true return historic schedules.
     * @param likeUserId the user whose likes are joined.
     * @return observable list.
     */
    fun observeLikedSchedules(userId: Long, historic: Boolean, likeUserId: Long): Observable<List<EventSummary>> {
        val currentDate = Calendar.getInstance()
        currentDate.set(currentDate.get(Calendar.YEAR), currentDate.get(Calendar.MONTH),
            currentDate.get(Calendar.DAY_OF_MONTH), 0, 0, 0)
        currentDate.set(Calendar.MILLISECOND, 0)
        val timeString = ISO8601Utils.format(currentDate.time)
        // The inner join on like as l keeps only schedules that userId has marked LIKE; the
        // second, left join on like adds likeUserId's like columns without dropping rows. Historic
        // mode keeps schedules whose end is at or before midnight today, newest first; otherwise,
        // it keeps those ending later, soonest first.
        val statement = EventSummary.projection
            .from("schedule").join("like as l")
            .on("${columnName("l", "like_id")} = ${columnName("schedule", "id")} AND ${columnName("l", "type")} = " +
                "'${ObjectType.SCHEDULE.ordinal}' AND ${columnName("l", "user")} = ? " +
                "AND ${columnName("l", "state")} = " +
                "'${LikeState.LIKE.ordinal}'")
            .join("event")
            .on("${columnName("event", "event_id")} = ${columnName("schedule", "event")}")
            .join("venue")
            .on("${columnName("schedule", "venue")} = ${columnName("venue", "venue_id")}")
            .leftJoin("like")
            .on("${columnName("like", "like_id")} = ${columnName("schedule", "id")} AND ${columnName("like", "type")} = " +
                "'${ObjectType.SCHEDULE.ordinal}' AND " +
                "${columnName("like", "user")} = ?")
            .where("${columnName("schedule", "end")} ${if (historic) "<=" else ">"} '$timeString'")
            .orderBy("start ${if (historic) "DESC" else "ASC"}")
        // The arguments bind to the two ? placeholders in order: userId for the filtering join,
        // likeUserId for the left join.
        return query(statement).withArgs(userId.toString(), likeUserId.toString()).observe().mapToList(::likedListItem)
    }

    /**
     * Observe events in list of schedule ids where innerSchedules is the query denoting which schedules to fetch.
     *
     * @param innerSchedules a select query selecting schedule ids.
     * @return the observable list.
     */
    fun observeByScheduleIds(innerSchedules: String): Observable<List<EventSummary>> {
        val baseQuery = baseQuery(-1L)
        val whereQuery = WhereQuery(baseQuery, "${columnName("schedule", "id")} IN ($innerSchedules)")
        val orderedQuery = OrderedQuery(whereQuery, "${columnName("event", "name")} COLLATE LOCALIZED ASC")
        return query(orderedQuery).observe().mapToList(::byScheduleListItem)
    }

    fun observeSchedules(schedules: Array<Long>, userId: Long): Observable<List<EventSummary>> {
        val c = baseQuery(userId)
        // The ids are joined into a literal list, e.g. [4, 9] gives IN (4,9).
        val whereQuery = WhereQuery(c, "${columnName("schedule", "id")} IN (${schedules.joinToString(",")})")
        val orderedQuery = OrderedQuery(whereQuery, "${columnName("schedule", "start")} ASC")
        // filterBySchedules rearranges the rows into the order of the schedules array, so the SQL
        // start ordering only decides which row wins among duplicates of one schedule id.
        return query(orderedQuery).observe().mapToList(::scheduleListItem).map { items ->
            return@map filterBySchedules(schedules, items)
        }
    }

    /**
     * Observe all events.
     *
     * @return observable list.
     */
    fun observeAll(): Observable<List<EventSummary>> {
        // No WHERE clause, so this yields one summary per event-schedule-venue combination; the
        // inner joins leave out events lacking a schedule or venue.
        return query(baseQuery(-1L)).observe().mapToList(::allListItem)
    }

    /**
     * Observe a single event.
     *
     * @param id the event id.
     * @return observable event.
     */
    fun observeEvent(id: Long): Observable<Event> {
        // mapToList reads every matching row, and singleEvent then keeps the first or substitutes
        // an empty Event.
        val statement = select("*").from("event").where("event_id  = ?")
        return query(statement).withArgs(id.toString()).observe().mapToList(EventMapper.eventReader).map(::singleEvent)
    }

    /**
     * Observe a single event together with the schedule of the given id.
     *
     * @param id the schedule id.
     * @return observable event.
     */
    fun observeDistinctEvent(id: Long): Observable<Event> {
        // Schedule columns are aliased with the schedule_ prefix so the ScheduleMapper reader in
        // eventFromCursor, created with that prefix, can find them; the query matches on a
        // schedule id, not an event id.
        val statement = select("DISTINCT(${columnName("event", "event_id")})",
            columnName("event", "parent_event"), columnName("event", "parent_event_name"),
            columnName("event", "name"), columnName("event", "main_image"),
            columnName("event", "tags"), columnName("event", "english_friendly"),
            columnName("event", "category"),
            prefixedColumnName("schedule", "permanent", "schedule_"),
            prefixedColumnName("schedule", "start", "schedule_"),
            prefixedColumnName("schedule", "end", "schedule_"),
            prefixedColumnName("schedule", "id", "schedule_"),
            prefixedColumnName("schedule", "timezone", "schedule_"),
            prefixedColumnName("schedule", "followers_count", "schedule_"),
            prefixedColumnName("schedule", "hour_ignore", "schedule_"),
            prefixedColumnName("schedule", "sale", "schedule_"),
            prefixedColumnName("schedule", "sale_state", "schedule_")
        ).from("event").join("schedule").on("${columnName("event", "event_id")}" +
                " = ${columnName("schedule", "event")}").where("${columnName("schedule", "id")} = ?")
        // Emits the first mapped row, or an empty Event when the schedule id has no joined event.
        return query(statement).withArgs(id.toString()).observe().mapToList(eventWithScheduleReader).map(::singleDistinctEvent)
    }

    /**
     * Delete all items that do not have corresponding schedule in the schedule table.
     */
    fun deleteOrphans(): Int {
        // The subquery finds orphans by left-joining schedules and keeping rows where
        // schedule.event is NULL, meaning no schedule references that event.
        return db.query("DELETE FROM event WHERE event_id IN (SELECT event_id FROM event " +
                "LEFT OUTER JOIN schedule ON ${columnName("event", "event_id")} = ${columnName("schedule", "event")} " +
                "WHERE ${columnName("schedule", "event")} IS NULL)").count
    }

    fun observePositions(dataFilter: DataFilter, userId: Long): Observable<List<EventSummary>> {
        // Starts from schedule_position rows, each placing one schedule at a position for a tag,
        // time and category combination. The event join is a left outer join, so positions are
        // kept even when their event row is absent, while the schedule and venue joins are inner.
        val c = EventSummary.projection
            .from("schedule_position")
        val l = (InnerJoinQuery(c, "schedule")
                .on("${columnName("schedule_position", "item")} = ${columnName("schedule", "id")}"))
        val r = LeftOuterJoinQuery(l, "event")
            .on("${columnName("event", "event_id")} = ${columnName("schedule", "event")}")
        val base = withUserLike(joinVenue(r), userId)
        // The tag and time values are quoted, but the category id is inserted bare, 0 when there
        // is no category, as the positions are saved.
        var whereQuery = "${columnName("schedule_position", "tag")} = '${dataFilter.ordering}'"
        whereQuery += " AND ${columnName("schedule_position", "time")} = '${dataFilter.time}'"
        whereQuery += " AND ${columnName("schedule_position", "category")} = ${dataFilter.category?.id ?: 0}"
        val where = WhereQuery(base, whereQuery)
        // Rows come back in stored position order.
        val orderedQuery = OrderedQuery(where, "${columnName("schedule_position", "position")} ASC")
        return query(orderedQuery).observe().mapToList(::positionListItem)
    }

    /**
     * Like the other list-item mappers below, this delegates to EventSummary.fromCursor, which
     * depends on the columns chosen by EventSummary.projection.
     */
    private fun positionListItem(cursor: Cursor): EventSummary {
        val item = EventSummary.fromCursor(cursor)
        return item
    }

    /**
     * Map event summary from the cursor.
     *
     * @return the event summary.
     */
    private fun performerListItem(c: Cursor): EventSummary {
        val item = EventSummary.fromCursor(c)
        return item
    }

    /**
     * Maps scheduled event summary from the cursor.
     *
     * @return the event summary.
     */
    private fun venueListItem(c: Cursor): EventSummary {
        val item = EventSummary.fromCursor(c)
        return item
    }

    /**
     * Filter events by the given schedule ids.
     *
     * @param ids the id of the schedules to use.
     * @param items the event summary list.
     * @return the filtered list.
     */
    private fun filterBySchedules(ids: Array<Long>, items: List<EventSummary>): List<EventSummary> {
        // For each requested id in order, it takes the first summary with that scheduleId. Ids
        // with no row are skipped, and a repeated id repeats its summary: ids [5,2,9] with rows
        // for schedules 2 and 5 give [5,2].
        val result = ArrayList<EventSummary>()
        for (id in ids) {
            val sc = items.firstOrNull { it.scheduleId == id }
            if (sc != null) {
                result.add(sc)
            }
        }
        return result
    }

    /**
     * Map event summary from the cursor.
     *
     * @return the event summary.
     */
    private fun scheduleListItem(c: Cursor): EventSummary {
        val item = EventSummary.fromCursor(c)
        return item
    }

    private fun filteredListItem(c: Cursor): EventSummary {
        val item = EventSummary.fromCursor(c)
        return item
    }

    private fun byScheduleListItem(c: Cursor): EventSummary {
        val item = EventSummary.fromCursor(c)
        return item
    }

    private fun likedListItem(c: Cursor): EventSummary {
        val item = EventSummary.fromCursor(c)
        return item
    }

    /**
     * A left join keeps schedules the user never liked, leaving their like columns null; only
     * likes of schedule type for this userId, inserted as a quoted literal, are matched.
     */
    private fun withUserLike(query: SqlStatement, userId: Long): SqlStatement {
        return LeftOuterJoinQuery(query, "like")
            .on("${columnName("schedule", "id")} = ${columnName("like", "like_id")} AND ${columnName("like",
                "type")} = '${ObjectType.SCHEDULE.ordinal}' AND ${columnName("like", "user")} = '$userId'")
    }

    /**
     * Inner join, so events without schedules drop out and an event with n schedules yields n
     * rows.
     */
    private fun joinSchedule(query: SqlStatement): SqlStatement {
        val sbQuery = InnerJoinQuery(query, "schedule")
            .on("${columnName("schedule", "event")} = ${columnName("event", "event_id")}")
        return sbQuery
    }

    /**
     * Its ON clause references schedule.venue, so it must be applied after joinSchedule.
     */
    private fun joinVenue(query: SqlStatement): SqlStatement {
        val q4 = InnerJoinQuery(query, "venue")
            .on("${columnName("venue", "venue_id")} = ${columnName("schedule", "venue")}")
        return q4
    }

    /**
     * Returns the base query: events joined with their schedules, venues and the user's likes.
     *
     * @return The select query.
     */
    private fun baseQuery(userId: Long): SqlStatement {
        // Join order is event, schedule, venue, then like, because each ON clause refers to a
        // table joined earlier.
        val query = EventSummary.projection.from("event")
        return withUserLike(joinVenue(joinSchedule(query)), userId)
    }

    private fun singleDistinctEvent(events: List<Event>): Event {
        // An empty Event stands for no matching row, so observers get an object instead of an
        // error.
        return if (events.isEmpty()) Event() else events[0]
    }

    private fun singleEvent(events: List<Event>): Event {
        return if (events.isEmpty()) Event() else events[0]
    }

    companion object {
        /**
         * Wraps eventFromCursor as an RxJava Function so it can be passed to mapToList.
         */
        private val eventWithScheduleReader = Function<Cursor, Event> {
            eventFromCursor(it)
        }

        private fun allListItem(cursor: Cursor): EventSummary {
            return EventSummary.fromCursor(cursor)
        }

        private fun eventFromCursor(cursor: Cursor): Event {
            // The mapped event's images are replaced by a single image read from img_ prefixed
            // columns.
            val event = EventMapper.eventReader(cursor)
            val image = ImageMapper.createReader("img_").apply(cursor)
            event.images = mutableListOf(image)
            // Get categories
            val categoryIdx = cursor.getColumnIndex("categories_list")
            // The categories_list column is optional; categories are set only when it exists and
            // is non-null.
            if (categoryIdx >= 0) {
                val categories = cursor.getString(categoryIdx)
                if (categories != null) {
                    // Splits on commas and drops trailing empty pieces, so "4,7," gives ["4","7"];
                    // an empty piece in the middle, as in "4,,7", fails toLong and is only logged,
                    // leaving categories 4 and 7, each with just its id set.
                    val ids = Regex(",").split(categories, 0).dropLastWhile { it.isEmpty() }.toTypedArray()
                    val categoryList = LinkedList<Category>()
                    for (s in ids) {
                        try {
                            val category = Category()
                            category.id = s.toLong()
                            categoryList.add(category)
                        } catch (e: NumberFormatException) {
                            e.printStackTrace()
                        }
                    }
                    event.categories = categoryList
                }
            }
            val scheduleObj = ScheduleMapper.createReader("schedule_").apply(cursor)

            // A missing like column counts as not liked; otherwise, any value above zero means
            // liked.
            val likeIndex = cursor.getColumnIndex("like")
            if (likeIndex >= 0) {
                scheduleObj.isLiked = cursor.getInt(likeIndex) > 0
            } else {
                scheduleObj.isLiked = false
            }

            // Each row becomes one Event holding exactly one schedule, with that schedule's venue
            // read from venue_ prefixed columns.
            scheduleObj.venueObj = VenueMapper.createMapper("venue_").apply(cursor)
            event.schedules = listOf(scheduleObj)
            return event
        }
    }
}
