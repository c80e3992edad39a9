/*
 * LinearLayoutManager that behaves like the stock one, except that an IndexOutOfBoundsException
 * thrown while laying out children is logged and swallowed instead of propagating.
 */
package net.zalrenia.core.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import logging.Logger

class IOBLinearLayoutManager: LinearLayoutManager {
    constructor(context: Context) : super(context)
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes)

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            // When the exception is caught, this layout pass stops wherever it was thrown and
            // nothing retries it here.
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            Logger.e(e, "IndexOutOfBoundsException in RecyclerView happens")
        }
    }
}
