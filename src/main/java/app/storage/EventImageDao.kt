/*
 * Hands the event_image table and its event parent to the shared image logic, and adds a lookup
 * for the images of events reached through schedule rows.
 */
package app.storage

import app.database.mapper.ImageMapper
import io.reactivex.Observable
import net.zalrenia.core.domain.model.Image

class EventImageDao : ImageDao() {
    private val parentTable = "event (event_id)"

    override fun getParentTable(): String {
        return parentTable
    }

    override fun getTableName(): String {
        return "event_image"
    }
    /**
     * scheduleIds is a ready-made comma list placed straight into the SQL. For "5,6" the subquery
     * yields the event ids of schedules 5 and 6, and the join keeps images whose fk matches one of
     * those events.
     */
    fun findImagesByScheduleIds(scheduleIds: String): Observable<List<Image>> {
        return query(select("event_image.*").from("event_image").join("event")
                .on(columnName("event", "event_id") + " IN (" + buildScheduleSubquery(
                        scheduleIds) + ")" + " AND " +
                        columnName("event", "event_id") + " = " + columnName("event_image", "fk")))
                .observe().mapToList(ImageMapper.reader)
    }
    private fun buildScheduleSubquery(scheduleIds: String): String {
        return "SELECT " + columnName("schedule", "event") + " FROM schedule WHERE " + columnName(
                "schedule", "id") + " IN (" + scheduleIds + ")"
    }

}
