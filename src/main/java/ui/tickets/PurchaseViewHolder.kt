package ui.tickets

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ids.ViewIds
import net.zalrenia.core.domain.model.Purchase

class PurchaseViewHolder
/**
 * The default constructor.

 * @param itemView The root view for this list item.
 */
(itemView: View) : RecyclerView.ViewHolder(itemView) {

    // region Members

    private val mTicketsCountView: TextView
    private val mSubtitleView: TextView
    private val mNameView: TextView

    // endregion

    // region Lifecycle
    init {
        mNameView = itemView.findViewById(ViewIds.txt_name)
        mSubtitleView = itemView.findViewById(ViewIds.txt_subtitle)
        mTicketsCountView = itemView.findViewById(ViewIds.txt_tickets_count)
    }

    // endregion

    // region Public

    fun bind(purchase: Purchase) {
        // Converted explicitly because an Int passed to setText is read as a string resource id.
        mTicketsCountView.text = purchase.ticketCount.toString()
        mNameView.text = purchase.eventName
        mSubtitleView.text = purchase.eventDate
        // The subtitle becomes "<eventDate>, <venueName>". Append keeps the date set on the line
        // above.
        mSubtitleView.append(", ")
        mSubtitleView.append(purchase.venueName)
    }

    // endregion

    companion object Factory

}
