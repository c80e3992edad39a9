/*
 * Button row shared by schedule and venue lists. The Data type is generic, but bind accepts only
 * Schedule or Venue at runtime. Its label, selected state, bold or normal typeface and click
 * listener are all reset on each bind.
 */
package ui.lists

import android.graphics.Typeface
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import app.ui.viewholder.BaseViewHolder
import app.util.android.getTypefaceByStyle
import app.util.android.inflateItemView
import net.zalrenia.core.domain.model.Schedule
import net.zalrenia.core.domain.model.Venue
import resources.Layouts
import resources.Strings

class ScheduleVenueViewHolder<Data> (itemView: View) : BaseViewHolder(itemView)
{
    companion object Factory {
        fun <Data> create(parent: ViewGroup): ScheduleVenueViewHolder<Data> {
            // Data is inferred from the caller's expected type; the inflated layout must have a
            // Button as its root.
            return ScheduleVenueViewHolder(BaseViewHolder.inflateItemView(parent, Layouts.item_schedule_venue))
        }
    }

    /**
     * Bind the item to the associated view and sets listeners.

     * @param item The item associated with the view
     */
    fun bind(item: Data, selected: Boolean, listener: ((Data) -> Unit)?) {
        val text: String
        // The text is chosen by runtime type: a Schedule gives its formatted timestamp, and a
        // Venue gives its name. Any other type throws IllegalArgumentException before the view is
        // touched.
        if (item is Schedule) {
            text = item.getTimestampFormatted(context,true)
        } else if (item is Venue) {
            // Venue id 0L is shown with the all_venues string whatever its name, so it acts as the
            // "every venue" entry.
            text = if (item.id == 0L) context.getString(Strings.all_venues) else item.name
        } else {
            throw IllegalArgumentException("Unsupported Type")
        }

        // Unlike the other holders, this cast is not safe; a non-Button root throws.
        val button = itemView as Button
        button.text = text
        button.isSelected = selected
        // Both branches set a typeface, so a recycled button does not stay bold after being
        // deselected.
        if (selected) {
            button.typeface = context.getTypefaceByStyle(Typeface.BOLD)
        } else {
            button.typeface = context.getTypefaceByStyle(Typeface.NORMAL)
        }
        // The null check on listener runs at click time; the click listener itself is replaced on
        // every bind.
        button.setOnClickListener { if (listener != null) listener.invoke(item) }
    }


}
