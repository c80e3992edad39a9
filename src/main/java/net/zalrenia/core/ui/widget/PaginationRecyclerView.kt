/*
 * A RecyclerView with endless-scroll paging. setOnLoadMoreListener builds an EndlessScrollListener
 * on the current layout manager, and the synchronized page callbacks set that listener's loading
 * and loadTriggered flags; they change nothing until a listener exists. setAdapter moves a
 * PaginationObserver onto each new adapter so that inserts can scroll the list to the top.
 */
package net.zalrenia.core.ui.widget

import android.content.Context
import android.util.AttributeSet
import app.ui.BaseRecyclerView
import app.ui.EndlessScrollListener
import app.ui.LoadMoreListener
import net.zalrenia.core.domain.response.Response

class PaginationRecyclerView : BaseRecyclerView {
    private var paginationListener: EndlessScrollListener? = null

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)

    private val scrollObserver = PaginationObserver(this)

    /**
     * Every state change clears loadTriggered, which undoes pauseLoading.
     */
    private fun setLoadingState(isLoading: Boolean) {
        paginationListener?.loadTriggered = false
        paginationListener?.loading = isLoading
    }

    fun setOnLoadMoreListener(loadMoreListener: LoadMoreListener) {
        // The layout manager must be set first. Each call adds another scroll listener, and only
        // the last one is driven by the callbacks.
        val layoutManager = layoutManager ?:
                throw IllegalStateException("Have to set layout manager first")
        val scrollListener = EndlessScrollListener(layoutManager).apply {
            listener = loadMoreListener
        }
        paginationListener = scrollListener
        addOnScrollListener(scrollListener)
    }

    @Synchronized
    fun pauseLoading() {
        paginationListener?.loadTriggered = true
    }

    @Synchronized
    fun onPageLoaded(response: Response) {
        // loading becomes true on the last page and false when another page follows.
        setLoadingState(!response.hasNext)
    }

    @Synchronized
    fun hideLoading() = setLoadingState(false)

    @Synchronized
    fun showLoading() = setLoadingState(true)

    /**
     * A failed page load: loading is cleared, so the next scroll to the end asks for the page again.
     */
    @Synchronized
    fun showLoadingError() = setLoadingState(false)

    override fun setAdapter(adapter: Adapter<*>?) {
        getAdapter()?.unregisterAdapterDataObserver(scrollObserver)
        super.setAdapter(adapter)
        // Unregistering first prevents a double registration. The IllegalStateException thrown
        // when the observer was not registered is ignored.
        try {
            adapter?.unregisterAdapterDataObserver(scrollObserver)
        } catch (e: IllegalStateException) {
            // Ignored
        }
        adapter?.registerAdapterDataObserver(scrollObserver)
    }
}
