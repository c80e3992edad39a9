/*
 * A holder with no binding logic that inflates whatever layout resource the caller passes to
 * create.
 */
package ui.payment

import android.view.View
import android.view.ViewGroup
import app.ui.viewholder.BaseViewHolder
import app.util.android.inflateItemView

class LayoutViewHolder(itemView: View) : BaseViewHolder(itemView) {

    companion object {
        fun create(parent: ViewGroup, layoutRes: Int) =
            LayoutViewHolder(BaseViewHolder.inflateItemView(parent, layoutRes))
    }
}
