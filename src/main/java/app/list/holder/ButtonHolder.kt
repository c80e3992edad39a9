/*
 * Recycler view holder for a single button row: the Factory inflates the button item layout into
 * the parent, and bindClick wires the button's click to an optional callback.
 */
package app.list.holder

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatButton
import app.ids.LayoutIds
import app.ids.ViewIds
import app.ui.viewholder.BaseViewHolder
import app.util.android.inflateItemView

class ButtonHolder(itemView: View) : BaseViewHolder(itemView) {

    fun bindClick(onClick: (() -> Unit)?) {
        itemView.findViewById<AppCompatButton>(ViewIds.button)
                ?.setOnClickListener { onClick?.invoke() }
    }

    companion object Factory {
        fun create(parent: ViewGroup): ButtonHolder {
            return ButtonHolder(BaseViewHolder.inflateItemView(parent, LayoutIds.itemButton))
        }
    }

}
