/*
 * Builds a two-section event list: the first list given to setSections, then the second, each
 * optionally led by its string-resource header. The flat list of headers and EventItemDiff rows
 * goes to ModelAdapter's updateModels, and binding then picks by holder type. Card rows receive
 * the event and listener, header rows receive the IntegerItem's string resource, and loader rows
 * show the empty-events text.
 */
package adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.R
import app.diff.DiffItem
import app.model.EventSummary
import app.ui.viewholder.BaseViewHolder
import app.ui.viewholder.LayoutViewHolder
import app.ui.viewholder.StringResViewHolder
import app.ui.viewholder.TextViewHolder
import app.ui.viewholder.ValueListener
import ui.ModelAdapter
import ui.event2.EventItemDiff
import ui.event2.IntegerItem
import ui.lists.CardViewHolder

/**
 * Adapter for event lists divided into sections
 *
 * @param withHeaders - use headers to indicate section content
 */
class SectionedAdapter(
    private val withHeaders: Boolean,
    private val listener: ValueListener<EventSummary>
) : ModelAdapter<EventSummary>() {
    /**
     * The same header instances are reused on every setSections call.
     */
    private val headerEvents = IntegerItem(R.string.headerEvents)
    private val headerOther = IntegerItem(R.string.headerOther)
    private fun addSection(
        list: MutableList<DiffItem<*>>,
        header: IntegerItem,
        withHeader: Boolean,
        items: List<EventSummary>?
    ) {
        // A null or empty list adds nothing, not even its header, so an empty section never shows
        // a bare title.
        if (!items.isNullOrEmpty()) {
            if (withHeader) list.add(header)
            list.addAll(items.map<EventSummary, EventItemDiff> { EventItemDiff(it) })
        }
    }

    override fun createPlaceholderView(parent: ViewGroup): View {
        return LayoutInflater.from(parent.context).inflate(R.layout.placeholder, parent, false)
    }

    override fun onBindViewHolder(holder: BaseViewHolder, i: Int) {
        super.onBindViewHolder(holder, i)
        if (holder is CardViewHolder) {
            holder.bind(getModelAt(i), listener)
        } else if (holder is StringResViewHolder) {
            // If the row's model is not an IntegerItem, null is passed.
            holder.setTextResource((models[i] as? IntegerItem)?.value)
        } else if (holder is TextViewHolder) {
            holder.setTextResource(R.string.emptyEvents)
        }
    }

    override fun createModelHolder(parent: ViewGroup, i: Int): CardViewHolder {
        return CardViewHolder.create(parent)
    }

    override fun createLoaderHolder(parent: ViewGroup): TextViewHolder {
        return TextViewHolder.create(parent, R.layout.loader)
    }

    override fun createFooterHolder(parent: ViewGroup): LayoutViewHolder {
        return LayoutViewHolder.create(parent, R.layout.footer)
    }

    fun setSections(list: List<EventSummary>?, list1: List<EventSummary>?) {
        val items = ArrayList<DiffItem<*>>()
        // Example: with withHeaders true, two events and an empty second list give headerEvents
        // followed by the two event rows.
        addSection(items, headerEvents, withHeaders, list)
        addSection(items, headerOther, withHeaders, list1)
        updateModels(items)
    }
}
