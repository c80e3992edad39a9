/*
 * A feed row that shows a group of activities in a nested horizontal list with snapping. Its inner
 * FeedActivityAdapter is created once per holder and reused, so bind replaces its callbacks and
 * activities each time the row is rebound. After the first layout, a width derived from the inner
 * list is passed to the adapter, and pending updates redraw all of its items.
 */
package feed

import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.LinearSnapHelper
import app.adapter.FeedActivityAdapter
import app.ids.LayoutIds
import app.ids.ViewIds
import app.model.LikeState
import app.ui.viewholder.BaseViewHolder
import app.util.android.inflateItemView
import net.zalrenia.core.domain.model.FeedActivityGroup
import net.zalrenia.core.domain.model.ObjectType

class FeedGroupHolder(itemView: View) : FeedActivityViewHolder(itemView) {
    private val adapter = FeedActivityAdapter()

    init {
        itemView.findViewById<RecyclerView>(ViewIds.FEED_GROUP_LIST).apply {
            layoutManager = LinearLayoutManager(this@FeedGroupHolder.context, RecyclerView.HORIZONTAL, false)
            adapter = this@FeedGroupHolder.adapter
            isNestedScrollingEnabled = false
        }
        // LinearSnapHelper settles each fling with the item closest to the centre aligned to the
        // list's centre.
        LinearSnapHelper().attachToRecyclerView(itemView.findViewById<RecyclerView>(ViewIds.FEED_GROUP_LIST))
        // Once the list is measured, size the items relative to its width
        itemView.findViewById<RecyclerView>(ViewIds.FEED_GROUP_LIST)?.viewTreeObserver?.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
            override fun onPreDraw(): Boolean {
                // The listener removes itself first, so the sizing runs only on the first draw.
                itemView.findViewById<RecyclerView>(ViewIds.FEED_GROUP_LIST)?.viewTreeObserver?.removeOnPreDrawListener(this)
                val width = itemView.findViewById<RecyclerView>(ViewIds.FEED_GROUP_LIST)?.measuredWidth ?: ViewGroup.LayoutParams.MATCH_PARENT
                // Example: a list 1080 px wide gives 810.
                val cardWidth = (width * 0.75f).toInt()
                adapter.setHighlightedIndex(cardWidth)
                // Returning true lets the current draw go ahead.
                return true
            }
        })
    }

    override fun onPendingUpdate() {
        super.onPendingUpdate()
        adapter.notifyDataSetChanged()
    }

    fun bind(item: FeedActivityGroup, onObjectClick: ((ObjectType, Long, String?) -> Unit)?, onObjectUpdate: ((ObjectType, Long, LikeState) -> LikeState)?) {
        bindGroup(item)
        // Callbacks are set before setActivities, so rows bound from the new items use the current
        // callbacks.
        adapter.setOnObjectClick(onObjectClick)
        adapter.setOnObjectUpdate(onObjectUpdate)
        adapter.setActivities(item.items)
    }

    companion object Factory {
        fun create(parent: ViewGroup): FeedGroupHolder = FeedGroupHolder(BaseViewHolder.inflateItemView(parent, LayoutIds.FEED_GROUP))
    }
}
