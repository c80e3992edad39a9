/*
 * Binds one of three row kinds into a filter list: an event filter, a category tab or a section
 * header. Each binder sets an icon and text only when the item view itself is a TextView, and does
 * nothing to other view types. Icons come from the shared DrawableCache, picked by event type or
 * category id. The companion gives the two layout ids that callers use to inflate tab rows and
 * header rows.
 */
package app.profile

import android.graphics.drawable.Drawable
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.ticket.DrawableCache
import app.util.android.setLeftDrawable
import logging.Logger
import net.zalrenia.core.domain.model.Category
import net.zalrenia.core.domain.model.FilterEvent
import net.zalrenia.core.domain.model.FilterHeader
import net.zalrenia.core.domain.model.FilterTab

class FilterTabViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    fun bindEvent(drawableHelper: DrawableCache, filterTab: FilterEvent) {
        val drawable: Drawable?
        drawable = when (filterTab.type) {
            1 -> drawableHelper.getDrawable(R.drawable.ic_filter_event_type_1)
            2 -> drawableHelper.getDrawable(R.drawable.ic_filter_event_type_2)
            else -> null
        }
        // The drawable is set only when the item view is a TextView.
        if (drawable != null && itemView is TextView) {
            (itemView as TextView).setLeftDrawable(drawable)
        }
        if (itemView is TextView) {
            (itemView as TextView).text = filterTab.title
        }
    }

    fun bindTab(drawableHelper: DrawableCache, filterTab: FilterTab) {
        // A safe cast: if the tab's data is not a Category, the icon step is skipped, but the
        // title is still set.
        val category = filterTab.data as? Category
        if (category != null) {
            val categoryId = category.id
            val drawable: Drawable?
            drawable = when (categoryId) {
                0L -> drawableHelper.getDrawable(R.drawable.ic_category_0)
                29L -> drawableHelper.getDrawable(R.drawable.ic_category_29)
                5L -> drawableHelper.getDrawable(R.drawable.ic_category_5)
                6L -> drawableHelper.getDrawable(R.drawable.ic_category_6)
                7L -> drawableHelper.getDrawable(R.drawable.ic_category_7)
                8L -> drawableHelper.getDrawable(R.drawable.ic_category_8)
                9L -> drawableHelper.getDrawable(R.drawable.ic_category_9)
                10L -> drawableHelper.getDrawable(R.drawable.ic_category_10)
                11L -> drawableHelper.getDrawable(R.drawable.ic_category_11)
                20L -> drawableHelper.getDrawable(R.drawable.ic_category_20)
                16L -> drawableHelper.getDrawable(R.drawable.ic_category_16)
                else -> null
            }
            if (drawable != null && itemView is TextView) {
                (itemView as TextView).setCompoundDrawables(drawable, null, null, null)
            }
        }
        if (itemView is TextView) {
            (itemView as TextView).text = filterTab.title
        }
        // The title is logged on every tab bind, including recycled rows.
        Logger.log("Showing title: " + filterTab.title)
    }

    fun bindHeader(filterTab: FilterHeader) {
        if (itemView is TextView) {
            (itemView as TextView).setText(filterTab.titleRes)
        }
    }

    companion object {
        private val TAB_LAYOUT = R.layout.item_filter_tab
        private val HEADER_LAYOUT = R.layout.item_filter_header

        /**
         * Read-only access to the private layout constants.
         */
        val tabLayout: Int
            get() = TAB_LAYOUT
        val headerLayout: Int
            get() = HEADER_LAYOUT
    }
}
