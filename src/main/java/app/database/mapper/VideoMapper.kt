/*
 * Converts Video objects to and from database rows. The Function from createMapper reads the
 * current Cursor row by prefixWith column names, and toContentValues writes those columns back.
 * toValuesWithId adds the numeric id on top of them.
 */
package app.database.mapper

import android.content.ContentValues
import android.database.Cursor
import app.util.DateFormatter.prefixWith
import io.reactivex.functions.Function
import net.zalrenia.core.domain.model.Video

object VideoMapper {
    val cursorMapper: Function<Cursor, Video> = createMapper(null)

    fun createMapper(prefix: String?): Function<Cursor, Video> {
        return Function { cursor: Cursor -> mapCursor(prefix, cursor) }
    }

    private fun mapCursor(prefix: String?, cursor: Cursor): Video {
        val nameIndex = cursor.getColumnIndex(prefixWith("name", prefix))
        // The column names cross over: video holds the string videoId, while id holds the numeric
        // row id.
        val idIndex = cursor.getColumnIndex(prefixWith("video", prefix))
        val videoIdIndex = cursor.getColumnIndex(prefixWith("id", prefix))
        val typeIndex = cursor.getColumnIndex(prefixWith("type", prefix))
        val fkIndex = cursor.getColumnIndex(prefixWith("fk", prefix))
        val video = Video()
        if (nameIndex >= 0) {
            video.name = cursor.getString(nameIndex)
        }
        if (idIndex >= 0) {
            video.videoId = cursor.getString(idIndex)
        }
        if (videoIdIndex >= 0) {
            video.id = cursor.getLong(videoIdIndex)
        }
        if (typeIndex >= 0) {
            video.type = cursor.getString(typeIndex)
        }
        if (fkIndex >= 0) {
            video.fk = cursor.getLong(fkIndex)
        }
        return video
    }

    fun toValuesWithId(item: Video): ContentValues {
        val contentValues = toContentValues(item)
        contentValues.put("id", item.id)
        return contentValues
    }

    /**
     * id is left out here, and toValuesWithId puts it in on top of these columns.
     */
    fun toContentValues(item: Video): ContentValues {
        val contentValues = ContentValues()
        contentValues.put("name", item.name)
        contentValues.put("video", item.videoId)
        contentValues.put("type", item.type)
        // A foreign key of 0 means the video has no owner
        if (item.fk == 0L) {
            contentValues.putNull("fk")
        } else {
            contentValues.put("fk", item.fk)
        }
        return contentValues
    }
}
