/*
 * Stores a user's index within a tag as a database row under the COL_ column names; inserts and
 * updates both use UserPositionMapper, so an update writes every column again.
 */
package net.zalrenia.core.domain.model

import android.content.ContentValues
import app.database.mapper.UserPositionMapper
import net.zalrenia.core.domain.model.base.DbEntity

/**
 * User position in the tag
 */
data class UserPosition(val tag: String, val user: Long, val index: Int): DbEntity() {

    companion object {
        const val COL_TAG = "tag"
        const val COL_USER = "user"
        const val COL_POSITION = "position"
    }

    override fun toContentValues(): ContentValues = UserPositionMapper.toContentValues(this)
    override fun toUpdateValues(): ContentValues = UserPositionMapper.toContentValues(this)

}
