package net.zalrenia.core.ui.view

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.log.Logger

/**
 * LinearLayoutManager that logs instead of crashing when layout throws IndexOutOfBoundsException.
 */
class IOBLinearLayoutManager: LinearLayoutManager {
    constructor(context: Context) : super(context)
    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        defStyleRes: Int
    ) : super(context, attrs, defStyleAttr, defStyleRes)

    override fun X0(recycler: RecyclerView.v_2?, state: RecyclerView.a0_2?) {
        try {
            super.X0(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            Logger.e(e, "IndexOutOfBoundsException in RecyclerView happens")
        }
    }
}
