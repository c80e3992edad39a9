/*
 * Shows performer tags as tabs over a swipeable pager, with a toolbar that has up navigation and a
 * schedule action. The bound TagFilterPresenter delivers tags through showTags, and the activity
 * hands them to the pager adapter that builds the pages. The page-change listener is attached in
 * onStart and removed in onStop, so paging reactions only happen while the screen is visible.
 * Whenever a swipe settles, every attached fragment that is a PerformerModelView is told to stop
 * showing its loading state.
 */
package net.zalrenia.app.feature.performer.ui.activity

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import mvp.PresenterBinding
import net.zalrenia.core.domain.model.Tag
import net.zalrenia.core.ui.activity.PresenterActivity
import net.zalrenia.core.ui.widget.HackViewPager
import app.performer.ui.TagPagerAdapter
import performerres.R
import app.performer.TagFilterPresenter
import app.performer2.PerformerModelView
import app.performer2.PerformerTagsView

@PresenterBinding(TagFilterPresenter::class)
class PerformerListActivity : PresenterActivity<TagFilterPresenter>(), PerformerTagsView {

    /**
     * Built at construction time from supportFragmentManager, and handed to the pager in
     * setUpViewPager once the layout exists.
     */
    private val adapter = TagPagerAdapter(this, supportFragmentManager)
    /**
     * Only the scroll-state callback does anything; page scroll and page selection are ignored.
     */
    private val pageChangeListener = object : ViewPager.OnPageChangeListener {
        override fun onPageScrolled(i: Int, v: Float, i1: Int) {

        }

        override fun onPageScrollStateChanged(i: Int) {
            // State 0 is ViewPager's idle state, so fragments are refreshed once the pager comes
            // to rest, not on every frame of a drag.
            if (i == 0) {
                refreshFragments()
            }
        }

        override fun onPageSelected(i: Int) {

        }
    }

    companion object

    /**
     * Walks every fragment currently held by the activity's fragment manager; fragments that are
     * not a PerformerModelView are skipped.
     */
    private fun refreshFragments() {
        val fragments = supportFragmentManager.fragments
        for (fragment in fragments) {
            if (fragment is PerformerModelView) {
                (fragment as PerformerModelView).setLoading(false)
            }
        }
    }

    private fun setUpToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        actionBar?.setTitle(getString(R.string.title_activity_performer))
        actionBar?.setDisplayHomeAsUpEnabled(true)
    }

    private fun setUpViewPager() {
        // The tab layout below is linked to this same pager, so the adapter must be set first for
        // the tabs to get their titles.
        findViewById<HackViewPager>(R.id.performer_pager).setAdapter(adapter)
        val tabLayout = findViewById<TabLayout>(R.id.tab_layout)
        tabLayout.setupWithViewPager(findViewById<HackViewPager>(R.id.performer_pager))
    }

    override fun showTags(categories: List<Tag>) {
        // Replaces the adapter's tag list, which drives both the pages and, through the linked
        // TabLayout, the tab titles.
        adapter.setTags(categories)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_performer_list)

        setUpToolbar()
        setUpViewPager()
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        menuInflater.inflate(R.menu.performer_list, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        } else if (item.itemId == R.id.menu_schedule) {
            // The presenter builds the intent for the schedule item; this activity only starts it.
            val intent = presenter.createSearchIntent(this)
            startActivity(intent)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onStart() {
        super.onStart()
        // Paired with the removal in onStop so the listener is never attached twice across start
        // and stop cycles.
        findViewById<HackViewPager>(R.id.performer_pager).addOnPageChangeListener(pageChangeListener)
    }

    override fun onStop() {
        super.onStop()
        findViewById<HackViewPager>(R.id.performer_pager).removeOnPageChangeListener(pageChangeListener)
    }

    override fun allowsBack(): Boolean {
        return false
    }
}
