/*
 * Maps ticket rows to Ticket objects and back for one shared set of columns: barcode, purchase,
 * seat, holder name, deal, discount and passbook fields. The reader fills each field only when its
 * column is present in the cursor, leaving the Ticket default otherwise. toContentValues puts all
 * thirteen keys unconditionally, so a write sets every one of those columns, and any null field
 * becomes NULL.
 */
package app.database.mapper

import android.content.ContentValues
import android.database.Cursor
import io.reactivex.functions.Function as Mapper
import app.util.DateFormatter.prefixWith
import net.zalrenia.core.domain.model.Ticket

internal object TicketMapper {

    fun createReader(prefix: String?): Mapper<Cursor, Ticket> {
        // Column indexes are fetched again for every row, so the reader does not depend on column
        // order and works with projections that carry only some of the ticket columns.
        return Mapper { cursor ->
            var columnIndex:Int

            Ticket().apply {
                columnIndex = cursor.getColumnIndex(prefixWith("barcode", prefix))
                if (columnIndex >= 0) barCodeId = cursor.getString(columnIndex)

                columnIndex = cursor.getColumnIndex(prefixWith("purchase", prefix))
                if (columnIndex >= 0) purchaseId = cursor.getLong(columnIndex)

                columnIndex = cursor.getColumnIndex(prefixWith("seat_row", prefix))
                if (columnIndex >= 0) seatRow = cursor.getInt(columnIndex)

                columnIndex = cursor.getColumnIndex(prefixWith("seat_id", prefix))
                if (columnIndex >= 0) seatId = cursor.getLong(columnIndex)

                columnIndex = cursor.getColumnIndex(prefixWith("seat_index", prefix))
                if (columnIndex >= 0) seatIndex = cursor.getInt(columnIndex)

                columnIndex = cursor.getColumnIndex(prefixWith("seat_block_name", prefix))
                // Column and field names differ here: seat_block_name fills hallBlockName, and
                // below discount fills discountName, so renaming either side must keep these
                // pairings.
                if (columnIndex >= 0) hallBlockName = cursor.getString(columnIndex)

                columnIndex = cursor.getColumnIndex(prefixWith("first_name", prefix))
                if (columnIndex >= 0) firstName = cursor.getString(columnIndex)

                columnIndex = cursor.getColumnIndex(prefixWith("last_name", prefix))
                if (columnIndex >= 0) lastName = cursor.getString(columnIndex)

                columnIndex = cursor.getColumnIndex(prefixWith("deal_id", prefix))
                if (columnIndex >= 0) dealId = cursor.getLong(columnIndex)

                columnIndex = cursor.getColumnIndex(prefixWith("deal_name", prefix))
                if (columnIndex >= 0) dealName = cursor.getString(columnIndex)

                columnIndex = cursor.getColumnIndex(prefixWith("discount", prefix))
                if (columnIndex >= 0) discountName = cursor.getString(columnIndex)

                columnIndex = cursor.getColumnIndex(prefixWith("discount_id", prefix))
                if (columnIndex >= 0) discountId = cursor.getLong(columnIndex)

                columnIndex = cursor.getColumnIndex(prefixWith("passbook", prefix))
                if (columnIndex >= 0) passbookUrl = cursor.getString(columnIndex)
            }
        }
    }

    /**
     * Shared reader with a null prefix, created once when TicketMapper is initialised.
     */
    val reader = createReader(null)

    fun toContentValues(ticket: Ticket): ContentValues {
        return ContentValues().apply {
            put("barcode", ticket.barCodeId)
            put("deal_name", ticket.dealName)
            put("deal_id", ticket.dealId)
            put("purchase", ticket.purchaseId)
            put("passbook", ticket.passbookUrl)
            put("seat_row", ticket.seatRow)
            put("seat_id", ticket.seatId)
            put("discount", ticket.discountName)
            put("discount_id", ticket.discountId)
            put("seat_index", ticket.seatIndex)
            put("seat_block_name", ticket.hallBlockName)
            put("first_name", ticket.firstName)
            put("last_name", ticket.lastName)
        }
    }

    /**
     * Returns exactly the result of toContentValues; unlike the Follower and Image mappers, no id
     * key is added.
     */
    fun toContentValuesAlias(ticket: Ticket):ContentValues{
        return toContentValues(ticket)
    }

}
