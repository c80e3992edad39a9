/*
 * Models a titled selection of thing ids with an image, an object type and three Category
 * references, stored as a DbEntity row and marked as an ActivityFeedItem. Its COL_ constants name
 * the table columns, and ActivitySelectionMapper builds the ContentValues for insert and update.
 */
package net.zalrenia.core.domain.model

import android.content.ContentValues
import app.database.mapper.ActivitySelectionMapper
import net.zalrenia.core.domain.model.base.DbEntity

class ActivitySelection : DbEntity(), ActivityFeedItem {

    var id: Long = 0

    var title: String? = null

    var thingType: ObjectType? = null

    var image: String? = null

    var category: Category? = null

    var tag: Category? = null

    var scheduleTag: Category? = null

    /**
     * Defaults to an empty list rather than null, so readers can iterate it without a null check.
     */
    var thingIds: List<Long> = emptyList()

    companion object {
        const val COL_ID = "id"
        const val COL_TITLE = "title"
        const val COL_TYPE = "type"
        const val COL_IMAGE = "image"
        const val COL_CATEGORY = "category"
        const val COL_TAG = "tag"
        const val COL_IDS = "ids"
        const val COL_SCHEDULE_TAG = "schedule_tag"
    }

    override fun toContentValues(): ContentValues = ActivitySelectionMapper.toValuesWithId(this)

    override fun toUpdateValues(): ContentValues = ActivitySelectionMapper.toContentValues(this)
}
