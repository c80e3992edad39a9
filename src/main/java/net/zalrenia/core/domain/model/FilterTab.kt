/*
 * Filter option that builds a TabLayout tab from its data tag and title, using a custom item
 * layout.
 */
package net.zalrenia.core.domain.model

import android.widget.Button
import com.google.android.material.tabs.TabLayout
import resources.R

class FilterTab : FilterOption {

    var data: Any? = null
    var title: String? = null

    fun createTab(layout: TabLayout): TabLayout.Tab {
        val tab = layout.newTab().setTag(data).setText(title).setCustomView(R.layout.item_filter_tab)
        // A set title is also copied onto the custom view, which is cast to Button.
        title?.let {
            tab.customView.let { v -> (v as Button).text = it }
        }
        return tab
    }

    companion object {
        const val TAG = "FilterTab"
    }

}
