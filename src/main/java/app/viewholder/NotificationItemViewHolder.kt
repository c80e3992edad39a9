/*
 * Settings-style row whose custom NotificationItemView edits a value. The edit is written back
 * into the item and forwarded to a click listener, and bottom padding varies with notify.
 */
package app.viewholder

import android.view.View
import android.view.ViewGroup
import app.sale.view.ValueChangeListener
import app.ui.viewholder.BaseViewHolder
import app.util.TextFormats
import app.util.android.inflateItemView
import net.zalrenia.app.feature.all.ui.widget.NotificationItemView
import net.zalrenia.core.domain.model.NotificationItem
import net.zalrenia.core.domain.model.NotificationItemWrapper

@SuppressWarnings("MagicNumber")
class NotificationItemViewHolder(itemView: View) : BaseViewHolder(itemView) {

    /**
     * A null item returns before the padding change, so the padding from the last bind stays.
     */
    fun bindItem(item: NotificationItemWrapper?, notify: Boolean, listener: ValueChangeListener?) {
        if (item == null) {
            return
        }
        // If the root is not a NotificationItemView, the title, value and listener are skipped,
        // but padding is still set.
        val view = itemView as? NotificationItemView
        view?.let {
            it.setText(item.title())
            // item must actually be a NotificationItem, or the cast throws ClassCastException.
            it.setup((item as NotificationItem).value)
            it.onValueChangeListener = ValueChangeListener { v -> onValueChanged(item, it, listener, v) }
        }
        // Bottom padding is 32dp when notify is true and 16dp otherwise, converted to pixels.
        val extraBottom = if (notify) 32f else 16f
        itemView.setPadding(itemView.paddingLeft, itemView.paddingTop, itemView.paddingRight, TextFormats.dpToPx(itemView.context, extraBottom))
    }

    companion object {
        fun createHolder(parent: ViewGroup, layoutId: Int): NotificationItemViewHolder {
            return NotificationItemViewHolder(BaseViewHolder.Companion.inflateItemView(parent, layoutId))
        }

        /**
         * Copies the view's current value back into the item, then tags the changed view with the
         * item so the listener can read it back through getTag.
         */
        private fun onValueChanged(item: NotificationItemWrapper,
                                   notificationItemView: NotificationItemView,
                                   listener: ValueChangeListener?,
                                   v: View) {
            (item as NotificationItem).value = notificationItemView.value
            v.setTag(item)
            listener?.onItemClick(v)
        }
    }
}
