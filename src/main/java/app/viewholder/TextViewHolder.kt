/*
 * Single-TextView row built from LAYOUT, with a setter for its title.
 */
package app.viewholder

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.ids.LayoutIds
import app.ui.viewholder.StringResViewHolder
import app.util.ViewInflater.getItemLayout

class TextViewHolder(view: View) : StringResViewHolder(view) {

    companion object {
        @JvmStatic
        val LAYOUT = LayoutIds.textLayout

        fun createHolder(parent: ViewGroup): TextViewHolder {
            val view = getItemLayout(parent, LAYOUT)
            return TextViewHolder(view)
        }
    }

    /**
     * A root that is not a TextView makes this a no-op. A null title clears the text.
     */
    fun setTitle(title: String?) {
        (itemView as? TextView)?.text = title
    }
}
