/*
 * Stores one search hit as a database row, with ContentValues built by
 * SearchItemMapper.toContentValues for inserts and by its buildContentValues method for updates.
 * The promoted flag can come from the constructor or from JSON.
 */
package net.zalrenia.core.domain.model

import android.content.ContentValues
import app.database.mapper.SearchItemMapper
import com.fasterxml.jackson.annotation.JsonProperty
import net.zalrenia.core.domain.model.base.DbEntity

class SearchItem(var id: Long,
                 var title: String = "",
                 var subtitle: String? = null,
                 var avatar: String? = null,
                 var type: Int = 0,
                 promoted: Boolean = false) : DbEntity() {

    /**
     * Only the setter is bound to the JSON key isAmbassador, so that key fills promoted when JSON
     * is read.
     */
    @set:JsonProperty("isAmbassador")
    var promoted: Boolean = promoted

    override fun toContentValues(): ContentValues {
        return SearchItemMapper.toContentValues(this)
    }

    override fun toUpdateValues(): ContentValues {
        return SearchItemMapper.buildContentValues(this)
    }

    companion object {
        const val COL_ITEM_ID = "item_id"
        const val COL_TITLE = "title"
        const val COL_SUBTITLE = "subtitle"
        const val COL_AVATAR = "avatar"
        const val COL_TYPE = "type"
        const val COL_PROMOTED = "promoted"
        const val COL_TIMESTAMP = "timestamp"
    }
}
