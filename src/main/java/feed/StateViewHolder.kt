/*
 * Shows a list status row: a request error with a retry button and subtitle, an empty message, or
 * a title taken from the item. Button and subtitle are shown together only in the error state.
 */
package feed

import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import app.diff.IntItem
import app.ids.LayoutIds
import app.ids.StringIds
import app.ids.ViewIds
import app.presenter.BaseDataPresenter
import app.ui.viewholder.BaseViewHolder
import app.util.android.inflateItemView

class StateViewHolder(itemView: View) : BaseViewHolder(itemView) {
    lateinit private var actionButton: Button
    lateinit private var titleView: TextView
    lateinit private var subtitleView: TextView

    private fun setActionVisible(visible: Boolean){
        val visibility = if (visible) View.VISIBLE else View.GONE
        actionButton.visibility = visibility
        subtitleView.visibility = visibility
    }

    private fun invokeAction(action: (() -> Unit)?, it: View?) {
        action?.invoke()
    }

    /**
     * The lateinit views are looked up on each bind, so they are unset until the first bind and
     * setActionVisible must not run before it.
     */
    fun bind(item: IntItem?, state: BaseDataPresenter.LoadState, action: (() -> Unit)?){
        actionButton = itemView.findViewById(ViewIds.btn_action)
        titleView = itemView.findViewById(ViewIds.txt_title)
        subtitleView = itemView.findViewById(ViewIds.txt_subtitle)
        when (state){
            BaseDataPresenter.LoadState.ERROR_REQUEST -> {
                titleView.setText(StringIds.error_request_title)
                setActionVisible(true)
            }
            BaseDataPresenter.LoadState.EMPTY -> {
                titleView.setText(StringIds.empty_title)
                setActionVisible(false)
            }
            else -> {
                // item.value is used as a string resource id; a null item falls back to the
                // default title.
                titleView.setText(item?.value ?: StringIds.default_state_title)
                setActionVisible(false)
            }
        }
        // The listener is set in every state, even when the button is hidden.
        actionButton.setOnClickListener { invokeAction(action, it) }

    }

    companion object {
        fun create(parent: ViewGroup): StateViewHolder = StateViewHolder(BaseViewHolder.inflateItemView(parent, LayoutIds.item_state))
    }
}
