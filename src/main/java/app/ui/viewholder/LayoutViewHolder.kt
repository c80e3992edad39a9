/*
 * Wraps a view inflated from any layout resource in a holder that adds nothing beyond
 * BaseViewHolder.
 */
package app.ui.viewholder

import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import app.util.ViewInflater

/**
 * ViewHolder with no actions holding just a layout.
 */
class LayoutViewHolder : BaseViewHolder {

    constructor(itemLayout: View) : super(itemLayout)

    companion object {
        
        // Inflation goes through ViewInflater with the given parent.
        fun create(parent: ViewGroup, @LayoutRes layout: Int): LayoutViewHolder {
            val view = ViewInflater.inflateLayout<View>(parent, layout)
            return LayoutViewHolder(view)
        }
    }

}
