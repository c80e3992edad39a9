/*
 * Card row for an event summary. create inflates item_event_card, and bind fills the image, the
 * name and a combined info line, then routes row clicks to the listener with the bound event.
 */
package ui.lists

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.model.EventSummary
import app.ui.viewholder.BaseViewHolder
import app.ui.viewholder.ValueListener
import app.util.ActivityAlive
import app.util.android.inflateItemView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import resources.Layouts
import resources.ViewIds

class CardViewHolder(itemView: View) : BaseViewHolder(itemView) {

    companion object Factory {
        /**
         * Creates a brand new view holder instance
         */
        fun create(parent: ViewGroup): CardViewHolder {
            return CardViewHolder(BaseViewHolder.inflateItemView(parent, Layouts.item_event_card))
        }
    }

    fun bind(event: EventSummary?, listener: ValueListener<EventSummary>) {
        // A null event returns early, so views recycled from a previous binding keep their old
        // text, image and click listener.
        if (event == null) {
            return
        }

        /* Load the event image */
        if (ActivityAlive.isContextAlive(context)) {
            // Glide is called only when ActivityAlive.isContextAlive(context) passes; otherwise
            // the image view is left untouched.
            Glide
                .with(context)
                .load(event.mainImage)
                .apply(RequestOptions()
                    .centerCrop())
                .into(itemView.findViewById<ImageView>(ViewIds.img_event))
        }
        itemView.findViewById<TextView>(ViewIds.txt_event_name).text = event.name
        // Setting the text first clears the content of any previous binding; the next two appends
        // would otherwise accumulate. For example, start label "Fri 20:00" and venue "Arena" give
        // "Fri 20:00, Arena".
        itemView.findViewById<TextView>(ViewIds.txt_event_info).text =
            event.formatStartLabel(context)
        itemView.findViewById<TextView>(ViewIds.txt_event_info).append(", ")
        itemView.findViewById<TextView>(ViewIds.txt_event_info).append(event.venueName)
        // The lambda captures this event, and rebinding replaces the listener.
        itemView.setOnClickListener { listener.accept(event) }
    }
}
