/*
 * Reads the event-to-category link table. The table name and the referenced event key are handed
 * to the shared in-category table logic, and findCategoriesByObject turns each link row for one
 * event into a Category.
 */
package app.storage

import android.database.Cursor
import app.database.mapper.ObjectInCategoryMapper
import io.reactivex.Observable
import net.zalrenia.core.domain.model.Category

class EventCategoryDao : ObjectInCategoryTable() {
    companion object{
        /**
         * Only the id is copied, so callers get bare Category objects with no other fields filled.
         */
        private fun mapCategory(cursor: Cursor): Category {
            val objectInCategoryParsed = ObjectInCategoryMapper.cursorMapper.apply(cursor)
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
    fun findCategoriesByObject(objectId: Long): Observable<List<Category>> {
        return query(select("*").from("event_in_category")
                .where("object_id = ?"))
                .withArgs(objectId.toString())
                .observe()
                .mapToList(
                { cursor: Cursor -> mapCategory(cursor) })
    }
}
