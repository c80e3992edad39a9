/*
 * Holds one performer tag row (id, tag text, position) and converts it to ContentValues through
 * PerformerTagsMapper for both inserts and updates.
 */
package net.zalrenia.core.domain.model

import android.content.ContentValues
import app.database.mapper.PerformerTagsMapper
import net.zalrenia.core.domain.model.base.DbEntity

class PerformerTags : DbEntity() {

    var id: Long = 0
    var tag: String? = null
    var position: Long = 0

    override fun toContentValues(): ContentValues {
        return PerformerTagsMapper.toContentValues(this)
    }

    /**
     * Reuses the insert mapping, so an update writes the same columns an insert would.
     */
    override fun toUpdateValues(): ContentValues {
        return PerformerTagsMapper.toContentValues(this)
    }

    companion object {
        const val COL_POSITION = "position"
        const val COL_TAG = "tag"

        const val COL_OBJECT_ID = "object_id"
    }
}
