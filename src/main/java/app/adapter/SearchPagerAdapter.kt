/*
 * Builds a tab pager with one search page per category chosen by a bit mask, plus a combined page
 * when the mask is exactly 15. The init block fixes the page list once. getPageTitle and getItem
 * look up categories by position, and each new page fragment receives the query held when it is
 * created.
 */
package app.adapter

import android.content.Context
import android.graphics.Typeface
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import app.util.android.withTypefaceSpan
import app.ids.R
import app.state.SearchFragment

class SearchPagerAdapter(
    private val context: Context,
    fm: FragmentManager,
    categoryFlags: Int
) : FragmentPagerAdapter(fm) {

    private val categories: List<Int>

    private var query: String? = null

    init {
        // 15 adds a combined page before the single category pages
        categories = mutableListOf<Int>().apply {
            if (categoryFlags == 15) {
                add(15)
            }
            if (categoryFlags and 1 != 0) {
                add(1)
            }
            if (categoryFlags and 2 != 0) {
                add(2)
            }
            if (categoryFlags and 4 != 0) {
                add(4)
            }
            if (categoryFlags and 8 != 0) {
                add(8)
            }
        }
    }

    /**
     * Returns null for any category outside the five handled values.
     */
    private fun categoryTitle(category: Int): String? {
        return when (category) {
            1 -> context.getString(R.string.categoryOne)
            2 -> context.getString(R.string.categoryTwo)
            4 -> context.getString(R.string.categoryFour)
            8 -> context.getString(R.string.categoryEight)
            15 -> context.getString(R.string.categoryAll)
            else -> null
        }
    }

    // page count
    override fun getCount(): Int {
        return categories.size
    }

    // page title
    override fun getPageTitle(position: Int): CharSequence? {
        return context.withTypefaceSpan(Typeface.BOLD, categoryTitle(categories[position]))
    }

    // page fragment
    override fun getItem(position: Int): Fragment {
        return SearchFragment.newInstance(query, categories[position])
    }

    /**
     * Stores the query for later getItem calls, then asks the pager to refresh.
     */
    fun setQuery(query: String?) {
        this.query = query
        notifyDataSetChanged()
    }
}
