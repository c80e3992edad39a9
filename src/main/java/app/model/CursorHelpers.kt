/*
 * Provides cursor helpers that resolve a possibly prefixed column name to its index and parse ISO
 * 8601 date strings, returning null instead of throwing.
 */
package app.model

import android.database.Cursor
import com.fasterxml.jackson.databind.util.ISO8601Utils
import java.text.ParseException
import java.text.ParsePosition
import java.util.Date

interface CursorHelpers {

    companion object CursorDateHelper {

        /**
         * Prefix and name are joined directly, so prefix "e_" and name "id" look up "e_id". A null
         * prefix uses the bare name.
         */
        fun getColumnIndex(cursor: Cursor, name: String, prefix: String? = null): Int {
            return cursor.getColumnIndex("${prefix ?: ""}${name}")
        }

        fun parseDate(dateString: String): Date? {
            var returnDate: Date? = null
            try {
                returnDate = ISO8601Utils.parse(dateString, ParsePosition(0))
            } catch (e: ParseException) {
                e.printStackTrace()
            } catch (e: NullPointerException) {
                e.printStackTrace()
            }

            return returnDate
        }
    }
}
