/*
 * Shows search results in a list that mixes result rows with header, status and "more" rows.
 * setItems turns a list of SearchItem into display models according to limit and hands them to
 * updateModels. getModelViewType then maps each model to a view type, createModelHolder inflates
 * the matching holder, and onBindViewHolder binds it with the listeners stored by the setters. Set
 * limit before setItems, because setItems reads it only while building the models; the listener
 * fields are read again each time a row is bound.
 */
package app.adapter

import app.listitems.SearchResultListItem
import android.view.ViewGroup
import app.ids.R
import app.util.android.getItemLayout
import app.list.holder.ButtonHolder
import app.list.holder.SearchItemHolder as SearchViewHolder
import app.list.holder.StatusHolder
import app.ui.list.IntegerItem
import app.ui.list.IntegerValue
import net.zalrenia.core.domain.model.SearchItem
import ui.ModelAdapter
import app.diff.DiffItem
import app.ui.viewholder.BaseViewHolder
import app.ui.viewholder.LayoutViewHolder
import app.ui.viewholder.TextViewHolder

class SearchAdapter : ModelAdapter<SearchItem>() {

    /**
     * Passed to each bound search row by onBindViewHolder and may be null.
     */
    private var onItemClick: ((SearchItem) -> Unit)? = null

    private var onMoreClick: (() -> Unit)? = null

    /**
     * Chooses the list shape in setItems: 30 gives a flat list with a header and a trailing button
     * row, 15 groups rows by type, and any other value gives plain rows.
     */
    private var limit = 30

    override fun getModelViewType(position: Int): Int {
        // Result rows are split by their item's type, IntegerValue becomes the button row, and
        // every other model, such as the IntegerItem headers, becomes a status row.
        return when (val item = models[position]) {
            is SearchResultListItem -> {
                val searchItem = item.value
                // type 8 items get their own layout
                if (searchItem != null && searchItem.type == 8) {
                    VIEW_TYPE_USER
                } else {
                    VIEW_TYPE_NORMAL
                }
            }
            is IntegerValue -> VIEW_TYPE_LOADING
            else -> VIEW_TYPE_INTEGER
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        // The base bind runs first, then the type checks below add the data specific to this
        // adapter; a holder can match more than one check.
        super.onBindViewHolder(holder, position)
        if (holder is SearchViewHolder) {
            holder.bind(getModelAt(position), onItemClick)
        }
        if (holder is ButtonHolder) {
            holder.bindClick(onMoreClick)
        }
        if (holder is TextViewHolder) {
            holder.setTextValue(emptyText, R.id.emptyText)
        }
        val item = models[position]
        // Only IntegerItem models reach a StatusHolder here, so the bound value is a header code
        // from setItems such as 1, 2, 4, 8 or 30.
        if (item is IntegerItem && holder is StatusHolder) {
            holder.bindStatus(item.value)
        }
    }

    override fun createModelHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        // Both result view types use SearchViewHolder and differ only in layout. An unknown view
        // type throws, so every type that getModelViewType returns needs a branch here.
        when (viewType) {
            VIEW_TYPE_NORMAL -> {
                val view = getItemLayout(parent, SearchViewHolder.getImageLayoutRes())
                return SearchViewHolder(view)
            }
            VIEW_TYPE_USER -> {
                val view = getItemLayout(parent, SearchViewHolder.getAvatarLayoutRes())
                return SearchViewHolder(view)
            }
            VIEW_TYPE_INTEGER -> return StatusHolder.create(parent)
            VIEW_TYPE_LOADING -> return ButtonHolder.create(parent)
            else -> throw IllegalStateException("Unknonw data type")
        }
    }

    override fun createLoaderHolder(parent: ViewGroup): BaseViewHolder {
        return TextViewHolder.create(parent, R.layout.text_holder)
    }

    /**
     * The empty state reuses the loader's text holder.
     */
    override fun createEmptyHolder(parent: ViewGroup): BaseViewHolder = createLoaderHolder(parent)

    override fun createPlaceholderHolder(parent: ViewGroup): BaseViewHolder {
        return LayoutViewHolder.create(parent, R.layout.layout_holder)
    }

    fun setOnMoreClick(listener: (() -> Unit)?) {
        this.onMoreClick = listener
    }

    fun setOnItemClick(listener: ((SearchItem) -> Unit)?) {
        this.onItemClick = listener
    }

    fun setLimit(limit: Int) {
        this.limit = limit
    }

    fun setItems(data: List<SearchItem>) {
        // Example with limit 15 and items of types 2, 1, 2: the list becomes IntegerItem(1), the
        // type 1 row, IntegerItem(2), then both type 2 rows in their original order.
        val diffList: List<DiffItem<*>> = when (limit) {
            // one header, the results and a trailing "more" item
            30 -> {
                mutableListOf<DiffItem<*>>().apply {
                    // Empty data gives an empty list, with no header and no button row.
                    if (data.isNotEmpty()) {
                        add(IntegerItem(30))
                        addAll(data.map(::SearchResultListItem))
                        add(IntegerValue(1))
                    }
                }
            }
            // results grouped by type, each group under its own header
            15 -> {
                // Items whose type is not 1, 2, 4 or 8 fall into no group and are left out of the
                // list.
                with(data) {
                    val artists = asSequence()
                        .filter { it.type == 1 }
                        .map(::SearchResultListItem)
                        .toList()
                    val events = asSequence()
                        .filter { it.type == 2 }
                        .map(::SearchResultListItem)
                        .toList()
                    val venues = asSequence()
                        .filter { it.type == 4 }
                        .map(::SearchResultListItem)
                        .toList()
                    val users = asSequence()
                        .filter { it.type == 8 }
                        .map(::SearchResultListItem)
                        .toList()
                    mutableListOf<DiffItem<*>>().apply {
                        if (artists.isNotEmpty()) {
                            add(IntegerItem(1))
                            addAll(artists)
                        }
                        if (events.isNotEmpty()) {
                            add(IntegerItem(2))
                            addAll(events)
                        }
                        if (venues.isNotEmpty()) {
                            add(IntegerItem(4))
                            addAll(venues)
                        }
                        if (users.isNotEmpty()) {
                            add(IntegerItem(8))
                            addAll(users)
                        }
                    }
                }
            }
            else -> data.map(::SearchResultListItem)
        }
        updateModels(diffList)
    }

    companion object {

        /**
         * These constants resolve to 0, 10, 12 and 11, so all four view types are distinct.
         */
        private const val VIEW_TYPE_NORMAL = 0

        private const val VIEW_TYPE_INTEGER = VIEW_TYPE_NORMAL + 10

        private const val VIEW_TYPE_LOADING = VIEW_TYPE_INTEGER + 2

        private const val VIEW_TYPE_USER = VIEW_TYPE_INTEGER + 1
    }
}
