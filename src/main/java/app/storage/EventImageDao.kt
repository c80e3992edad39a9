package app.storage

import app.database.mapper.ImageMapper
import io.reactivex.Observable
import net.zalrenia.core.domain.model.Image

internal class EventImageDao : ImageDao() {
    /**
     * Parent reference in table (column) form, naming event_id as the key.
     */
    private val parentTable = "event (event_id)"

    override fun getParentTable(): String {
        return parentTable
    }

    override fun getTableName(): String {
        return "event_image"
    }
    /**
     * scheduleIds goes into the IN list verbatim, so it must already be comma-separated ids, e.g.
     * "3,7". The result is the images of the events those schedules point to.
     */
    fun findImagesByScheduleIds(scheduleIds: String): Observable<List<Image>> {
        return query(select("event_image.*").f("event_image").f("event")
                .f(column("event", "event_id") + " IN (" + buildScheduleSubquery(
                        scheduleIds) + ")" + " AND " +
                        column("event", "event_id") + " = " + column("event_image", "fk")))
                .b().mapToList(ImageMapper.MAPPER)
    }
    private fun buildScheduleSubquery(scheduleIds: String): String {
        return "SELECT " + column("schedule", "event") + " FROM schedule WHERE " + column(
                "schedule", "id") + " IN (" + scheduleIds + ")"
    }

}
