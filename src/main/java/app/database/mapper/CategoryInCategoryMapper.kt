/*
 * Converts between cursor rows and CategoryInCategory links that tie a parent id to a child id at
 * a position. createReader returns an RxJava Function that looks up each column by name through
 * prefixWith and reads the current row, while toContentValues writes the same three column names.
 */
package app.database.mapper

import android.content.ContentValues
import android.database.Cursor
import app.util.DateFormatter.prefixWith
import net.zalrenia.core.domain.model.CategoryInCategory
import io.reactivex.functions.Function

object CategoryInCategoryMapper {

    /**
     * Built once with a null prefix when the object is first initialized.
     */
    private val reader = createReader(null)

    fun createReader(prefix: String?): Function<Cursor, CategoryInCategory> {

        return Function { cursor ->
            val parentIndex = cursor.getColumnIndex(prefixWith("parent", prefix))
            val childIndex = cursor.getColumnIndex(prefixWith("child", prefix))
            val positionIndex = cursor.getColumnIndex(prefixWith("position", prefix))

            // A column absent from the cursor gives index -1, so its value falls back to 0 instead
            // of making the cursor throw.
            val parent = if (parentIndex >= 0) cursor.getLong(parentIndex) else 0

            val child = if (childIndex >= 0) cursor.getLong(childIndex) else 0

            val position = if (positionIndex >= 0) cursor.getInt(positionIndex) else 0

            CategoryInCategory(parent, child, position)
        }
    }

    fun toContentValues(item: CategoryInCategory): ContentValues {
        val values = ContentValues()
        values.put("parent", item.parent)
        values.put("child", item.child)
        values.put("position", item.position)
        return values
    }
}
