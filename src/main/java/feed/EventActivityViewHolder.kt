/*
 * Feed row for an event activity. bind picks the activity (a group's first), lets the superclass
 * fill the text and passes the callbacks to the horizontal ScheduleListAdapter. It then fetches
 * the event for the activity's object id and shows it as one full-width card, and each bind
 * cancels the previous fetch.
 */
package feed

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.adapter.ScheduleListAdapter
import app.di.component.AppComponentHolder as Injectors
import app.model.LikeState
import app.ui.viewholder.BaseViewHolder
import app.util.RxSchedulers
import app.util.android.inflateItemView
import io.reactivex.disposables.Disposable
import logging.Logger
import net.zalrenia.core.domain.model.ActivityFeedItem
import net.zalrenia.core.domain.model.FeedActivity
import net.zalrenia.core.domain.model.FeedActivityGroup
import net.zalrenia.core.domain.model.ObjectType

/**
 * A feed row about one event (a SCHEDULE object): the activity text on top and the event card
 * below. A group grouped by object shows its first activity's event with all actors in the text.
 */
class EventActivityViewHolder(itemView: View) : FeedActivityViewHolder(itemView) {

    /**
     * Holds the fetch from the most recent bind; a rebind disposes it first.
     */
    private var subscription: Disposable? = null

    private val adapter = ScheduleListAdapter()

    init {
        // Injection runs once per holder, before the list is set up and before any bind.
        Injectors.appComponent.inject(this)

        val recyclerView = itemView.findViewById<RecyclerView>(R.id.eventRecyclerView)
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.adapter = adapter
    }

    override fun onPendingUpdate() {
        super.onPendingUpdate()
        // Redraws the cards too, since they live in their own adapter.
        adapter.notifyDataSetChanged()
    }

    fun bind(
        item: ActivityFeedItem,
        onObjectClick: ((ObjectType, Long, String) -> Unit)?,
        onObjectUpdate: ((ObjectType, Long, LikeState) -> LikeState)?,
        onObjectLongClick: ((ObjectType, Long, String) -> Unit)?,
        onUserClick: ((Long) -> Unit)?
    ) {
        // For a group, first() throws on an empty list and the cast fails if the first item is not
        // a FeedActivity. Other item types return before anything is touched, so the row keeps its
        // earlier content and fetch.
        val activity = when (item) {
            is FeedActivity -> item.also { bindActivity(it) }
            is FeedActivityGroup -> (item.items.first() as FeedActivity).also { bindGroup(item) }
            else -> return
        }

        adapter.setOnObjectClick(onObjectClick)
        adapter.setOnObjectUpdate(onObjectUpdate)
        adapter.setOnObjectLongClick(onObjectLongClick)
        adapter.setOnUserClick(onUserClick)
        // The single card takes the whole row width.
        adapter.setItemWidthFactor(1.0)

        // Cancelled before the object id check, so even an activity without an object id stops a
        // late result of the previous item from landing in this row.
        disposeSubscription(subscription)
        val objectId = activity.objectId ?: return
        subscription = fetchItems(listOf(objectId))
                .compose(RxSchedulers.observableComputationTransformer())
                .subscribe({ adapter.setItems(it) }) {
                    // On failure the cards are cleared, rather than left showing another item's
                    // event.
                    adapter.setItems(ArrayList())
                    Logger.d(it)
                }
    }

    companion object {
        fun create(parent: ViewGroup): EventActivityViewHolder {
            return EventActivityViewHolder(BaseViewHolder.inflateItemView(parent, R.layout.item_feed_event_group))
        }
    }
}
