/*
 * onCreate builds the screen, connecting CategoryPagerAdapter to the pager and the pager to the
 * tabs. The presenter later delivers the categories through showCategories, which only hands them
 * to the adapter. The menu has two actions: Up behaves like Back, and menu_schedule starts the
 * intent that the presenter builds.
 */
package net.zalrenia.app.feature.venue.ui.activity

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.widget.Toolbar
import com.google.android.material.tabs.TabLayout
import listing.adapters.CategoryPagerAdapter
import mvp.PresenterBinding
import net.zalrenia.core.domain.model.Category
import net.zalrenia.core.ui.activity.PresenterActivity
import net.zalrenia.core.ui.widget.HackViewPager
import app.venue.presenter.CategoryPresenter
import venue3.CategoryView
import venueres.R

/**
 * Venues by category, one tab per category (CategoryPresenter's list, CategoryPagerAdapter's
 * VenueTabFragment pages). Opened by IntentFactory.searchIntent; the menu item opens the venue
 * search (CategoryPresenter.createCategoryIntent).
 */
@PresenterBinding(CategoryPresenter::class)
class VenueListActivity : PresenterActivity<CategoryPresenter>(), CategoryView {

    /**
     * One adapter serves the activity's whole lifetime; showCategories replaces its data instead
     * of creating a new adapter.
     */
    private val adapter = CategoryPagerAdapter(supportFragmentManager)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_performer_list)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setTitle(R.string.venues)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        adapter.context = this
        val pager = findViewById<HackViewPager>(R.id.performer_pager)
        pager.adapter = adapter
        // TabLayout takes its tabs from the adapter's page titles and rebuilds them when the
        // adapter reports a change, so categories set later still appear as tabs.
        findViewById<TabLayout>(R.id.tab_layout).setupWithViewPager(pager)
    }

    override fun showCategories(categories: List<Category>) {
        adapter.setCategories(categories)
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        menuInflater.inflate(R.menu.performer_list, menu)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Up leaves through onBackPressed instead of navigating to a parent activity.
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        } else if (item.itemId == R.id.menu_schedule) {
            startActivity(presenter.createCategoryIntent(this))
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
