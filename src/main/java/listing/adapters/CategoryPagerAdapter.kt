/*
 * Supplies one CategoryVenueFragment page per category to a ViewPager, and titles each tab with
 * the category name in bold. The list starts empty and is replaced as a whole by setCategories,
 * which calls notifyDataSetChanged so pages are rebuilt.
 */
package listing.adapters

import android.content.Context
import android.graphics.Typeface
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import bus.EventBus
import app.util.CollectionUtils
import app.util.android.withTypefaceSpan
import app.venue.presenter.CategoryVenueFragment
import net.zalrenia.core.domain.model.Category

class CategoryPagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {
    /**
     * Must be assigned before getPageTitle runs, or the lateinit access throws.
     */
    lateinit var context: Context
    private var categories: List<Category> = emptyList()

    init {
        EventBus.instance().register(this)
    }

    override fun getCount(): Int {
        // Returns 0 while no categories have been set.
        return CollectionUtils.size(categories)
    }

    override fun getPageTitle(position: Int): CharSequence? {
        val category = categories[position]
        return context.withTypefaceSpan(Typeface.BOLD, category.name)
    }

    override fun getItem(position: Int): Fragment {
        val category = categories[position]
        return CategoryVenueFragment.newInstance(category)
    }

    fun setCategories(value: List<Category>) {
        this.categories = value
        notifyDataSetChanged()
    }
}
