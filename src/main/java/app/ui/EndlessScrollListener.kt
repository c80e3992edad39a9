/*
 * Scroll listener that calls listener.onLoadMore once the list nears its end, for Linear and Grid
 * layout managers; other managers leave the first visible index at 0. The owner must clear
 * loadTriggered, and may hold loading, to decide when another call can fire.
 */
package app.ui

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class EndlessScrollListener(private val layoutManager: RecyclerView.LayoutManager) : RecyclerView.OnScrollListener() {

    var loading: Boolean = false

    var loadTriggered: Boolean = false

    var listener: LoadMoreListener? = null

    companion object {
    }

    private fun notifyLoadMore() {
        this.listener?.onLoadMore()
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        super.onScrolled(recyclerView, dx, dy)
        val visibleItemCount = layoutManager.childCount
        val totalItemCount = layoutManager.itemCount
        var firstVisibleItem = 0
        if (layoutManager is GridLayoutManager) {
            firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
        } else if (layoutManager is LinearLayoutManager) {
            firstVisibleItem = layoutManager.findFirstVisibleItemPosition()
        }
        // Fires when the last visible item is within one of the end: first 7, visible 3 and total
        // 10 give 11 > 10.
        if (!loadTriggered && !loading && firstVisibleItem + visibleItemCount + 1 > totalItemCount && totalItemCount > 2) {
            notifyLoadMore()
            loadTriggered = true
        }
    }

}
