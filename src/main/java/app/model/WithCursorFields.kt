/*
 * An interface with no members of its own. Its companion passes both calls straight to
 * CursorHelpers, and the prefix of columnIndex defaults to null.
 */
package app.model

import android.database.Cursor
import java.util.Date

/**
 * Cursor helpers for models read from joined queries, where columns may carry a prefix.
 */
interface WithCursorFields {

    companion object {

        /**
         * Index of prefix + name, or -1 when the cursor has no such column.
         */
        fun columnIndex(cursor: Cursor, name: String, prefix: String? = null): Int =
                CursorHelpers.getColumnIndex(cursor, name, prefix)

        fun parseDate(dateString: String): Date? = CursorHelpers.parseDate(dateString)
    }
}
