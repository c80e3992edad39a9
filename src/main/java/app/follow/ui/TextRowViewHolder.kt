/*
 * Fills a list row from an InviteFollowersAdapter.EmptyViewSetup, whose title, button and subtitle
 * each pair a view id with optional text.
 */
package app.follow.ui

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import app.util.android.inflateItemView
import app.invite.view.InviteFollowersAdapter
import app.ui.viewholder.BaseViewHolder

class TextRowViewHolder(itemView: View) : BaseViewHolder(itemView) {

    /**
     * A null pair leaves the row untouched, and a view id missing from the layout is skipped by
     * the ?. calls. Otherwise the view gets the text and uses the action as its click listener, or
     * has its listener cleared when the action is null.
     */
    private fun bindTextAndAction(pair: Pair<Int, CharSequence?>?, action: (() -> Unit)?) {
        pair?.run {
            val (first, second) = this
            val view = itemView.findViewById<View>(first)

            // Views without text are hidden
            val emptyOrNull = second?.let { it.isBlank() } ?: true
            view?.visibility = if (emptyOrNull) View.GONE else View.VISIBLE

            when(view) {
                is TextView -> view.text = second
                is Button -> view.text = second
            }

            action?.let { safeAction ->
                view?.setOnClickListener { safeAction.invoke() }
            } ?: view?.setOnClickListener(null)
        }
    }

    fun bind(setup: InviteFollowersAdapter.EmptyViewSetup) {
        bindTextAndAction(setup.title, null)
        bindTextAndAction(setup.button, setup.buttonAction)
        bindTextAndAction(setup.subtitle, null)
    }

    companion object {
        fun create(parent: ViewGroup, layoutId: Int) = TextRowViewHolder(
            BaseViewHolder.inflateItemView(parent, layoutId))
    }
}
