/*
 * Base RecyclerView adapter that mixes data rows (ObjectItem) with state rows for loading, empty
 * text, errors and a footer. Changing state or calling updateModels goes through one rebuild. The
 * rebuild keeps the ObjectItem entries as currentModels, chooses state rows from loadState,
 * decides whether the footer stays, then assigns models. The ModelsProperty delegate diffs the old
 * and new lists and dispatches the changes. getItemViewType turns item classes into negative
 * sentinel view types, and onCreateViewHolder routes those to overridable factory methods.
 * Subclasses must supply createLoaderHolder and createModelHolder.
 */
package ui

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.callback.ModelDiffCallback
import app.diff.DiffItem
import app.diff.EmptyItem
import app.diff.EqualityItem
import app.diff.IntItem
import app.diff.ObjectItem
import app.diff.SentinelItem
import app.diff.TextItem
import app.diff.ValueItem
import app.presenter.BaseDataPresenter.LoadState
import app.ui.viewholder.BaseViewHolder
import app.ui.viewholder.ErrorViewHolder
import app.ui.viewholder.SimpleViewHolder
import app.ui.viewholder.StringResViewHolder
import app.util.ViewInflater
import net.zalrenia.core.R
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

abstract class ModelAdapter<T> : RecyclerView.Adapter<BaseViewHolder>() {
    var emptyText: CharSequence? = null
    private var hasMore = false
    private var hasLoaded = false
    private var loadState: LoadState = LoadState.NONE

    /**
     * Holds the ObjectItem entries of the last list given to updateModels. This is set even when
     * the update returns early and leaves models unchanged.
     */
    var currentModels: List<ObjectItem<T>> = emptyList()
        private set
    /**
     * Every assignment runs a DiffUtil pass against the previous list and notifies this adapter.
     */
    var models: List<DiffItem<*>> by ModelsProperty(this)
    private var loadingView: View? = null
    @get:JvmName("getHasFooter")
    var hasFooter = false
        private set

    private class ModelsProperty<T>(val adapter: ModelAdapter<T>)
        : ObservableProperty<List<DiffItem<*>>>(emptyList()) {
        override fun afterChange(property: KProperty<*>,
                                 oldValue: List<DiffItem<*>>,
                                 newValue: List<DiffItem<*>>) {
            val callback = ModelDiffCallback(oldValue, newValue)
            // The diff is computed and dispatched on whichever thread assigns models, inside
            // updateModels' lock.
            DiffUtil.calculateDiff(callback).dispatchUpdatesTo(adapter)
        }
    }

    /**
     * Rebuilds from the list currently shown, so a state change re-evaluates the same data.
     */
    @Synchronized fun rebuildModels() = updateModels(models)

    fun updateModels(models: List<DiffItem<*>>) {
        synchronized(this) {
            val items = ArrayList<DiffItem<*>>()

            // Unchecked cast: every ObjectItem in the list is taken to carry a T.
            @Suppress("UNCHECKED_CAST")
            currentModels = models.asSequence()
                    .filter { it is ObjectItem<*> }
                    .map { it as ObjectItem<T> }
                    .toList()

            val footer = EmptyItem()
            if (currentModels.isEmpty()) {
                when (loadState) {
                    // Until data has been shown once, an empty LOADED state returns here. models
                    // and hasFooter stay as they were.
                    LoadState.LOADED -> if (hasLoaded) items.add(TextItem(emptyText)) else return
                    LoadState.EMPTY -> items.add(TextItem(emptyText))
                    // A SentinelItem maps to SENTINEL_LOAD_VIEW, so this row comes from
                    // createLoaderHolder.
                    LoadState.LOADING -> items.add(SentinelItem())
                    // Error rows carry a string resource id, which onBindViewHolder hands to an
                    // ErrorViewHolder.
                    LoadState.ERROR_REQUEST -> items.add(IntItem(R.string.error_request))
                    LoadState.ERROR_DB -> items.add(IntItem(R.string.error_db))
                    LoadState.ERROR_NO_INTERNET -> items.add(IntItem(R.string.error_no_internet))
                    else -> {}
                }
                hasFooter = false
            } else {
                // Once data has been shown, a later empty LOADED state shows the empty text
                // instead of skipping the update.
                hasLoaded = true
                // Adds the whole list, including any non-ObjectItem entries, not just
                // currentModels.
                items.addAll(models)
                // Only adds a footer when the list has none, so it never doubles.
                if (items.filterIsInstance<EmptyItem>().isEmpty()) {
                    items.add(footer)
                }
            }

            // Footers survive only while more data exists and loading is in progress. With hasMore
            // true and LOADING the footer stays. With hasMore true and LOADED, or hasMore false,
            // it is removed.
            if (!hasMore || loadState != LoadState.LOADING) {
                items.filterIsInstance<EmptyItem>().forEach { items.remove(it) }
            }

            // Computed from the final list, so this overrides the false set in the empty branch.
            hasFooter = items.filterIsInstance<EmptyItem>().isNotEmpty()
            this.models = items
        }
    }

    /**
     * Counts every displayed row, including state rows, not just data.
     */
    override fun getItemCount() = models.size

