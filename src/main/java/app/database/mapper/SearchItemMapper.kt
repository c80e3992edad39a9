/*
 * Converts search result rows to SearchItem objects and back, keyed by item_id. The reader
 * constructs the SearchItem from item_id, then fills title, subtitle, avatar, type and promoted
 * only where those columns exist; buildContentValues writes all of them plus a timestamp.
 */
package app.database.mapper

import android.content.ContentValues
import android.database.Cursor
import io.reactivex.functions.Function as Mapper
import app.util.DateFormatter.prefixWith
import net.zalrenia.core.domain.model.SearchItem

object SearchItemMapper {

    fun createReader(prefix: String?) = Mapper<Cursor, SearchItem> { cursor ->
        val itemIdIndex = cursor.getColumnIndex(prefixWith("item_id", prefix))
        // item_id goes straight to the constructor without the >= 0 check the other columns get,
        // so the cursor's projection has to include it.
        SearchItem(cursor.getLong(itemIdIndex)).apply {
            var columnIndex:Int

            columnIndex = cursor.getColumnIndex(prefixWith("title", prefix))
            if (columnIndex >= 0) title = cursor.getString(columnIndex)

            columnIndex = cursor.getColumnIndex(prefixWith("subtitle", prefix))
            if (columnIndex >= 0) subtitle = cursor.getString(columnIndex)

            columnIndex = cursor.getColumnIndex(prefixWith("avatar", prefix))
            if (columnIndex >= 0) avatar = cursor.getString(columnIndex)

            columnIndex = cursor.getColumnIndex(prefixWith("type", prefix))
            if (columnIndex >= 0) type = cursor.getInt(columnIndex)

            columnIndex = cursor.getColumnIndex(prefixWith("promoted", prefix))
            if (columnIndex >= 0) promoted = cursor.getInt(columnIndex) == 1
        }
    }

    val reader = createReader(null)

    fun toContentValues(item: SearchItem): ContentValues {
        return buildContentValues(item)
    }

    fun buildContentValues(item: SearchItem): ContentValues {
        return ContentValues().apply{
            // timestamp is the current epoch milliseconds at conversion time, so rewriting an
            // entry refreshes it.
            put("timestamp", System.currentTimeMillis())
            put("item_id", item.id)
            put("title", item.title)
            put("subtitle", item.subtitle)
            put("avatar", item.avatar)
            put("type", item.type)
            // promoted is put as a Boolean, which Android binds as 1 or 0; the reader's == 1 test
            // turns that back into true or false.
            put("promoted", item.promoted)
        }
    }
}
