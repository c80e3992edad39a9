/*
 * Stores an object id with a tag as a database row through SourceMapper.
 */
package net.zalrenia.core.domain.model

import android.content.ContentValues
import app.database.mapper.SourceMapper
import net.zalrenia.core.domain.model.base.DbEntity

class Source : DbEntity() {

    var id: Long = 0

    var tag: String? = null

    override fun toContentValues(): ContentValues {
        return SourceMapper.toContentValues(this)
    }

    /**
     * Uses the same mapping as inserts, so updates and inserts write the same values.
     */
    override fun toUpdateValues(): ContentValues {
        return SourceMapper.toContentValues(this)
    }

    companion object {
        const val COL_OBJECT_ID = "object_id"
        const val COL_TAG = "tag"
    }


}
