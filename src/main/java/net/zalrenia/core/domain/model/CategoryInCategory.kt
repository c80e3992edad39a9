/*
 * Records a link between a parent and a child category id, with a position, as a DbEntity row
 * whose COL_ constants name its columns.
 */
package net.zalrenia.core.domain.model

import android.content.ContentValues
import app.database.mapper.CategoryInCategoryMapper
import net.zalrenia.core.domain.model.base.DbEntity

data class CategoryInCategory(val parent: Long, val child: Long, val position: Int = 0): DbEntity() {

    companion object {
        const val COL_PARENT = "parent"
        const val COL_CHILD = "child"
        const val COL_POSITION = "position"
    }

    /**
     * Insert and update use identical values, both built by CategoryInCategoryMapper.
     */
    override fun toContentValues(): ContentValues = toUpdateValues()

    override fun toUpdateValues(): ContentValues = CategoryInCategoryMapper.toContentValues(this)
}
