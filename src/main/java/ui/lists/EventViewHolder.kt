/*
 * Holds an EventBaseInfoView row and binds an event summary to it: base info, an optional action
 * listener tied to the adapter position, a tickets callback and the follower heads with their
 * click callback.
 */
package ui.lists

import android.view.View
import app.model.EventSummary
import app.ui.viewholder.BaseViewHolder
import net.zalrenia.core.ui.widget.EventBaseInfoView
import net.zalrenia.core.ui.widget.FollowersCountView

class EventViewHolder(itemView: View) : BaseViewHolder(itemView) {
    private var event: EventSummary? = null
    private var followersListener: FollowersCountView.HeadClickCallback<in EventSummary>? = null
    fun bindEvent(event: EventSummary?,
                  onEventActionListener: EventBaseInfoView.OnEventActionListener?,
                  followersClicked: FollowersCountView.HeadClickCallback<in EventSummary>?,
                  ticketsClicked: ((EventSummary) -> Unit)?,
                  headsCount: Int = 99) {
        // A null event leaves both the view and the stored fields as they were.
        if (event != null) {
            this.event = event
            followersListener = followersClicked
            // The root view must be an EventBaseInfoView, or this cast throws ClassCastException.
            val itemView = itemView as EventBaseInfoView

            // Basic view
            itemView.setEvent(event)

            // Event actions
            if (onEventActionListener != null) {
                // adapterPosition is read at bind time. When the listener is null, whatever
                // listener was set before stays on the view.
                itemView.setOnEventActionListener(onEventActionListener, adapterPosition)
            }

            // Tickets
            itemView.onTicketsClicked = ticketsClicked
            itemView.refreshFollowersCount()
            val followersCount = event.counts.followersCount
            // Passes the follower heads, the count from event.counts, the event itself, an
            // identity mapper and the click callback, which may be null.
            itemView.followersCountView.setFollowers(event.followerHeads,
                    followersCount, event, { it }, followersClicked)
        }
    }

}
