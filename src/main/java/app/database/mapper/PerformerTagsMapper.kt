/*
 * Maps PerformerTags rows that link an object id to a tag string at a position. The reader sets
 * only the fields whose columns exist, and toValues writes the same three columns.
 */
package app.database.mapper

import android.content.ContentValues
import android.database.Cursor
import app.util.DateFormatter.prefixWith
import net.zalrenia.core.domain.model.PerformerTags
import io.reactivex.functions.Function

object PerformerTagsMapper {
    /**
     * Built once with a null prefix; it is private, as is createReader.
     */
    private val reader = createReader(null)

    private fun createReader(prefix: String?): Function<Cursor, PerformerTags> {

        return Function { cursor ->
            val objectIdIndex = cursor.getColumnIndex(prefixWith("object_id", prefix))
            val tagIndex = cursor.getColumnIndex(prefixWith("tag", prefix))
            val positionIndex = cursor.getColumnIndex(prefixWith("position", prefix))

            val tags = PerformerTags()
            if (objectIdIndex >= 0) {
                // object_id is read as a Long, as it is written.
                tags.id = cursor.getLong(objectIdIndex)
            }

            if (tagIndex >= 0) {
                tags.tag = cursor.getString(tagIndex)
            }

            if (positionIndex >= 0) {
                // position is read as a Long.
                tags.position = cursor.getLong(positionIndex)
            }

            tags
        }
    }

    /**
     * Only delegates, so both give identical values.
     */
    fun toContentValues(item: PerformerTags): ContentValues {
        return toValues(item)
    }

    fun toValues(item: PerformerTags): ContentValues {
        val values = ContentValues()
        // id is converted with toLong() so it is stored as a Long.
        values.put("object_id", item.id.toLong())
        values.put("tag", item.tag)
        values.put("position", item.position)
        return values
    }
}
