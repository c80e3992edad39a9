/*
 * Lets a model store its list of follower heads in one TEXT column as a comma-joined string and
 * read it back, using a column prefix when reading from a joined cursor.
 */
package net.zalrenia.core.domain.model

import android.content.ContentValues
import android.database.Cursor
import app.util.DateFormatter.prefixWith

interface WithFollowerHeads {

    var followerHeads: List<String>?

    companion object {
        const val COL_FOLLOWER_HEADS = "follower_heads"

        const val COL_CREATE = "$COL_FOLLOWER_HEADS TEXT"

        fun put(cv: ContentValues, item: WithFollowerHeads) =
            put(cv, item.followerHeads)

        // A null list leaves the column out of cv, while an empty list stores an empty string.
        fun put(cv: ContentValues, list: List<String>?) {
            if (list != null) {
                val followerHeadsValue = list.joinToString(",")
                cv.put(COL_FOLLOWER_HEADS, followerHeadsValue)
            }
        }

        // A missing column (index -1) or an SQL NULL leaves followerHeads unchanged; an empty
        // string reads back as a one-element list holding "".
        fun get(cursor: Cursor, prefix: String?, item: WithFollowerHeads) {
            val column = prefixWith(COL_FOLLOWER_HEADS, prefix)
            val columnIndex = cursor.getColumnIndex(column)
            if (columnIndex >= 0) {
                cursor.getString(columnIndex)?.let { str ->
                    item.followerHeads = str.split(",")
                }
            }
        }
    }
}
