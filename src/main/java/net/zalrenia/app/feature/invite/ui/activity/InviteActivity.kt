/*
 * Lets the user pick followers to invite. The InvitePresenter is bound through PresenterBinding
 * and supplied by the base class. onCreate passes the intent to the presenter, then builds the
 * toolbar, search, tabs, quick menu and list; after that the presenter drives the screen through
 * view callbacks such as showInviteResult, updateCounts and showError. The search results list and
 * the tabbed pager take turns on screen. Searching shows the list and hides the tabs, while
 * picking a follower or finishing a search clears the list and brings back the tabs. setSearching
 * keeps the searching flag and the enabled state of the first quick-menu button in step.
 */
package net.zalrenia.app.feature.invite.ui.activity

import app.invite.view.FollowerPickListener
import app.invite.view.InviteFollowersAdapter
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager
import mvp.PresenterBinding
import app.presenter.BaseDataPresenter.LoadState
import app.invite.InviteFollowersView
import divider.DividerDecoration
import dialog.ErrorDialogFragment
import app.util.android.setTitleRes
import kotlinx.android.synthetic.main.activity_invite.*
import logging.Logger
import invite2.InviteResponse
import app.deeplink.IntentFactory
import net.zalrenia.core.domain.model.InviteFollower
import net.zalrenia.core.domain.response.InviteFollowersResponse
import net.zalrenia.core.ui.activity.PresenterActivity
import net.zalrenia.core.ui.widget.InnerSearchView
import app.ui.LoadMoreListener
import invite4.InvitePresenter
import resources.R
import app.util.TextFormats

