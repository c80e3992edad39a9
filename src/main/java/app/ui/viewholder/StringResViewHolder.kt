/*
 * Row whose root view shows text from a string resource, set by create at inflation or later by
 * setTextResource.
 */
package app.ui.viewholder

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.StringRes
import app.util.android.inflateItemView
import links.LayoutIds

open class StringResViewHolder : BaseViewHolder {

    constructor(view: View) : super(view) {
    }

    /**
     * A null id clears the text. If the root is not a TextView, the call has no effect.
     */
    fun setTextResource(@StringRes stringResId: Int?) {
        (itemView as? TextView)?.text = if (stringResId != null) context.getString(stringResId) else null
    }

    companion object {

        fun create(parent: ViewGroup, @StringRes stringResId: Int? = null): StringResViewHolder {
            val view = BaseViewHolder.inflateItemView(parent, LayoutIds.stringRes)
            if (stringResId != null) {
                (view as? TextView)?.setText(stringResId)
            }
            return StringResViewHolder(view)
        }
    }
}
