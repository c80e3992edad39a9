/*
 * Converts ActivityFeedPosition objects to and from database rows. The Function from createMapper
 * reads the current Cursor row, looking up each column under the name prefixWith builds from the
 * prefix. The ContentValues builders write bare column names.
 */
package app.database.mapper

import android.content.ContentValues
import android.database.Cursor
import app.util.DateFormatter.prefixWith
import io.reactivex.functions.Function
import net.zalrenia.core.domain.model.ActivityFeedPosition

object ActivityFeedPositionMapper {
    private val cursorMapper: Function<Cursor, ActivityFeedPosition> = createMapper(null)

    fun createMapper(prefix: String?): Function<Cursor, ActivityFeedPosition> {
        return Function { cursor: Cursor -> mapCursor(prefix, cursor) }
    }

    private fun mapCursor(prefix: String?, cursor: Cursor): ActivityFeedPosition {
        val idIndex = cursor.getColumnIndex(prefixWith("id", prefix))
        val typeIndex = cursor.getColumnIndex(prefixWith("type", prefix))
        val positionIndex = cursor.getColumnIndex(prefixWith("position", prefix))
        val position = ActivityFeedPosition()
        // getColumnIndex gives -1 for an absent column, so any column missing from the query
        // leaves that field at its default.
        if (idIndex >= 0) {
            position.id = cursor.getLong(idIndex)
        }
        if (typeIndex >= 0) {
            position.type = cursor.getString(typeIndex) ?: ""
        }
        if (positionIndex >= 0) {
            position.position = cursor.getInt(positionIndex)
        }
        return position
    }

    /**
     * toContentValues leaves id out, and this variant adds it for writes that must carry the
     * existing id.
     */
    fun toValuesWithId(item: ActivityFeedPosition): ContentValues {
        val contentValues = toContentValues(item)
        contentValues.put("id", item.id)
        return contentValues
    }

    fun toContentValues(item: ActivityFeedPosition): ContentValues {
        val contentValues = ContentValues()
        contentValues.put("position", item.position)
        contentValues.put("type", item.type)
        return contentValues
    }
}
