/*
 * Section header row that shows the title of a NotificationItemWrapper and optionally a controls
 * group.
 */
package app.viewholder

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.ids.ViewIds
import app.util.ViewInflater.getItemLayout
import net.zalrenia.core.domain.model.NotificationItemWrapper
import app.ui.viewholder.BaseViewHolder

class HeaderViewHolder(itemView: View) : BaseViewHolder(itemView) {
    private lateinit var headerView: TextView
    private lateinit var controlsView: ViewGroup

    /**
     * The views are looked up before the null check, so both lateinit fields are set even when
     * item is null.
     */
    fun bindHeader(item: NotificationItemWrapper?, showControls: Boolean) {
        headerView = itemView.findViewById(ViewIds.txtHeader) as TextView
        controlsView = itemView.findViewById(ViewIds.viewControls) as ViewGroup
        if (item == null) {
            return
        }
        // GONE also removes the controls from layout, so the header shrinks when they are hidden.
        controlsView.visibility = if (showControls) View.VISIBLE else View.GONE
        headerView.text = item.title()
    }

    companion object {
        fun createHolder(parent: ViewGroup, layout: Int): HeaderViewHolder {
            val view = getItemLayout(parent, layout)
            return HeaderViewHolder(view)
        }
    }
}
