/*
 * Holder with no behaviour of its own. Its factories inflate a layout into the parent, and create
 * uses the simple layout.
 */
package app.ui.viewholder

import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import app.util.android.inflateItemView
import links.LayoutIds

/**
 * Simple view holder implementation with no operations.
 */
class SimpleViewHolder(itemView: View) : BaseViewHolder(itemView) {

    companion object {

        fun create(parent: ViewGroup): SimpleViewHolder {
            return createWithLayout(parent, LayoutIds.simple)
        }

        /**
         * Any layout resource works here, and its root view becomes itemView.
         */
        fun createWithLayout(parent: ViewGroup, @LayoutRes layout: Int): SimpleViewHolder
                = SimpleViewHolder(BaseViewHolder.inflateItemView(parent, layout))

    }

}
