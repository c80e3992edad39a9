/*
 * Row holder that shows a status label: the Factory inflates the status layout, and bindStatus
 * maps a numeric status code to a localized string.
 */
package app.list.holder

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.ids.LayoutIds
import app.ids.StringIds2
import app.ui.viewholder.BaseViewHolder
import app.util.android.inflateItemView

class StatusHolder(itemView: View) : BaseViewHolder(itemView) {

    /**
     * Only applies when the root view is a TextView; null or an unlisted code sets the text to
     * null, clearing any label left on a recycled row.
     */
    fun bindStatus(status: Int?) {
        (itemView as? TextView)?.text = when (status) {
            1 -> context.getString(StringIds2.statusHot)
            8 -> context.getString(StringIds2.statusPostponed)
            4 -> context.getString(StringIds2.statusCancelled)
            2 -> context.getString(StringIds2.statusSoldOut)
            30 -> context.getString(StringIds2.statusFree)
            else -> null
        }
    }

    companion object Factory {
        fun create(parent: ViewGroup): StatusHolder {
            return StatusHolder(BaseViewHolder.inflateItemView(parent, LayoutIds.itemStatus))
        }
    }

}
