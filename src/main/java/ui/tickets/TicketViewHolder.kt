/*
 * Ticket row: create inflates item_ticket, and bind fills the barcode id and bitmap plus three
 * optional sections for seat, holder name and deal. Each optional section sets its visibility in
 * both branches on every bind, so a recycled row never keeps a section from a previous ticket.
 */
package ui.tickets

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.ids.LayoutIds
import app.ids.StringIds2
import app.ids.ViewIds
import app.ui.viewholder.BaseViewHolder
import app.util.android.inflateItemView
import net.zalrenia.core.domain.model.Ticket

class TicketViewHolder
/**
 * The default constructor.

 * @param itemView The root view for this list item.
 */
(itemView: View) : BaseViewHolder(itemView) {

    // region Factory

    companion object Factory {
        /**
         * Creates a brand new view holder instance
         */
        fun create(parent: ViewGroup): TicketViewHolder {

            return TicketViewHolder(BaseViewHolder.inflateItemView(parent, LayoutIds.item_ticket))
        }
    }

    // endregion

    // region Public

    @SuppressLint("SetTextI18n")
    fun bind(ticket: Ticket) {
        val barCodeId = ticket.barCodeId

        // The barcode id is written unconditionally, even when it is null or empty.
        itemView.findViewById<TextView>(ViewIds.txt_barcode_id).text = barCodeId

        /* Fill the seat area */
        if (ticket.seatId > 0) {
            // Only a positive seatId shows the seat section; zero or negative values hide it.
            itemView.findViewById<LinearLayout>(ViewIds.layout_seat).visibility = View.VISIBLE

            // A null or empty block name uses the row/index format; otherwise the block is added.
            // For example, block "B", row 3, index 12 is formatted with seat_block_row_index and
            // arguments "B", 3, 12.
            if (TextUtils.isEmpty(ticket.hallBlockName)) {
                itemView.findViewById<TextView>(ViewIds.txt_seat).text = context.getString(StringIds2.seat_row_index,
                    ticket.seatRow, ticket.seatIndex)
            } else {
                itemView.findViewById<TextView>(ViewIds.txt_seat).text = context.getString(StringIds2.seat_block_row_index,
                    ticket.hallBlockName, ticket.seatRow, ticket.seatIndex)
            }
        } else {
            itemView.findViewById<LinearLayout>(ViewIds.layout_seat).visibility = View.GONE
        }

        // Both names must be non-null and non-blank; a first name with a blank last name hides the
        // section.
        if (!ticket.firstName.isNullOrBlank() && !ticket.lastName.isNullOrBlank()) {
            itemView.findViewById<LinearLayout>(ViewIds.layout_holder_name).visibility = View.VISIBLE
            itemView.findViewById<TextView>(ViewIds.txt_holder_name).text = ticket.firstName + " " + ticket.lastName
        } else {
            itemView.findViewById<LinearLayout>(ViewIds.layout_holder_name).visibility = View.GONE
        }

        /* Display the type of the ticket */
        if (ticket.dealName != null) {
            val text = StringBuilder(ticket.dealName ?: "")
            // Any non-null deal name shows the section, including an empty one, which leaves only
            // the discount text or nothing.
            itemView.findViewById<LinearLayout>(ViewIds.layout_deal).visibility = View.VISIBLE

            /* Append the discount name if there is one */
            if (ticket.discountId > 0 && !TextUtils.isEmpty(ticket.discountName)) {
                // The discount is added only when discountId is positive and its name is
                // non-empty. For example, deal "Adult" with discount "Student" becomes "Adult –
                // Student".
                text.append(" – ").append(ticket.discountName)
            }
            itemView.findViewById<TextView>(ViewIds.txt_deal).text = text
        } else {
            itemView.findViewById<LinearLayout>(ViewIds.layout_deal).visibility = View.GONE
        }

        /* Load the image into the view */
        itemView.findViewById<ImageView>(ViewIds.img_barcode).setImageBitmap(ticket.barcodeImage)
    }

    // endregion

}