    private var recyclerView: RecyclerView? = null

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        super.onDetachedFromRecyclerView(recyclerView)
        this.recyclerView = null
    }

    /** Scrolls the list this adapter is attached to; does nothing while it is not attached. */
    protected fun scrollToPosition(position: Int) {
        recyclerView?.scrollToPosition(position)
    }

    protected fun scrollTo(position: Int) = scrollToPosition(position)

    /**
     * The first matching branch wins, so a class matching several of these types gets the earlier
     * view type. TextItem and unknown items both become SENTINEL_LOADING_VIEW, which
     * onCreateViewHolder builds with createEmptyHolder.
     */
    override fun getItemViewType(position: Int): Int {
        val item = models[position]
        return when (item) {
            is ObjectItem<*> -> getModelViewType(position)
            is EqualityItem -> SENTINEL_LOAD_POSITION
            is EmptyItem -> SENTINEL_EMPTY_VIEW
            is SentinelItem -> SENTINEL_LOAD_VIEW
            is ValueItem<*> -> SENTINEL_ERROR_VIEW
            is TextItem -> SENTINEL_LOADING_VIEW
            else -> SENTINEL_LOADING_VIEW
        }
    }

    /**
     * Overrides should avoid the negative sentinel values. Otherwise onCreateViewHolder routes
     * those rows to a state-row factory instead of createModelHolder.
     */
    protected open fun getModelViewType(position: Int): Int = 0

    @Suppress("UNCHECKED_CAST")
    fun getModelAt(position: Int): T? {
        // Returns null for negative or out-of-range positions and for rows that are not data rows.
        if (position < 0) return null
        return models.getOrNull(position)?.let { it as? ObjectItem<T> }?.value
    }

    fun setLoadingView(loadingView: View?) {
        this.loadingView = loadingView
    }

    fun setHasMore(hasMore: Boolean) {
        this.hasMore = hasMore
    }

    protected open fun createPlaceholderView(parent: ViewGroup): View {
        return View(parent.context)
    }

    /**
     * Only error rows receive data here. Subclasses that bind data rows override this.
     */
    override fun onBindViewHolder(holder: BaseViewHolder, position: Int) {
        holder.applyPendingUpdate()
        if (holder is ErrorViewHolder) {
            val model = models[position] as? IntItem
            if (model != null) {
                holder.showErrorResource(model.value)
            }
        }
    }

    protected open fun createErrorHolder(parent: ViewGroup): BaseViewHolder {
        val view = ViewInflater.getItemLayout(parent, R.layout.item_error)
        return ErrorViewHolder(view)
    }

    protected open fun createPlaceholderHolder(parent: ViewGroup): BaseViewHolder {
        val view = createPlaceholderView(parent)
        return StringResViewHolder(view)
    }

    protected open fun createFooterHolder(parent: ViewGroup): BaseViewHolder {
        return SimpleViewHolder.create(parent)
    }

    abstract fun createLoaderHolder(parent: ViewGroup): BaseViewHolder
    /**
     * The row shown for the empty-text item (a TextItem) when there is no data.
     */
    protected open fun createEmptyHolder(parent: ViewGroup): BaseViewHolder {
        return SimpleViewHolder.create(parent)
    }

    abstract fun createModelHolder(parent: ViewGroup, viewType: Int): BaseViewHolder

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder {
        return when (viewType) {
            SENTINEL_LOAD_VIEW -> createLoaderHolder(parent)
            SENTINEL_LOAD_POSITION -> createPlaceholderHolder(parent)
            SENTINEL_EMPTY_VIEW -> createFooterHolder(parent)
            SENTINEL_LOADING_VIEW -> createEmptyHolder(parent)
            SENTINEL_ERROR_VIEW -> createErrorHolder(parent)
            SENTINEL_TEXT_VIEW -> StringResViewHolder(loadingView!!)
            else -> createModelHolder(parent, viewType)
        }
    }

    /**
     * Data rows plus one for the footer while loading more. For example, 3 data rows with hasMore
     * and LOADING give 4. Empty data always gives 0.
     */
    private fun computeItemCount(): Int = currentModels.size +
            if (hasMore && currentModels.isNotEmpty() && isLoading) 1 else 0

    @get:JvmName("isLoading")
    private val isLoading: Boolean
        get() = loadState == LoadState.LOADING

    /**
     * Setting the state rebuilds the displayed rows at once.
     */
    @get:JvmName("getLoadState")
    var state: LoadState
        get() = loadState
        set(value) {
            loadState = value
            rebuildModels()
        }

    fun showLoading() {
        state = LoadState.LOADING
    }

    fun showLoaded() {
        // Chooses EMPTY when there are no data rows. That shows the empty text even before any
        // data has loaded, while LOADED would skip the update.
        state = if (computeItemCount() > 0) LoadState.LOADED else LoadState.EMPTY
    }

    fun isLoaderAt(position: Int): Boolean {
        // The range check comes first because getItemViewType reads models[position] directly and
        // would throw out of range.
        return position in 0 until itemCount
                && getItemViewType(position) == SENTINEL_LOAD_POSITION
    }

    companion object {
        /**
         * All sentinels are negative to stay apart from getModelViewType's default of 0.
         */
        private const val SENTINEL_LOAD_VIEW = -1
        private const val SENTINEL_LOAD_POSITION = -3
        private const val SENTINEL_EMPTY_VIEW = -7
        private const val SENTINEL_LOADING_VIEW = -2
        private const val SENTINEL_ERROR_VIEW = -6
        private const val SENTINEL_TEXT_VIEW = -5
    }
}
