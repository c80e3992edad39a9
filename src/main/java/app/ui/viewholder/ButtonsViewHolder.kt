/*
 * Row with an image button and an action button whose clicks run actions supplied by the caller.
 * create inflates the buttons layout into the parent and wraps it.
 */
package app.ui.viewholder

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageButton
import app.util.android.inflateItemView
import links.IdRes
import links.LayoutIds

class ButtonsViewHolder : BaseViewHolder {

    private val imageButton = itemView.findViewById<ImageButton>(IdRes.imageButton)
    private val actionButton = itemView.findViewById<Button>(IdRes.actionButton)

    constructor(itemView: View) : super(itemView)

    /**
     * The image button runs secondaryAction and the action button runs primaryAction. A null
     * action makes that click do nothing, and a later call replaces both listeners.
     */
    fun setActions(primaryAction: (() -> Unit)?, secondaryAction: (() -> Unit)?) {
        imageButton.setOnClickListener { v -> invokeSecondaryAction(secondaryAction, v) }
        actionButton.setOnClickListener{v -> invokePrimaryAction(primaryAction, v) }
    }

    private fun invokeSecondaryAction(action: (() -> Unit)?, view: View) {
        action?.invoke()
    }

    private fun invokePrimaryAction(action: (() -> Unit)?, view: View) {
        action?.invoke()
    }


    companion object {

        fun create(parent: ViewGroup): ButtonsViewHolder {
            return ButtonsViewHolder(BaseViewHolder.inflateItemView(parent, LayoutIds.buttons))
        }
    }
}
