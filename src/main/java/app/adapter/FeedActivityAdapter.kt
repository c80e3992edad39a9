/*
 * Shows a list of FeedActivity rows and updates it through DiffUtil. setActivities diffs the old
 * list against the new one by id and by equality, and dispatches only the resulting inserts,
 * removals, moves and changes. The click and like-update callbacks and highlightedIndex are handed
 * to each ActivityObjectViewHolder when it is bound.
 */
package app.adapter

import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.model.LikeState
import feed.ActivityObjectViewHolder
import net.zalrenia.core.domain.model.FeedActivity
import net.zalrenia.core.domain.model.ObjectType

class FeedActivityAdapter : RecyclerView.Adapter<ActivityObjectViewHolder>() {
    private var activities: List<FeedActivity> = emptyList()
    private var onObjectClick: ((ObjectType, Long, String) -> Unit)? = null
    private var onObjectUpdate: ((ObjectType, Long, LikeState) -> LikeState)? = null
    private var highlightedIndex = -1

    class FeedActivityDiffCallback(private val oldItems: List<FeedActivity>, private val newItems: List<FeedActivity>) : DiffUtil.Callback() {
        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldItems[oldItemPosition].id == newItems[newItemPosition].id
        }

        override fun getNewListSize(): Int {
            return newItems.size
        }

        override fun getOldListSize(): Int {
            return oldItems.size
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldItems[oldItemPosition] == newItems[newItemPosition]
        }
    }

    /**
     * The diff runs synchronously on the calling thread, and its cost grows with the list sizes
     * and the number of differences.
     */
    private fun calculateDiff(oldItems: List<FeedActivity>, newItems: List<FeedActivity>): DiffUtil.DiffResult {
        return DiffUtil.calculateDiff(FeedActivityDiffCallback(oldItems, newItems))
    }

    override fun onBindViewHolder(holder: ActivityObjectViewHolder, i: Int) {
        // highlightedIndex, which is -1 until setHighlightedIndex is called, is passed to
        // setAvailableWidth on every bind.
        holder.setAvailableWidth(highlightedIndex)
        holder.bind(activities[i], onObjectClick, onObjectUpdate)
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): ActivityObjectViewHolder {
        return ActivityObjectViewHolder.create(parent)
    }

    override fun getItemCount(): Int {
        return activities.size
    }

    fun setActivities(value: List<FeedActivity>) {
        // The diff is computed before the field is replaced and dispatched after, because the
        // dispatched updates make RecyclerView rebind rows from the new list.
        val diffResult = calculateDiff(activities, value)
        activities = value
        diffResult.dispatchUpdatesTo(this)
    }

    fun setHighlightedIndex(index: Int) {
        // Every row reads this value when it is bound, so all rows are rebound.
        highlightedIndex = index
        notifyDataSetChanged()
    }

    fun setOnObjectClick(callback: ((ObjectType, Long, String) -> Unit)?) {
        onObjectClick = callback
    }

    fun setOnObjectUpdate(callback: ((ObjectType, Long, LikeState) -> LikeState)?) {
        onObjectUpdate = callback
    }
}
