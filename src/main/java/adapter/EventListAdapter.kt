/*
 * Shows event summaries through ModelAdapter, wrapping each one in EventItemDiff and optionally
 * putting a NullItem header row first. The row type chooses the holder. Event rows get the three
 * listeners, placeholder rows get the previous and next load actions, and loader or empty rows run
 * scrollAction. highlightEvent and events read currentModels while removeHeaders filters models,
 * so all three depend on state held by ModelAdapter.
 */
package adapter

import android.view.ViewGroup
import app.R
import app.diff.DiffItem
import app.diff.NullItem
import app.model.EventSummary
import app.ui.viewholder.BaseViewHolder
import app.ui.viewholder.ButtonsViewHolder
import app.ui.viewholder.LayoutViewHolder
import app.ui.viewholder.TextViewHolder
import app.util.ViewInflater.getItemLayout
import net.zalrenia.core.ui.widget.EventBaseInfoView
import net.zalrenia.core.ui.widget.FollowersCountView
import ui.ModelAdapter
import ui.event2.EventItemDiff
import ui.lists.EventViewHolder

/**
 * Adapter for event lists
 */
class EventListAdapter
    : ModelAdapter<EventSummary>() {

    var clickListener: ((EventSummary) -> Unit)? = null
    var followersListener: FollowersCountView.HeadClickCallback<in EventSummary>? = null
    var infoListener: EventBaseInfoView.OnEventActionListener? = null
    // Layout used when a loader or empty row is created; a change only affects holders created
    // afterwards.
    var layoutRes = R.layout.loader
    // Runs on each bind of a TextViewHolder; by default it shows emptyText.
    var scrollAction : (TextViewHolder) -> Unit = { it.setTextValue(emptyText) }


    var onLoadPrevious : (() -> Unit)? = null
    var onLoadNext : (() -> Unit)? = null

    fun removeHeaders() {
        updateModels(models.filter { it !is NullItem })
    }

    fun highlightEvent(eventId : Long) {
        val index = indexOfEvent(eventId)
        // indexOfFirst gives -1 when no row's event has that scheduleId, so nothing is redrawn.
        if (index >= 0) {
            notifyItemChanged(index)
        }
    }

    private fun indexOfEvent(eventId : Long) : Int {
        return currentModels.indexOfFirst { it.value?.scheduleId == eventId }
    }

    val events : List<EventSummary>
        get() = currentModels.map { it.value }.filterNotNull()

    override fun onBindViewHolder(holder: BaseViewHolder, i: Int) {
        super.onBindViewHolder(holder, i)
        if (holder is EventViewHolder) {
            holder.bindEvent(getModelAt(i), infoListener, followersListener, clickListener )
        } else if (holder is ButtonsViewHolder) {
            holder.setActions(onLoadPrevious, onLoadNext)
        } else if (holder is TextViewHolder) {
            scrollAction(holder)
        }
    }

    override fun createModelHolder(parent: ViewGroup, i: Int): BaseViewHolder {
        val view = getItemLayout(parent, R.layout.item_event_in_list)
        return EventViewHolder(view)
    }

    override fun createLoaderHolder(parent: ViewGroup): BaseViewHolder {
        return TextViewHolder.create(parent, layoutRes)
    }

    // The empty-text row is the loader row, where emptyText (or scrollAction) is shown.
    override fun createEmptyHolder(parent: ViewGroup): BaseViewHolder = createLoaderHolder(parent)

    override fun createPlaceholderHolder(parent: ViewGroup): BaseViewHolder {
        return ButtonsViewHolder.create(parent)
    }

    override fun createFooterHolder(parent: ViewGroup): BaseViewHolder {
        return LayoutViewHolder.create(parent, R.layout.footer)
    }

    fun setEvents(data: List<EventSummary>, addHeaders: Boolean) {
        val items = data.map { EventItemDiff(it) }.toMutableList<DiffItem<*>>()
        // The header is added only for a non-empty list: 3 events with addHeaders give 4 items
        // with NullItem first, while an empty list stays empty.
        if (addHeaders && items.isNotEmpty()) {
            items.add(0, NullItem())
        }
        updateModels(items)
    }

    companion object
}
