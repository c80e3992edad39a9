/*
 * Shows one of three views for an EmptyRecyclerView: the list itself, its empty view or its
 * progress view. It reacts whenever the adapter reports a full change, an insert or a removal.
 * updateVisibility picks a bit mask from the adapter's item count and the list's loading flag, and
 * applyVisibility turns each bit into VISIBLE or GONE. An empty or progress view that is null is
 * skipped.
 */
package net.zalrenia.core.ui.widget

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class EmptyViewObserver internal constructor(private val recyclerView: EmptyRecyclerView) : RecyclerView.AdapterDataObserver() {
    /**
     * Range changes and moves are not overridden, so they leave the three views as they are.
     */
    override fun onChanged() {
        super.onChanged()
        updateVisibility()
    }

    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
        super.onItemRangeInserted(positionStart, itemCount)
        updateVisibility()
    }

    override fun onItemRangeRemoved(positionStart: Int, itemCount: Int) {
        super.onItemRangeRemoved(positionStart, itemCount)
        updateVisibility()
    }

    private fun updateVisibility() {
        val adapter = recyclerView.adapter
        var visibilityFlags = 0
        // Clearing every bit first hides all three views, so when there is no adapter nothing is
        // left visible.
        applyVisibility(visibilityFlags)

        when {
            adapter == null -> {
                // No adapter attached; no items to display
                return
            }
            // While loading, an empty adapter shows only the progress view. With items, the list
            // stays shown and the progress view is hidden.
            recyclerView.loading && adapter.itemCount <= 0 -> {
                visibilityFlags = 4
            }
            recyclerView.loading && adapter.itemCount > 0 -> {
                visibilityFlags = 1
            }
            // A negative itemCount while not loading falls through to the else branch and shows the
            // list.
            adapter.itemCount == 0 -> {
                // When not loading, zero items shows only the empty view.
                visibilityFlags = 2
            }
            else -> {
                visibilityFlags = 1
            }
        }

        applyVisibility(visibilityFlags)
    }

    // Bit 0x1 shows the list, 0x2 the empty view, 0x4 the progress view
    private fun applyVisibility(visibilityFlags: Int) {
        setRecyclerVisible(visibilityFlags and 0x1 != 0)
        setEmptyVisible(visibilityFlags and 0x2 != 0)
        setProgressVisible(visibilityFlags and 0x4 != 0)
    }

    private fun setRecyclerVisible(isVisible: Boolean) {
        recyclerView.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    private fun setProgressVisible(isVisible: Boolean) {
        val view = recyclerView.progressView
        view?.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    private fun setEmptyVisible(isVisible: Boolean) {
        val view = recyclerView.emptyView
        view?.visibility = if (isVisible) View.VISIBLE else View.GONE
    }
}
