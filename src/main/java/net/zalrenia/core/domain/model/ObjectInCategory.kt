/*
 * Database entity linking an object id to a category id. ObjectInCategoryMapper builds its
 * ContentValues, the full row for inserts and one with the id for updates.
 */
package net.zalrenia.core.domain.model

import android.content.ContentValues
import app.database.mapper.ObjectInCategoryMapper
import net.zalrenia.core.domain.model.base.DbEntity

class ObjectInCategory(
        var id: Long = 0L,
        var categoryId: Long = 0L
) : DbEntity() {

    /**
     * This overload lets callers set an Int id; it widens to Long with no loss, so the stored
     * value always equals the given Int.
     */
    fun setCategoryId(categoryId: Int) {
        this.categoryId = categoryId.toLong()
    }

    fun setId(id: Int) {
        this.id = id.toLong()
    }

    override fun toContentValues(): ContentValues = ObjectInCategoryMapper.toContentValues(this)

    override fun toUpdateValues(): ContentValues = ObjectInCategoryMapper.toValuesWithId(this)

    companion object {

        // region Column names
        const val COL_OBJECT_ID = "object_id"
        const val COL_CATEGORY = "category"
        // endregion
    }
}
