/*
 * Maps schedule position rows to SchedulePosition objects and back over the five columns position,
 * item, category, tag and time. createReader returns an RxJava Function that resolves each column
 * by name with an optional prefix and fills only the columns the cursor has, keeping the
 * SchedulePosition defaults otherwise. buildContentValues writes the same five columns, storing
 * scheduleId under item, and toContentValues delegates to it.
 */
package app.database.mapper

import android.content.ContentValues
import android.database.Cursor
import io.reactivex.functions.Function
import app.util.DateFormatter
import net.zalrenia.core.domain.model.SchedulePosition

object SchedulePositionMapper {
    
    fun createReader(prefix: String?) = Function { cursor: Cursor ->
        val positionColumn = cursor.getColumnIndex(DateFormatter.prefixWith("position", prefix))
        val itemColumn = cursor.getColumnIndex(DateFormatter.prefixWith("item", prefix))
        val categoryColumn = cursor.getColumnIndex(DateFormatter.prefixWith("category", prefix))
        val tagColumn = cursor.getColumnIndex(DateFormatter.prefixWith("tag", prefix))
        val timeColumn = cursor.getColumnIndex(DateFormatter.prefixWith("time", prefix))

        val result = SchedulePosition()
        if (positionColumn >= 0) {
            result.position = cursor.getLong(positionColumn)
        }
        if (itemColumn >= 0) {
            result.scheduleId = cursor.getLong(itemColumn)
        }
        if (categoryColumn >= 0) {
            result.category = cursor.getLong(categoryColumn)
        }
        if (tagColumn >= 0) {
            result.tag = cursor.getString(tagColumn)
        }
        if (timeColumn >= 0) {
            result.time = cursor.getString(timeColumn)
        }
        return@Function result
    }
    
    private val reader = createReader(null)
    
    /**
     * The parameter is named category but is a whole SchedulePosition passed on unchanged, so both
     * entry points return the same map.
     */
    fun toContentValues(category: SchedulePosition): ContentValues {
        return buildContentValues(category)
    }
    
    fun buildContentValues(item: SchedulePosition): ContentValues {
        // No id key is written, so the map covers exactly the columns the reader maps and nothing
        // more.
        val result = ContentValues()
        result.put("position", item.position)
        result.put("item", item.scheduleId)
        result.put("category", item.category)
        result.put("tag", item.tag)
        result.put("time", item.time)
        return result
    }
}
