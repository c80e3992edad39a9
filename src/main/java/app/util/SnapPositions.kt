package app.util

import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper

/**
 * Returns the index of view currently snapped by this [SnapHelper].
 *
 * @receiver The snap helper attached to the [RecyclerView].
 * @param recyclerView The [RecyclerView] instance.
 * @return The index of snapped view, [RecyclerView.NO_POSITION] if the view is not currently snapped.
 */
fun SnapHelper.findSnapPosition(recyclerView: RecyclerView): Int {
    // Without a layout manager nothing can be snapped.
    val layoutManager = recyclerView.layoutManager ?: return RecyclerView.NO_POSITION
    val snapView = findSnapView(layoutManager)
    return if (snapView == null) RecyclerView.NO_POSITION else layoutManager.getPosition(snapView)
}
