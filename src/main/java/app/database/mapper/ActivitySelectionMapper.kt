/*
 * Converts ActivitySelection objects to and from database rows. The Function from createMapper
 * reads the current Cursor row and skips any column that is absent under its prefixWith name. The
 * referenced category, tag and schedule tag come back as Category objects that hold only an id.
 * The thing type is rebuilt from an ordinal and the thing ids from a comma-joined string.
 * toContentValues writes the same encoding in reverse, storing each nested category by its id.
 */
package app.database.mapper

import android.content.ContentValues
import android.database.Cursor
import app.util.DateFormatter.prefixWith
import io.reactivex.functions.Function
import net.zalrenia.core.domain.model.ActivitySelection
import net.zalrenia.core.domain.model.Category
import net.zalrenia.core.domain.model.ObjectType

object ActivitySelectionMapper {
    private val cursorMapper: Function<Cursor, ActivitySelection> = createMapper(null)

    fun createMapper(prefix: String?): Function<Cursor, ActivitySelection> {
        return Function { cursor: Cursor -> mapCursor(prefix, cursor) }
    }

    private fun mapCursor(prefix: String?, cursor: Cursor): ActivitySelection {
        val idIndex = cursor.getColumnIndex(prefixWith("id", prefix))
        val titleIndex = cursor.getColumnIndex(prefixWith("title", prefix))
        val categoryIndex = cursor.getColumnIndex(prefixWith("category", prefix))
        val imageIndex = cursor.getColumnIndex(prefixWith("image", prefix))
        val tagIndex = cursor.getColumnIndex(prefixWith("tag", prefix))
        val scheduleTagIndex = cursor.getColumnIndex(prefixWith("schedule_tag", prefix))
        val thingTypeIndex = cursor.getColumnIndex(prefixWith("type", prefix))
        val thingIdsIndex = cursor.getColumnIndex(prefixWith("ids", prefix))
        val selection = ActivitySelection()
        if (idIndex >= 0) {
            selection.id = cursor.getLong(idIndex)
        }
        if (titleIndex >= 0) {
            selection.title = cursor.getString(titleIndex)
        }
        if (thingTypeIndex >= 0) {
            // The type column holds an ObjectType ordinal, so a value outside the enum's range
            // throws, and reordering the enum changes what stored rows mean.
            selection.thingType = ObjectType.values()[cursor.getInt(thingTypeIndex)]
        }
        if (categoryIndex >= 0) {
            // Only the id is restored here, so the other Category fields stay at their defaults.
            selection.category = Category().apply {
                id = cursor.getLong(categoryIndex)
            }
        }
        if (imageIndex >= 0) {
            selection.image = cursor.getString(imageIndex)
        }
        if (tagIndex >= 0) {
            selection.tag = Category().apply {
                id = cursor.getLong(tagIndex)
            }
        }
        if (scheduleTagIndex >= 0) {
            selection.scheduleTag = Category().apply {
                id = cursor.getLong(scheduleTagIndex)
            }
        }
        // A blank string yields an empty list and "3,17" yields [3, 17]; any piece that is not a
        // number makes toLong throw.
        if (thingIdsIndex >= 0) {
            // Thing ids are stored as a comma separated list
            selection.thingIds = cursor.getString(thingIdsIndex)
                    .let { if (it.isBlank()) null else it }
                    ?.let { it.split(",") }
                    ?.map { it.toLong() }
                    ?: emptyList()
        }
        return selection
    }

    fun toValuesWithId(item: ActivitySelection): ContentValues = toContentValues(item).apply {
        put("id", item.id)
    }

    fun toContentValues(item: ActivitySelection): ContentValues = ContentValues().apply {
        put("id", item.id)
        put("title", item.title)
        put("category", item.category?.id)
        put("image", item.image)
        put("tag", item.tag?.id)
        put("schedule_tag", item.scheduleTag?.id)
        // A null thingType or category writes a null column, and an empty thingIds list joins to
        // an empty string, which mapCursor turns back into an empty list.
        put("type", item.thingType?.ordinal)
        put("ids", item.thingIds.joinToString(","))
    }
}
