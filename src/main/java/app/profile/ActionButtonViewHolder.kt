/*
 * Binds a row whose action button and progress bar swap places once the action is triggered.
 */
package app.profile

import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.appcompat.widget.AppCompatButton
import app.ids.LayoutIds
import app.ids.ViewIds
import app.ui.viewholder.BaseViewHolder
import app.util.android.inflateItemView
import kotlin.Function0 as ActionCallback

class ActionButtonViewHolder(itemView: View) : BaseViewHolder(itemView) {
    fun bindClickAction(onClickAction: ActionCallback<Unit>) {
        // Each bind resets the row to idle, with the button shown and progress hidden, because a
        // recycled holder may still be showing progress.
        itemView.findViewById<AppCompatButton>(ViewIds.actionButton).visibility = View.VISIBLE
        itemView.findViewById<ProgressBar>(ViewIds.progress).visibility = View.INVISIBLE
        itemView.findViewById<AppCompatButton>(ViewIds.actionButton).setOnClickListener { runActionAndShowProgress(onClickAction, this, it) }
    }

    private fun runActionAndShowProgress(onClickAction: ActionCallback<Unit>, holder: ActionButtonViewHolder, v: View) {
        // The callback runs before the swap, and nothing here shows the button again except
        // another bind.
        onClickAction.invoke()
        v.visibility = View.INVISIBLE
        holder.itemView.findViewById<ProgressBar>(ViewIds.progress).visibility = View.VISIBLE
    }

    companion object {
        fun create(parent: ViewGroup): ActionButtonViewHolder {
            // This inflates the action-button row layout into the parent.
            return ActionButtonViewHolder(BaseViewHolder.inflateItemView(parent, LayoutIds.itemActionButton))
        }
    }
}
