/*
 * Stores one entry of a schedule as a database row, converting itself to ContentValues through
 * SchedulePositionMapper. Inserts and updates use different mapper methods, so the two value sets
 * can differ.
 */
package net.zalrenia.core.domain.model

import android.content.ContentValues
import app.database.mapper.SchedulePositionMapper
import net.zalrenia.core.domain.model.base.DbEntity

class SchedulePosition : DbEntity() {

    var scheduleId: Long = 0

    var position: Long = 0

    var time: String? = null

    var category: Long = 0

    var tag: String? = null

    override fun toContentValues(): ContentValues {
        return SchedulePositionMapper.toContentValues(this)
    }

    override fun toUpdateValues(): ContentValues {
        return SchedulePositionMapper.buildContentValues(this)
    }

    companion object {
        /**
         * The schedule id is stored under the column named item.
         */
        const val COL_SCHEDULE = "item"
        const val COL_POSITION = "position"
        const val COL_TIME_TAG = "time"
        const val COL_CATEGORY = "category"
        const val COL_TAG = "tag"
    }

}
