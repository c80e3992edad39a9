/*
 * Converts ObjectInCategory link records, an object id paired with a category id, to and from
 * database rows. The Function from createMapper reads the two columns from the current Cursor row
 * under their prefixWith names, and toContentValues writes them back.
 */
package app.database.mapper

import android.content.ContentValues
import android.database.Cursor
import app.util.DateFormatter.prefixWith
import io.reactivex.functions.Function
import net.zalrenia.core.domain.model.ObjectInCategory

object ObjectInCategoryMapper {
    val cursorMapper: Function<Cursor, ObjectInCategory> = createMapper(null)

    fun createMapper(prefix: String?): Function<Cursor, ObjectInCategory> {
        return Function { cursor: Cursor -> mapCursor(prefix, cursor) }
    }

    /**
     * A missing column leaves the default. Both ids are read with getLong.
     */
    private fun mapCursor(prefix: String?, cursor: Cursor): ObjectInCategory {
        val objectIdIndex = cursor.getColumnIndex(prefixWith("object_id", prefix))
        val categoryIndex = cursor.getColumnIndex(prefixWith("category", prefix))
        val objectInCategory = ObjectInCategory()
        if (objectIdIndex >= 0) {
            objectInCategory.id = cursor.getLong(objectIdIndex)
        }
        if (categoryIndex >= 0) {
            objectInCategory.categoryId = cursor.getLong(categoryIndex)
        }
        return objectInCategory
    }

    /**
     * toContentValues already writes the id as object_id, so this returns those same values
     * unchanged.
     */
    fun toValuesWithId(item: ObjectInCategory): ContentValues {
        return toContentValues(item)
    }

    fun toContentValues(item: ObjectInCategory): ContentValues {
        val objectInCategory = ContentValues()
        objectInCategory.put("object_id", item.id)
        objectInCategory.put("category", item.categoryId)
        return objectInCategory
    }
}
