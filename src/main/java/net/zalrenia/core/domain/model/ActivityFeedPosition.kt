/*
 * Holds a database row that ties a type string to a position, with COL_ constants naming its
 * columns and ActivityFeedPositionMapper building its ContentValues.
 */
package net.zalrenia.core.domain.model

import android.content.ContentValues
import app.database.mapper.ActivityFeedPositionMapper
import net.zalrenia.core.domain.model.base.DbEntity

/**
 * Position defaults to Integer.MAX_VALUE, so an entry whose position is never set lands after
 * every set one in an ascending sort.
 */
data class ActivityFeedPosition(
    var id: Long = 0L,
    var type: String? = null,
    var position: Int = Integer.MAX_VALUE
): DbEntity() {

    companion object {
        const val COL_ID = "id"
        const val COL_TYPE = "type"
        const val COL_POSITION = "position"
    }

    override fun toContentValues(): ContentValues = ActivityFeedPositionMapper.toValuesWithId(this)

    override fun toUpdateValues(): ContentValues = ActivityFeedPositionMapper.toContentValues(this)
}
