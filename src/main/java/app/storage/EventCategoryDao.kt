package app.storage

import android.database.Cursor
import app.database.mapper.ObjectInCategoryMapper
import io.reactivex.Observable
import net.zalrenia.core.domain.model.Category

internal class EventCategoryDao : ObjectInCategoryTable() {
    companion object{
        /**
         * Only the category id is carried over; every other Category field keeps its default.
         */
        private fun mapCategory(cursor: Cursor): Category {
            val objectInCategoryParsed = ObjectInCategoryMapper.MAPPER.apply(cursor)
            val category = Category()
            category.id = objectInCategoryParsed.categoryId
            return category
        }
    }
    override fun getTableName(): String {
        return "event_in_category"
    }

    override fun getReferencedTableName(): String {
        return "event (event_id)"
    }
    /**
     * Returns the categories linked to one event id, which is bound as a parameter.
     */
    fun findCategoriesByObject(objectId: Long): Observable<List<Category>> {
        return query(select("*").f("event_in_category")
                .i("object_id = ?"))
                .a(objectId.toString())
                .b()
                .mapToList(
                { cursor: Cursor -> mapCategory(cursor) })
    }
}
