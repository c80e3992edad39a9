/*
 * Binds one event card: it loads the image, fills in the name and a start/venue line, and wires
 * tap and long tap to the object callbacks. create sizes each card as a fraction of the list's
 * measured width.
 */
package feed

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import app.model.EventSummary
import app.model.LikeState
import app.ui.viewholder.BaseViewHolder
import app.util.ActivityAlive
import app.util.android.inflateItemView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import net.zalrenia.core.domain.model.ObjectType
import resources.Layouts
import resources.ViewIds

/**
 * One event card of a horizontal event list in the feed: image, name and start/venue line. A tap
 * opens the event (the feed opens a SCHEDULE object by its event id), a long tap reports the
 * schedule to onObjectLongClick.
 */
class EventCardViewHolder(itemView: View) : BaseViewHolder(itemView) {

    fun bind(
        item: EventSummary,
        onObjectClick: ((ObjectType, Long, String) -> Unit)?,
        onObjectUpdate: ((ObjectType, Long, LikeState) -> LikeState)?,
        onObjectLongClick: ((ObjectType, Long, String) -> Unit)?,
        onUserClick: ((Long) -> Unit)?
    ) {
        // The image is requested only while ActivityAlive reports the context alive; otherwise the
        // view keeps whatever image it had.
        if (ActivityAlive.isContextAlive(context)) {
            Glide.with(context)
                .load(item.mainImage)
                .apply(RequestOptions().centerCrop())
                .into(itemView.findViewById<ImageView>(ViewIds.img_event))
        }
        itemView.findViewById<TextView>(ViewIds.txt_event_name).text = item.name
        val info = itemView.findViewById<TextView>(ViewIds.txt_event_info)
        // Without a start, the line begins empty, so the venue then stands alone.
        info.text = item.start?.let { item.formatStartLabel(context) } ?: ""
        // A comma goes before the venue only when a start label is already there, giving "start,
        // venue" or just "venue".
        item.venueName?.let { venue ->
            if (info.text.isNotEmpty()) info.append(", ")
            info.append(venue)
        }

        // The schedule id identifies the event date the card stands for; a card without it or its
        // event id is not clickable.
        val scheduleId = item.scheduleId
        val eventId = item.eventId
        if (scheduleId != null && eventId != null) {
            // A tap reports the event id and a long tap reports the schedule id, although both use
            // type SCHEDULE.
            itemView.setOnClickListener { onObjectClick?.invoke(ObjectType.SCHEDULE, eventId, item.name ?: "") }
            itemView.setOnLongClickListener {
                onObjectLongClick?.invoke(ObjectType.SCHEDULE, scheduleId, item.name ?: "")
                // The long press is consumed only when a listener exists.
                onObjectLongClick != null
            }
        } else {
            // Holders are recycled, so the listeners left by a previous card are removed here.
            itemView.setOnClickListener(null)
            itemView.setOnLongClickListener(null)
        }
    }

    companion object {
        /**
         * The card is as wide as the list times itemWidthFactor, so the next card peeks in.
         */
        fun create(parent: ViewGroup, itemWidthFactor: Double): EventCardViewHolder {
            val view = BaseViewHolder.inflateItemView(parent, Layouts.item_event_card)
            // Example: a list measured at 1080 px with a factor of 0.85 gives cards 918 px wide.
            view.layoutParams = view.layoutParams.apply { width = (parent.measuredWidth * itemWidthFactor).toInt() }
            return EventCardViewHolder(view)
        }
    }
}
