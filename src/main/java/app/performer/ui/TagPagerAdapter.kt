/*
 * Pager with one PerformerEventsPresenter page per tag, titled with the tag name in bold; setTags
 * replaces the whole list and tells the pager to refresh.
 */
package app.performer.ui

import android.content.Context
import android.graphics.Typeface
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import app.performer.PerformerEventsPresenter
import app.util.CollectionUtils
import app.util.android.withTypefaceSpan
import net.zalrenia.core.domain.model.Tag

class TagPagerAdapter(
        private val context: Context,
        fm: FragmentManager): FragmentStatePagerAdapter(fm) {
    private var tags = emptyList<Tag>()

    override fun getCount(): Int {
        return CollectionUtils.size(tags)
    }

    override fun getPageTitle(position: Int): CharSequence? {
        return context.withTypefaceSpan(
                Typeface.BOLD,
                tags[position].name
        )
    }

    override fun getItem(position: Int): Fragment {
        // A new page is built from the tag at this position each time the pager asks for one.
        return PerformerEventsPresenter.newInstance(tags[position])
    }

    fun setTags(value: List<Tag>) {
        tags = value
        notifyDataSetChanged()
    }

    companion object {
    }
}
