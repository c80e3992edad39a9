/*
 * Mutable holder for an item's position within a category, converted to database values through
 * ItemPositionMapper.
 */
package net.zalrenia.core.domain.model

import android.content.ContentValues
import app.database.mapper.ItemPositionMapper
import net.zalrenia.core.domain.model.base.DbEntity

class ItemPosition : DbEntity() {
    /**
     * All three fields start at 0 until set, and nothing here rejects a zero category or item.
     */
    var category: Long = 0
    var item: Long = 0
    var position: Long = 0

    override fun toContentValues(): ContentValues =
        ItemPositionMapper.toContentValuesByCategory(this)

    /**
     * Unlike inserts, which use the by-category mapper method, updates use the plain
     * toContentValues mapper method.
     */
    override fun toUpdateValues(): ContentValues =
        ItemPositionMapper.toContentValues(this)

    companion object {
        const val COL_CATEGORY = "category"
        const val COL_ITEM = "item"
        const val COL_POSITION = "position"
    }
}
