/*
 * View helpers: a one-shot hook that runs code once the view tree has laid out, and item inflation
 * through getItemLayout.
 */
package app.util.android

import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.annotation.LayoutRes

/**
 * Runs action once, after the next layout pass of this view.
 */
fun View.doAfterLayout(action: () -> Unit) {
	viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
		// This fires on any layout pass of the whole tree, not only this view's, so the first pass
		// after registering triggers the action.
		override fun onGlobalLayout() {
			// Removed first, so the action runs a single time.
			viewTreeObserver.removeOnGlobalLayoutListener(this)
			action()
		}
	})
}

/**
 * Inflates an item layout with this group as parent, not attached to it.
 */
fun ViewGroup.getItemLayout2(@LayoutRes layoutId: Int): View =
	getItemLayout(this, layoutId)
