/*
 * Hosts a tabbed search whose scope comes from deep-link query parameters. SearchPagerAdapter
 * builds its pages from presenter.searchType, and text typed in the SearchView goes to
 * SearchPresenter. The presenter answers through showMessage, and applyQuery pushes that query
 * into the adapter and into every attached SearchFragment. The order in onCreate matters: the
 * presenter must be started before setupViewPager reads searchType. The pager also needs its
 * adapter before setupSearchView counts the pages to decide whether the tabs show.
 */
package net.zalrenia.app.feature.all.ui.activity

import android.content.Intent
import android.view.MenuItem
import android.view.View
import app.account.SearchPresenter
import app.adapter.SearchPagerAdapter
import app.ids.LayoutIds
import app.ids.StringIds2
import app.ids.ViewIds
import app.mvp.views.MessageView
import mvp.PresenterBinding
import app.state.SearchFragment
import com.google.android.material.tabs.TabLayout
import net.zalrenia.app.feature.all.ui.widget.SearchView
import net.zalrenia.core.ui.activity.PresenterActivity
import net.zalrenia.core.ui.widget.HackViewPager
import android.os.Bundle

@PresenterBinding(SearchPresenter::class)
class SearchActivity : PresenterActivity<SearchPresenter>(), MessageView {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.activity_search)

        // Both values come from the deep link's query; non-numeric text falls back to the default. The default
        // 15 sets bits 1, 2 and 4, so the hint names all three kinds.
        var eventSearch = intent.data?.getQueryParameter("data")?.toIntOrNull() ?: 15
        // custom defaults to 0 when it is absent or not numeric, and it is only passed on to the
        // presenter.
        var customSearch = intent.data?.getQueryParameter("custom")?.toIntOrNull() ?: 0
        presenter.start(eventSearch,customSearch,savedInstanceState, this);

        setupToolbar()
        handleIntent(intent)
        setupViewPager()
        setupSearchView(eventSearch)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // A relaunch with a new search or view intent runs the query handling again for that
        // intent.
        handleIntent(intent)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        // When the presenter reports the option as enabled, passing 0, 0 right after finishing
        // suppresses the exit animation.
        if(presenter.isOptionEnabled()) {
            overridePendingTransition(0, 0)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed();
                return true
            }
        }
        return super.onOptionsItemSelected(item);
    }

    private fun clearQuery() {
        applyQuery(null)
    }

    /**
     * Updates the pager's adapter, but only if it is a SearchPagerAdapter, and also updates each
     * SearchFragment the fragment manager currently holds; null clears the query everywhere.
     */
    private fun applyQuery(query: String?) {
        val adapter = findViewById<HackViewPager>(ViewIds.viewPager).getAdapter()
        if (adapter is SearchPagerAdapter) {
            adapter.setQuery(query)
        }
        for (fragment in supportFragmentManager.fragments.filterIsInstance(SearchFragment::class.java)) {
            fragment.setQuery(query)
        }
    }

    private fun handleIntent(intent: Intent) {
        if (Intent.ACTION_SEARCH == intent.action || Intent.ACTION_VIEW == intent.action) {
            //The query is the last path segment from the data URI
            intent.data?.let { uri ->
                findViewById<SearchView>(ViewIds.searchView).setQuery(uri.lastPathSegment, true);
                // The presenter gets the text the SearchView now holds. For example, a data URI
                // ending in /jazz submits "jazz".
                presenter.submitQuery(findViewById<SearchView>(ViewIds.searchView).getQuery().toString())


            }
        }
    }

    private fun setupSearchView(flags: Int) {
        findViewById<SearchView>(ViewIds.searchView).setOnQueryTextListener(object : SearchView.QueryTextListener {
            override fun onQueryTextChange(newText: String) {
                presenter.submitQuery(newText)
            }
            override fun onQueryTextSubmit(query: String) {
                // Existing results are cleared from every page before the new query goes to the
                // presenter, which answers through showMessage.
                clearQuery()
                presenter.submitQuery(query)
                dismissKeyboard()
            }
        });
        // The hint is the base text followed by a lowercased word for each flag bit in the order
        // events, performers, venues. A comma goes before a word only once something has been
        // added past the base hint. For example, flags 5 gives "<hint> events, performers", flags
        // 2 gives "<hint> venues" and flags 0 leaves the hint alone.
        val hint = getString(StringIds2.filter_search_hint_simple)
        val builder = StringBuilder(hint)
        // flag bits: 1 events, 4 performers, 2 venues
        if (flags and 1 != 0) {
            builder.append(' ')
            builder.append(getString(StringIds2.search_events).lowercase(java.util.Locale.getDefault()))
        }
        if (flags and 4 != 0) {
            if (builder.length != hint.length) {
                builder.append(",")
            }
            builder.append(' ')
            builder.append(getString(StringIds2.search_performers).lowercase(java.util.Locale.getDefault()))
        }
        if (flags and 2 != 0) {
            if (builder.length != hint.length) {
                builder.append(",")
            }
            builder.append(' ')
            builder.append(getString(StringIds2.search_venues).lowercase(java.util.Locale.getDefault()))
        }
        findViewById<SearchView>(ViewIds.searchView).setHint(builder);
        findViewById<SearchView>(ViewIds.searchView).requestFocus()
        // The tabs are hidden when there is no adapter or it has at most one page.
        if ((findViewById<HackViewPager>(ViewIds.viewPager).getAdapter()?.getCount() ?: 0) <= 1) {
            findViewById<TabLayout>(ViewIds.tabLayout).visibility = View.GONE
        } else {
            findViewById<TabLayout>(ViewIds.tabLayout).visibility = View.VISIBLE
        }
    }

    private fun setupToolbar() {
        setSupportActionBar(findViewById(ViewIds.toolbar));
        supportActionBar?.setDisplayHomeAsUpEnabled(true);
        supportActionBar?.setDisplayShowHomeEnabled(false);
        supportActionBar?.setDisplayShowTitleEnabled(false);
        supportActionBar?.setDisplayShowCustomEnabled(false);
    }

    private fun setupViewPager() {
        val searchType = presenter.searchType
        val adapter = SearchPagerAdapter(this, supportFragmentManager, searchType)
        findViewById<HackViewPager>(ViewIds.viewPager).setAdapter(adapter)
        findViewById<TabLayout>(ViewIds.tabLayout).setupWithViewPager(findViewById<HackViewPager>(ViewIds.viewPager));
        // A limit of count minus one keeps every page alive, so applyQuery reaches all their
        // fragments. With one page this is 0, which ViewPager raises to its minimum of 1.
        findViewById<HackViewPager>(ViewIds.viewPager).setOffscreenPageLimit(adapter.getCount() - 1)
    }



    override fun showMessage(query: String) {
        applyQuery(query)
    }

}
