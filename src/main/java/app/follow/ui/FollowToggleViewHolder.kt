/*
 * Binds one selectable follow button in a list row and reports each tap as the new boolean state
 * to a callback; each bind replaces the previous click listener.
 */
package app.follow.ui

import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import app.util.android.inflateItemView
import net.zalrenia.app.R
import app.ui.viewholder.BaseViewHolder

class FollowToggleViewHolder(itemView: View) : BaseViewHolder(itemView) {

    private val followButton = itemView.findViewById<ImageButton>(R.id.followButton)

    /**
     * The flipped state comes from the view's current selection, and the callback hears it before
     * the view is updated.
     */
    private fun onToggleClick(callback: ((Boolean) -> Unit)?, view: View) {
        val newState = !view.isSelected
        callback?.invoke(newState)
        view.isSelected = newState
    }

    fun bind(callback: ((Boolean) -> Unit)?, selected: Boolean) {
        followButton.isSelected = selected
        followButton.setOnClickListener { onToggleClick(callback, it) }
    }

    companion object {
        fun create(parent: ViewGroup) = FollowToggleViewHolder(BaseViewHolder.inflateItemView(parent,
            R.layout.item_follow_toggle))
    }
}
