/*
 * Converts Source objects to column values made of an object_id and a tag, and defines a private
 * reader that reads those two columns back.
 */
package app.database.mapper

import android.content.ContentValues
import android.database.Cursor
import io.reactivex.functions.Function as Mapper
import app.util.DateFormatter.prefixWith
import net.zalrenia.core.domain.model.Source

internal object SourceMapper {

    private fun createReader(prefix: String?): Mapper<Cursor, Source> {
        return Mapper { cursor ->
            var columnIndex:Int

            Source().apply {
                columnIndex = cursor.getColumnIndex(prefixWith("object_id", prefix))
                // Read as Long, as buildContentValues writes it.
                if (columnIndex >= 0) id = cursor.getLong(columnIndex)

                columnIndex = cursor.getColumnIndex(prefixWith("tag", prefix))
                if (columnIndex >= 0) tag = cursor.getString(columnIndex)
            }
        }
    }

    private val reader = createReader(null)

    fun toContentValues(item: Source): ContentValues {
        return buildContentValues(item)
    }

    fun buildContentValues(item: Source): ContentValues {
        return with(ContentValues()) {
            // id is converted with toLong before storing, so object_id always holds an integer
            // value, which the reader reads back with getLong.
            put("object_id", item.id.toLong())
            put("tag", item.tag)
            this
        }
    }

}
