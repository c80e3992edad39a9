/*
 * Shows a fixed placeholder row in the feed; create inflates its layout against the parent, so the
 * row gets the list's layout parameters.
 */
package feed

import android.view.View
import android.view.ViewGroup
import app.R
import app.ui.viewholder.BaseViewHolder
import app.util.android.inflateItemView

class PlaceholderViewHolder(itemView: View) : BaseViewHolder(itemView) {

    fun bindRetry(onRetry: (() -> Unit)?) {

    }

    companion object {

        fun create(parent: ViewGroup): PlaceholderViewHolder {
            return PlaceholderViewHolder(BaseViewHolder.inflateItemView(parent, R.layout.item_feed_placeholder))
        }
    }
}