@PresenterBinding(InvitePresenter::class)
class InviteActivity : PresenterActivity<InvitePresenter>(), InviteFollowersView,
        InnerSearchView.SearchListener, FollowerPickListener, LoadMoreListener, View.OnFocusChangeListener {

    /**
     * The empty view starts with the emptyTitle string; updateSearchHint later swaps this title
     * depending on whether the query is blank.
     */
    private val adapter by lazy { InviteFollowersAdapter(InviteFollowersAdapter.EmptyViewSetup(R.layout.view_empty_state,
            R.id.emptyTitle to getString(R.string.emptyTitle))) }
    /**
     * Built by the presenter on first use, which is inside setupTabs. Its tabs list order must
     * match the TabLayout positions, because updateCounts turns a list index into a tab position.
     */
    private val tabsAdapter by lazy { presenter.createTabAdapter(this) }
    private var searching: Boolean = false

    override fun showUsers(response: InviteResponse) {
        setSearching(false)
        finish()
    }

    override fun showUser(response: InviteResponse) {
        setupQuickMenu(false)
        // Looks up the count entry for the interval that hit the limit; a null at any step gives
        // 0, which picks the "Empty" string. For example, interval "DAY" with inviteMaxCount 5
        // gives limitDayCount formatted with 5, while any other interval, null included, uses the
        // hour strings.
        val maxCount = response.inviteCounts?.get(response.inviteLimitReachedInterval)?.inviteMaxCount ?: 0
        val message = if (response.inviteLimitReachedInterval == "DAY") {
            if (maxCount == 0) getString(R.string.limitDayEmpty) else getString(R.string.limitDayCount, maxCount)
        } else {
            if (maxCount == 0) getString(R.string.limitHourEmpty) else getString(R.string.limitHourCount, maxCount)
        }
        ErrorDialogFragment.FACTORY.newInstanceWithString(message).showDialog(supportFragmentManager)
    }

    override fun showInviteResult(response: InviteFollowersResponse) {
        // The list is told about the page before the adapter gets its users and state.
        list.onPageLoaded(response)
        updateSearchHint(searchView.query.isNullOrBlank())
        adapter.setFollowers(response.users)
        if (response.isEmpty) {
            adapter.state = LoadState.EMPTY
        } else {
            adapter.state = LoadState.LOADED
        }
    }

    /**
     * Only the first tab whose type matches is updated. If no tab matches, or the tab has no
     * custom view with tabCounter, only the searching state below changes.
     */
    override fun updateCounts(type: Int, count: Int) {
        tabsAdapter.tabs.firstOrNull { it.type == type }?.let { tab ->
            tabLayout.getTabAt(tabsAdapter.tabs.indexOf(tab))?.customView?.findViewById<TextView>(R.id.tabCounter)?.let { counter ->
                if (count > 0 && counter.visibility != View.VISIBLE) {
                    counter.visibility = View.VISIBLE
                }
                // The text change and relayout are posted to the counter's UI-thread queue, so
                // they run after the current message instead of in the middle of it.
                counter.post {
                    counter.text = count.toString()
                    counter.requestLayout()
                    counter.invalidate()
                }
            }
        }

        // Runs for every call, matched tab or not. A count of 0 disables the first quick-menu
        // button, and any other count enables it.
        setSearching(count == 0)
    }

    override fun onFollowerRemoved(user: InviteFollower) {
        openFollower(user)
    }

    fun shouldAnimateTransition(): Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_invite)
        val intent = intent
        // The presenter receives the intent before setupTabs first touches tabsAdapter, so the
        // adapter is created from state that already includes the intent.
        presenter.handleIntent(intent, savedInstanceState)

        setupToolbar()
        setupSearch()
        setupTabs()
        // resetMenu has to come before anything that calls setMenuEnabled, because that call reads
        // quick-menu button 0 and resetMenu is what adds it.
        resetMenu()
        setupList()

        frameView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val actionView: View? = null
                // Root height minus pager height approximates the area covered by the keyboard.
                // For example, a root of 1920 px and a pager of 1000 px give 920, which is above a
                // 200 dp threshold of 600 px, so the quick menu is hidden.
                val heightDiff = frameView.rootView.height - frameView.height - (actionView?.height ?: 0)
                Logger.log(frameView.rootView.height.toString() + " - " + frameView.height + " = " + heightDiff)
                Logger.log(heightDiff.toString() + " > " + TextFormats.dpToPx(this@InviteActivity, 200f))
                if (heightDiff > TextFormats.dpToPx(this@InviteActivity, 200f)) { // if more than 200 dp, its probably a keyboard...
                    Logger.log("Calling showAction")
                    quickMenu.visibility = View.GONE
                } else {
                    Logger.log("Calling hideAction")
                    quickMenu.visibility = View.VISIBLE
                }
            }
        })
    }

    private fun setupToolbar() {
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setTitleRes(R.string.inviteTitle)
        }
    }

    /**
     * The pager is frameView itself, the same view the keyboard check measures. offscreenPageLimit
     * 3 keeps up to three pages on each side of the current one alive.
     */
    private fun setupTabs() {
        val viewPager = findViewById<ViewPager>(R.id.frameView)
        viewPager.offscreenPageLimit = 3
        viewPager.adapter = tabsAdapter
        // setupWithViewPager creates the tabs from the pager adapter, so custom views can only be
        // attached after this call, and each tab position equals its adapter position.
        tabLayout.setupWithViewPager(viewPager)
        val inflater = LayoutInflater.from(this)

        (0 until tabLayout.tabCount)
                .map { tabLayout.getTabAt(it) }
                .forEachIndexed { position, tab ->
                    val tabView = tabsAdapter.createTabView(inflater, tabLayout, position)
                    // When the adapter gives no view, the tab keeps its default view, and
                    // updateCounts then finds no counter for it.
                    if (tabView != null && tab != null) {
                        tab.customView = tabView
                    }
                }
    }

    private fun resetMenu() {
        quickMenu.addProgressBar()
        setupQuickMenu(false)
        setSearching(true)
    }

    /**
     * Clears the menu and adds exactly one button, so button 0 in setMenuEnabled always refers to
     * it. In progress mode it is a cancel button with no action; otherwise it is a retry button
     * that reloads through the presenter.
     */
    private fun setupQuickMenu(showProgress: Boolean) {
        quickMenu.clearButtons()

        if (showProgress) {
            quickMenu.addTextButton(getString(R.string.cancel)) {
                // no action
            }
            quickMenu.showProgress()
        } else {
            quickMenu.addTextButton(getString(R.string.retry)) {
                presenter.loadData()
            }
            quickMenu.hideProgress()
        }
    }

    private fun setupSearch() {
        searchView.innerSearchListener = this
        searchView.setFocusChangedListener(this)

        // The adapter gets its own listener here rather than the activity. Picking through the
        // list also clears the results, the search input and the keyboard, and jumps to the last
        // tab.
        adapter.setPickListener(object : FollowerPickListener {
            override fun onFollowerPicked(user: InviteFollower, selected: Boolean): Boolean {
                val picked = filterFollower(user, selected)
                resetList()
                searchView.resetInput()
                selectLastTab()
                // The presenter's answer from inviteUser goes back to the adapter.
                return picked
            }

            override fun onFollowerRemoved(user: InviteFollower) {
                openFollower(user)
            }
        })
        adapter.showLoading()
    }

    private fun selectLastTab() {
        // With no tabs lastIndex is -1; TabLayout.getTabAt returns null for it, so nothing is
        // selected.
        val lastIndex = tabLayout.tabCount - 1
        if (tabLayout.selectedTabPosition != lastIndex) {
            val tab = tabLayout.getTabAt(lastIndex)
            tab?.select()
        }
    }

    private fun setupList() {
        list.layoutManager = LinearLayoutManager(this)
        list.setHasFixedSize(true)
        list.setOnLoadMoreListener(this)
        list.addItemDecoration(DividerDecoration.Builder(this)
                .sizeRes(R.dimen.divider_size)
                .marginRes(R.dimen.divider_margin)
                .colorRes(R.color.divider)
                .build())
        list.adapter = adapter
        // The list starts invisible and the tabs start visible until a search or a focus change
        // shows the list.
        showListHideTabs()
    }

    private fun updateSearchHint(emptyQuery: Boolean) {
        // A blank or null query uses emptySearchTitle; otherwise it goes back to the emptyTitle
        // the adapter started with.
        if (emptyQuery) {
            adapter.emptySetup.title = R.id.emptyTitle to getString(R.string.emptySearchTitle)
        } else {
            adapter.emptySetup.title = R.id.emptyTitle to getString(R.string.emptyTitle)
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    override fun allowsBack(): Boolean {
        return false
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Reused activity: no saved state goes with the new intent.
        presenter.handleIntent(intent, null)
    }

    private fun showList() {
        if (list.visibility != View.VISIBLE) {
            list.visibility = View.VISIBLE
        }
        tabLayout.visibility = View.GONE
    }

    override fun onSearchCleared() {
        presenter.onQueryChanged("")
    }

    /**
     * The keyboard is closed only when the search is submitted, but every query change reaches the
     * presenter and shows the list.
     */
    override fun onSearch(query: CharSequence, searchPerformed: Boolean) {
        if (searchPerformed) {
            dismissKeyboard()
        }
        presenter.onQueryChanged(query)
        showList()
    }

    override fun onSearchDone() {
        resetList()
    }

    private fun resetList() {
        adapter.setFollowers(emptyList())
        dismissKeyboard()
        showListHideTabs()
    }

    /**
     * Focus gain shows an empty list with the search hint; focus loss changes nothing.
     */
    override fun onFocusChange(v: View?, focus: Boolean) {
        if (focus) {
            showEmptySearch()
        }
    }

    private fun showEmptySearch() {
        showList()
        searchView.updateButtons()
        updateSearchHint(true)
        adapter.state = LoadState.EMPTY
    }

    private fun showListHideTabs() {
        list.visibility = View.INVISIBLE
        tabLayout.visibility = View.VISIBLE
    }

    /**
     * Unlike the adapter's listener set in setupSearch, this path invites without resetting the
     * list or the search input.
     */
    override fun onFollowerPicked(user: InviteFollower, selected: Boolean): Boolean {
        return filterFollower(user, selected)
    }

    override fun onLoadMore() {
        presenter.incrementPage()
    }

    private fun filterFollower(user: InviteFollower, selected: Boolean): Boolean {
        return presenter.inviteUser(user, selected)
    }

    /**
     * Shows the progress menu with its no-op cancel button, and then disables that button through
     * setSearching.
     */
    override fun showEmptyState() {
        setupQuickMenu(true)
        setSearching(true)
    }

    override fun hideProgress5() {
        list.pauseLoading()
        adapter.state = LoadState.LOADING
    }

    private fun setSearching(searching: Boolean) {
        this.searching = searching
        setMenuEnabled(!searching)
    }

    override fun showError(error: Throwable) {
        list.showLoading()
        adapter.state = LoadState.ERROR_REQUEST
    }

    /**
     * Relies on setupQuickMenu having left exactly one button in the menu.
     */
    private fun setMenuEnabled(enabled: Boolean) {
        quickMenu.getButton(0).isEnabled = enabled
    }

    private fun openFollower(user: InviteFollower) {
        // presenter.canInvite() is read at tap time and passed along with the follower id.
        startActivity(IntentFactory.likeIntent(this, user.id, presenter.canInvite()))
    }

}
