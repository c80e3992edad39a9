/*
 * Row linking an item to a follower at an ordering position, converted to database values through
 * ItemHasFollowerMapper.
 */
package net.zalrenia.core.domain.model

import android.content.ContentValues
import app.database.mapper.ItemHasFollowerMapper
import net.zalrenia.core.domain.model.base.DbEntity

data class ItemHasFollower(
    val item: Long,
    val follower: Long,
    val position: Int
) : DbEntity() {

    override fun toContentValues(): ContentValues {
        return ItemHasFollowerMapper.toContentValues(this)
    }

    /**
     * Uses the same mapper call as toContentValues, so an update writes exactly what an insert
     * writes.
     */
    override fun toUpdateValues(): ContentValues {
        return ItemHasFollowerMapper.toContentValues(this)
    }

    companion object {
        const val COL_ITEM: String = "item"
        const val COL_FOLLOWER: String = "follower"
        const val COL_POSITION: String = "position"
    }
}
