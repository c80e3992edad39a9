/*
 * Shows a feed activity group as a horizontal, snapping list of event cards beneath the header
 * that the parent class binds. bindEventGroup first binds the avatars and text through bindGroup.
 * It then hands the click, like-update, user and width settings to the one adapter created with
 * the holder, and loads event summaries for the group's object ids through the computation
 * transformer. Before a new subscription is stored, the previous one is passed to
 * disposeSubscription, so a recycled holder keeps at most one load of its own.
 */
package feed

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.LinearSnapHelper
import app.R
import app.adapter.ScheduleListAdapter
import app.di.component.AppComponentHolder as Injectors
import app.model.LikeState
import com.yqritc.recyclerviewflexibledivider.VerticalDividerItemDecoration
import app.ui.viewholder.BaseViewHolder
import logging.Logger
import app.util.RxSchedulers
import app.util.android.dpToPx
import app.util.android.inflateItemView
import io.reactivex.disposables.Disposable
import net.zalrenia.core.domain.model.FeedActivityGroup
import net.zalrenia.core.domain.model.ObjectType
import ui2.ItemAdapter
import java.util.ArrayList

class EventGroupViewHolder(itemView: View) : FeedActivityViewHolder(itemView) {

    /**
     * Holds the current event load so the next bind can hand it to disposeSubscription; it is null
     * until the first bind.
     */
    private var subscription: Disposable? = null

    private val adapter = ScheduleListAdapter()

    init {
        // Injection must run before any bind, because fetchItems reads the lateinit repository,
        // and reading it unset throws.
        Injectors.appComponent.inject(this)

        val recyclerView = itemView.findViewById<RecyclerView>(R.id.eventRecyclerView)
        // The snap helper settles each fling with one event card aligned, instead of leaving it at
        // an arbitrary offset.
        LinearSnapHelper().attachToRecyclerView(recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.itemAnimator = ItemAdapter()
        recyclerView.adapter = adapter
        // The transparent 12dp dividers only make gaps between the horizontal cards; dpToPx
        // converts the size to pixels for the screen density.
        recyclerView.addItemDecoration(VerticalDividerItemDecoration.Builder(context)
                .size(context.dpToPx(12f).toInt())
                .colorResId(android.R.color.transparent)
                .build())
    }

    private fun logError(e: Throwable) {
        Logger.d(e)
    }

    override fun onPendingUpdate() {
        super.onPendingUpdate()
        // Redraws every nested event card after the parent's update, since the inner adapter does
        // not see it otherwise.
        adapter.notifyDataSetChanged()
    }

    fun bindEventGroup(item: FeedActivityGroup, itemWidthFactor: Double, onObjectClick: ((ObjectType, Long, String) -> Unit)?, onObjectUpdate: ((ObjectType, Long, LikeState) -> LikeState)?, onObjectLongClick: ((ObjectType, Long, String) -> Unit)?, onUserClick: ((Long) -> Unit)?) {
        bindGroup(item)

        adapter.setOnObjectClick(onObjectClick)
        adapter.setOnObjectUpdate(onObjectUpdate)
        adapter.setOnUserClick(onUserClick)
        adapter.setItemWidthFactor(itemWidthFactor)
        adapter.setOnObjectLongClick(onObjectLongClick)

        // Activities without an object id are skipped, so the list can hold fewer events than the
        // group has items.
        val objectIds = item.items.mapNotNullTo(ArrayList()) { it.objectId }
        disposeSubscription(subscription)
        // On error the failure is logged and the adapter is emptied, so no items from a previous
        // group remain.
        subscription = fetchItems(objectIds)
                .compose(RxSchedulers.observableComputationTransformer())
                .subscribe({ adapter.setItems(it) }) {
                    adapter.setItems(ArrayList())
                    this.logError(it)
                }
    }

    companion object {

        fun create(parent: ViewGroup): EventGroupViewHolder {
            return EventGroupViewHolder(BaseViewHolder.inflateItemView(parent, R.layout.item_feed_event_group))
        }
    }
}
