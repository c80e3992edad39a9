/*
 * Maps Category objects to and from database rows. The reader looks up category_id, name and enum
 * through prefixWith and sets only the fields whose columns exist. toValues writes the same three
 * columns, so a written row reads back with equal id, name and enumName.
 */
package app.database.mapper

import android.content.ContentValues
import android.database.Cursor
import app.util.DateFormatter.prefixWith
import net.zalrenia.core.domain.model.Category
import io.reactivex.functions.Function

object CategoryMapper {
    val reader = createReader(null)

    fun createReader(prefix: String?): Function<Cursor, Category> {

        return Function { cursor ->
            val idIndex = cursor.getColumnIndex(prefixWith("category_id", prefix))
            val nameIndex = cursor.getColumnIndex(prefixWith("name", prefix))
            val enumIndex = cursor.getColumnIndex(prefixWith("enum", prefix))

            // Fields whose columns are missing from the cursor keep whatever defaults Category
            // gives them.
            val category = Category()
            if (idIndex >= 0) {
                category.id = cursor.getLong(idIndex)
            }

            if (nameIndex >= 0) {
                category.name = cursor.getString(nameIndex)
            }

            if (enumIndex >= 0) {
                category.enumName = cursor.getString(enumIndex)
            }

            category
        }
    }

    fun toContentValues(category: Category): ContentValues {
        return toValues(category)
    }

    /**
     * toContentValues only delegates here, so both produce identical values including the id.
     */
    fun toValues(category: Category): ContentValues {
        val values = ContentValues()
        values.put("category_id", category.id)
        values.put("name", category.name)
        values.put("enum", category.enumName)
        return values
    }
}
