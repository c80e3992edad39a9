/*
 * Item view holder with a single action button whose click runs a caller-supplied callback.
 */
package feed

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import app.ids.LayoutIds
import app.ids.ViewIds
import app.ui.viewholder.BaseViewHolder
import app.util.android.inflateItemView

class ActionButtonViewHolder(
    itemView: View
) : BaseViewHolder(itemView) {
    private val actionButton: Button = itemView.findViewById(ViewIds.btn_action)
    fun setOnActionClick(action: (() -> Unit)?) {
        // A null action still installs a listener, so clicks are consumed but do nothing.
        actionButton.setOnClickListener {
            action?.invoke()
        }
    }

    companion object {
        fun create(parent: ViewGroup): ActionButtonViewHolder = ActionButtonViewHolder(BaseViewHolder.inflateItemView(parent, LayoutIds.item_action_button))
    }

}
