/*
 * Backs an invite screen's view pager. Each InviteTab supplies the page title and, through
 * ViewItemFactory keyed by its type, the fragment for that page. createTabView builds a separate
 * header view for one tab. It picks the badge layout for type 3, writes the title into the text1
 * view and hides the counter whenever the inflated layout has one.
 */
package app.invite.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import invite2.InviteTab
import res.IdRes
import res.LayoutRes
import listing.factory.ViewItemFactory

class TabsPagerAdapter(fm: FragmentManager, val tabs: Array<InviteTab>) : FragmentStatePagerAdapter(fm) {

    override fun getCount(): Int {
        return tabs.size
    }

    override fun getPageTitle(position: Int): CharSequence {
        return tabs[position].title
    }

    override fun getItem(position: Int): Fragment {
        return ViewItemFactory.create(tabs[position].type)
    }

    fun createTabView(layoutInflater: LayoutInflater, parent: ViewGroup, position: Int): View {
        // Positions outside 0 until tabs.size are rejected before tabs is indexed.
        if (position < 0 || position >= tabs.size) {
            throw IllegalStateException("Wou wou wou, invalid position maaan")
        }
        val tab = tabs[position]
        // tabs of type 3 get the layout with a badge
        val tabView = inflateTab(layoutInflater, parent, tab.type == 3)
        bindTab(tabView, tab.title)
        return tabView
    }

    private fun inflateTab(layoutInflater: LayoutInflater, parent: ViewGroup, inflateBadge: Boolean): View {
        val layoutResId = if (inflateBadge) LayoutRes.tabWithBadge else LayoutRes.tab
        return layoutInflater.inflate(layoutResId, parent, false)
    }

    private fun bindTab(view: View, name: CharSequence) {
        view.findViewById<TextView>(android.R.id.text1).text = name

        val badgeView = view.findViewById<TextView>(IdRes.counter)
        // findViewById returns null when the inflated layout has no counter view. When a counter
        // is present, it starts hidden even on badge tabs.
        badgeView?.visibility = View.GONE
    }
}
