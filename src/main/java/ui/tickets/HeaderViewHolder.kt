/*
 * Header row whose root view must itself be a TextView; setHeaderText writes into it through a
 * casting getter.
 */
package ui.tickets

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ids.LayoutIds

class HeaderViewHolder: RecyclerView.ViewHolder {

    companion object Factory {
        @JvmStatic
        val layoutRes: Int = LayoutIds.item_header
    }

    private val textView: TextView
        get() = itemView as TextView

    constructor(itemView: View) : super(itemView) {}

    fun setHeaderText(header: String) {
        textView.text = header
    }
}
