/*
 * Maps image rows to Image objects and back: the reader fills src, fk, id and description from
 * whichever of the src, fk, id and desc columns the cursor has, keeping Image's defaults for the
 * rest, and toContentValues writes fk, src and desc.
 */
package app.database.mapper

import android.content.ContentValues
import android.database.Cursor
import io.reactivex.functions.Function as Mapper
import app.util.DateFormatter.prefixWith
import net.zalrenia.core.domain.model.Image

object ImageMapper {

    fun createReader(prefix: String?): Mapper<Cursor, Image> {
        return Mapper { cursor ->
            var columnIndex:Int

            Image().apply {
                columnIndex = cursor.getColumnIndex(prefixWith("src", prefix))
                if (columnIndex >= 0) src = cursor.getString(columnIndex)

                columnIndex = cursor.getColumnIndex(prefixWith("fk", prefix))
                if (columnIndex >= 0) fk = cursor.getLong(columnIndex)

                columnIndex = cursor.getColumnIndex(prefixWith("id", prefix))
                if (columnIndex >= 0) id = cursor.getLong(columnIndex)

                columnIndex = cursor.getColumnIndex(prefixWith("desc", prefix))
                if (columnIndex >= 0) description = cursor.getString(columnIndex)
            }
        }
    }

    val reader = createReader(null)

    /**
     * toContentValues leaves id out; this variant adds it to the same ContentValues after the
     * other three keys.
     */
    fun toContentValuesWithId(item: Image): ContentValues {
        return toContentValues(item).apply {
            put("id", item.id)
        }
    }

    fun toContentValues(item: Image): ContentValues {
        return ContentValues().apply {
            put("fk", item.fk)
            put("src", item.src)
            put("desc", item.description)
        }
    }
}
