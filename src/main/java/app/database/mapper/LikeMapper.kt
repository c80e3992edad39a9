/*
 * Converts Like objects to and from database rows. The public cursorMapper reads the current
 * Cursor row with no column prefix and fills only the fields whose columns exist, decoding type
 * and state from enum ordinals. toContentValues writes the same columns, like_id included, so
 * toValuesWithId returns exactly those values.
 */
package app.database.mapper

import android.content.ContentValues
import android.database.Cursor
import app.model.LikeState
import app.util.DateFormatter.prefixWith
import io.reactivex.functions.Function
import net.zalrenia.core.domain.model.Like
import net.zalrenia.core.domain.model.ObjectType

object LikeMapper {
    val cursorMapper: Function<Cursor, Like> = createMapper(null)

    private fun createMapper(prefix: String?): Function<Cursor, Like> {
        return Function<Cursor, Like> { cursor: Cursor -> mapCursor(prefix, cursor) }
    }

    private fun mapCursor(prefix: String?, cursor: Cursor): Like {
        val likeIdIndex = cursor.getColumnIndex(prefixWith("like_id", prefix))
        val typeIndex = cursor.getColumnIndex(prefixWith("type", prefix))
        val userIndex = cursor.getColumnIndex(prefixWith("user", prefix))
        val stateIndex = cursor.getColumnIndex(prefixWith("state", prefix))
        val positionIndex = cursor.getColumnIndex(prefixWith("position", prefix))
        val like = Like()
        if (likeIdIndex >= 0) {
            like.id = cursor.getLong(likeIdIndex)
        }
        if (typeIndex >= 0) {
            // type and state hold ordinals of ObjectType and LikeState, and an ordinal outside
            // either enum throws ArrayIndexOutOfBoundsException.
            like.type = ObjectType.values()[cursor.getInt(typeIndex)]
        }
        if (userIndex >= 0) {
            like.userId = cursor.getLong(userIndex)
        }
        if (stateIndex >= 0) {
            like.state = LikeState.values()[cursor.getInt(stateIndex)]
        }
        if (positionIndex >= 0) {
            like.position = cursor.getInt(positionIndex)
        }
        return like
    }

    fun toValuesWithId(item: Like): ContentValues {
        return toContentValues(item)
    }

    fun toContentValues(item: Like): ContentValues {
        val contentValues = ContentValues()
        contentValues.put("type", item.type.ordinal)
        contentValues.put("like_id", item.id)
        contentValues.put("user", item.userId)
        // Only likes of users keep their own state, all others are stored as LIKE
        contentValues.put("state", ((if (item.type === ObjectType.USER) item.state else null) ?: LikeState.LIKE).ordinal)
        contentValues.put("position", item.position)
        return contentValues
    }
}
