/*
 * Maps rows that place an item at a position within a category: the reader copies position, item
 * and category as longs from whichever of those columns the cursor has, and toContentValues writes
 * the same three keys.
 */
package app.database.mapper

import android.content.ContentValues
import android.database.Cursor
import io.reactivex.functions.Function as Mapper
import app.util.DateFormatter.prefixWith
import net.zalrenia.core.domain.model.ItemPosition

object ItemPositionMapper {

    fun createReader(prefix: String?): Mapper<Cursor, ItemPosition> {
        return Mapper { cursor ->
            var columnIndex:Int

            ItemPosition().apply {
                columnIndex = cursor.getColumnIndex(prefixWith("position", prefix))
                if (columnIndex >= 0) position = cursor.getLong(columnIndex)

                columnIndex = cursor.getColumnIndex(prefixWith("item", prefix))
                if (columnIndex >= 0) item = cursor.getLong(columnIndex)

                columnIndex = cursor.getColumnIndex(prefixWith("category", prefix))
                if (columnIndex >= 0) category = cursor.getLong(columnIndex)
            }
        }
    }

    private val reader = createReader(null)

    /**
     * Returns exactly what toContentValues returns; the parameter is a whole ItemPosition, not a
     * category id.
     */
    fun toContentValuesByCategory(category: ItemPosition): ContentValues {
        return toContentValues(category)
    }

    fun toContentValues(item: ItemPosition) = ContentValues().also {
        it.put("position", item.position)
        it.put("item", item.item)
        it.put("category", item.category)
    }
}
