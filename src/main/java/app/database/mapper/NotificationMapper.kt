/*
 * Converts Notification objects to and from database rows. The Function from createMapper reads
 * the current Cursor row and fills only the fields whose prefixed columns are present. Kind and
 * item type are decoded from enum ordinals, thing_promoted from a nonzero integer and created from
 * epoch milliseconds; the rest are copied as text or numbers. toContentValues writes the matching
 * columns and stores a blank seen value as NULL. toValuesWithId returns exactly those values,
 * since id is already among them.
 */
package app.database.mapper

import android.content.ContentValues
import android.database.Cursor
import app.util.DateFormatter.prefixWith
import io.reactivex.functions.Function
import java.util.Date
import net.zalrenia.core.domain.model.Notification
import net.zalrenia.core.domain.model.ObjectType

object NotificationMapper {
    /**
     * The getter builds a new Function on every access rather than holding one, and each Function
     * reads its columns without a prefix.
     */
    val cursorMapper: Function<Cursor, Notification>
        get() = createMapper(null)

    fun createMapper(prefix: String?): Function<Cursor, Notification> {
        return Function { cursor: Cursor -> mapCursor(prefix, cursor) }
    }

    private fun mapCursor(prefix: String?, cursor: Cursor): Notification {
        val notificationIdIndex = cursor.getColumnIndex(prefixWith("id", prefix))
        val idIndex = cursor.getColumnIndex(prefixWith("item", prefix))
        val typeIndex = cursor.getColumnIndex(prefixWith("item_type", prefix))
        val itemLocalizedIndex = cursor.getColumnIndex(prefixWith("item_localized", prefix))
        val kindIndex = cursor.getColumnIndex(prefixWith("kind", prefix))
        val createdIndex = cursor.getColumnIndex(prefixWith("created", prefix))
        val seenIndex = cursor.getColumnIndex(prefixWith("seen", prefix))
        val kindLocalizedIndex = cursor.getColumnIndex(prefixWith("loc_kind", prefix))
        val thingLocalizedIndex = cursor.getColumnIndex(prefixWith("loc_thing", prefix))
        val thumbThingIndex = cursor.getColumnIndex(prefixWith("thumb_thing", prefix))
        val thingPromotedIndex = cursor.getColumnIndex(prefixWith("thing_promoted", prefix))
        val userIndex = cursor.getColumnIndex(prefixWith("user", prefix))
        val notification = Notification()
        if (notificationIdIndex >= 0) {
            notification.id = cursor.getLong(notificationIdIndex)
        }
        if (kindIndex >= 0) {
            notification.kind = Notification.Kind.values()[cursor.getInt(kindIndex)]
        }
        if (kindLocalizedIndex >= 0) {
            notification.kindLocalized = cursor.getString(kindLocalizedIndex)
        }
        if (thingLocalizedIndex >= 0) {
            notification.thingLocalized = cursor.getString(thingLocalizedIndex)
        }
        if (thumbThingIndex >= 0) {
            notification.thingThumbnail = cursor.getString(thumbThingIndex)
        }
        if (thingPromotedIndex >= 0) {
            // Any nonzero stored value, such as 1, reads as promoted, and only 0 reads as not
            // promoted.
            notification.thingPromoted = cursor.getInt(thingPromotedIndex) != 0
        }
        if (seenIndex >= 0) {
            notification.seen = cursor.getString(seenIndex)
        }
        if (createdIndex >= 0) {
            // A stored 0 counts as no timestamp and leaves created at its default. Any other value
            // is milliseconds since the epoch, so 86400000 becomes one day after the epoch.
            val time = cursor.getLong(createdIndex)
            if (time != 0L) {
                notification.created = Date(time)
            }
        }
        if (idIndex >= 0) {
            notification.itemId = cursor.getLong(idIndex)
        }
        if (typeIndex >= 0) {
            notification.itemType = ObjectType.values()[cursor.getInt(typeIndex)]
        }
        if (typeIndex >= 0) {
            notification.itemType = ObjectType.values()[cursor.getInt(typeIndex)]
        }
        if (itemLocalizedIndex >= 0) {
            notification.itemLocalized = cursor.getString(itemLocalizedIndex)
        }
        if (userIndex >= 0) {
            notification.userId = cursor.getLong(userIndex)
        }
        return notification
    }

    fun toValuesWithId(item: Notification): ContentValues {
        return toContentValues(item)
    }

    fun toContentValues(item: Notification): ContentValues {
        val cv = ContentValues()
        cv.put("id", item.id)
        cv.put("kind", item.kind?.ordinal)
        // created is written as epoch milliseconds, the form mapCursor reads back, and a created
        // whose time is 0 reads back as unset.
        cv.put("created", item.created.time)
        cv.put("loc_kind", item.kindLocalized)
        cv.put("loc_thing", item.thingLocalized)
        cv.put("thumb_thing", item.thingThumbnail)
        cv.put("item", item.itemId)
        cv.put("item_type", item.itemType.ordinal)
        cv.put("item_localized", item.itemLocalized)
        cv.put("user", item.userId)
        // Both null and whitespace-only seen values become NULL, so such a notification reads back
        // with seen null rather than an empty string.
        if (item.seen.isNullOrBlank()) {
            cv.putNull("seen")
        } else {
            cv.put("seen", item.seen)
        }
        cv.put("thing_promoted", item.thingPromoted)
        return cv
    }
}
