package net.zalrenia.core.ui.widget

import androidx.recyclerview.widget.RecyclerView

class PaginationObserver internal constructor(private val recyclerView: PaginationRecyclerView) : RecyclerView.AdapterDataObserver() {
    private var firstChangedPosition = -1

    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
        // -1 means no position has been seen yet. Only a start earlier than any seen so far calls
        // scrollToPosition(0), and the value is never reset.
        if (firstChangedPosition == -1 || firstChangedPosition > positionStart) {
            firstChangedPosition = positionStart
            recyclerView.scrollToPosition(0)
        }
    }
}
