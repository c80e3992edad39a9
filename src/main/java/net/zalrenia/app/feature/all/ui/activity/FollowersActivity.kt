/*
 * Shows a paged, searchable list of followers driven by FollowersPresenter. The presenter pushes
 * pages, errors and state through the FollowersListView callbacks, and the activity passes user
 * actions back to it: search, load-more, follow toggles and Facebook reconnect. onCreate has the
 * presenter restore its state before it builds the recycler, toolbar and search view, because the
 * adapter and the toolbar read presenter values. Views are looked up through a per-activity cache.
 * A global layout listener shows or hides a touch-blocking overlay depending on how much of the
 * root view the recycler leaves uncovered. A login screen started with request code 122 causes a
 * full reload when it returns OK.
 */
package net.zalrenia.app.feature.all.ui.activity

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Button
import android.widget.ImageButton
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import app.adapter.FollowerAdapter
import app.adapter.FollowerListener
import app.follow.list.FollowersPresenter
import app.follow.list.FollowPresenter
import mvp.PresenterBinding
import app.mvp.views.FollowersListView
import app.presenter.BaseDataPresenter
import app.startup.StartupLauncher
import app.model.FollowDirection
import app.ui.LoadMoreListener
import app.util.TextFormats
import app.util.android.dataBundle
import divider.DividerDecoration
import logging.Logger
import dialog.ErrorDialogFragment
import net.zalrenia.app.R
import net.zalrenia.core.domain.exception.FacebookConnectException
import net.zalrenia.core.domain.exception.UserNotLoggedException
import net.zalrenia.core.domain.model.Follower
import net.zalrenia.core.domain.model.Like
import net.zalrenia.core.domain.model.ObjectType
import net.zalrenia.core.domain.response.FollowersResponse
import net.zalrenia.core.ui.activity.BaseActivity
import net.zalrenia.core.ui.activity.PresenterActivity
import net.zalrenia.core.ui.view.IOBLinearLayoutManager
import net.zalrenia.core.ui.widget.InnerSearchView
import net.zalrenia.core.ui.widget.PaginationRecyclerView
import ui2.ItemAdapter
import com.facebook.FacebookException

@PresenterBinding(FollowersPresenter::class)
class FollowersActivity : PresenterActivity<FollowersPresenter>(), FollowersListView, FollowerListener, InnerSearchView.SearchListener,
        LoadMoreListener {

    /**
     * Backs findViewCached, keyed by view id. Only ids that resolve are stored, so an id missing
     * from the layout is looked up again on every call.
     */
    private val viewCache: MutableMap<Int, View> = LinkedHashMap()
    /**
     * Lazy, so presenter.currentUserId is first read in setupRecyclerView, after onCreate has
     * passed the intent and saved state to the presenter.
     */
    private val adapter by lazy { FollowerAdapter(presenter.currentUserId, this) }
    private lateinit var toolbar: Toolbar

    /**
     * Registered on the recycler's view tree in onCreate, so it runs after every layout pass of
     * the window and compares the root height with the list area.
     */
    private class KeyboardLayoutListener(private val recycler: View, private val retryContainer: View?, private val baseActivity: BaseActivity,
                                         private val followersActivity: FollowersActivity) : ViewTreeObserver.OnGlobalLayoutListener {
        override fun onGlobalLayout() {

            // Whatever the recycler and the optional retry bar don't cover. For example, root
            // 1920px, recycler 1000px and retry bar 120px give 800px, which exceeds 200dp if that
            // converts to 600px.
            val heightDiff = recycler.rootView.height - recycler.height -
                    (retryContainer?.height ?: 0)
            Logger.debug("${recycler.rootView.height} - ${recycler.height} = $heightDiff")
            Logger.debug("$heightDiff > ${TextFormats.dpToPx(baseActivity, 200f)}")
            if (heightDiff > TextFormats.dpToPx(
                            baseActivity, 200f)) {
                Logger.debug("Calling showAction")
                // Above the threshold the overlay appears only outside a search. Below it, the
                // overlay is hidden unless a search is running that is not loading.
                if (!followersActivity.presenter.isSearching()) {
                    followersActivity.showLoader()
                }
            } else {
                Logger.debug("Calling hideAction")
                if (!followersActivity.presenter.isSearching() || followersActivity.presenter.isLoading()) {
                    followersActivity.hideLoader()
                }
            }
        }

    }

    /**
     * Returning true swallows every touch on the overlay, so the list beneath can't be scrolled or
     * tapped while the overlay is visible.
     */
    private fun consumeTouch(view: View, event: MotionEvent): Boolean {
        // Consume the touch event
        return true
    }

    private fun setLoaderHidden(hidden: Boolean) {
        // The overlay must exist in activity_followers; the !! throws if it doesn't.
        findViewCached(R.id.overlay)!!.visibility = if (hidden) View.GONE else View.VISIBLE
    }

    private fun showLoader() {
        setLoaderHidden(false)
    }

    private fun hideLoader() {
        setLoaderHidden(true)
    }

    override fun onLoadMore() {
        // No further page is requested while the adapter shows a footer, so repeated end-of-list
        // callbacks don't stack page requests.
        if (!adapter.hasFooter) {
            presenter.nextPage()
        }
    }

    private fun createHeaderView(): View {
        // Inflated against the recycler with attachToRoot false, so it gets the recycler's layout
        // params while the adapter decides where to place it.
        return LayoutInflater.from(this).inflate(R.layout.i_recycler_loading, find<PaginationRecyclerView>(R.id.recycler), false)
    }

    private fun setupRecyclerView() {
        val linearLayoutManager = IOBLinearLayoutManager(this)
        find<PaginationRecyclerView>(R.id.recycler)
                .layoutManager = linearLayoutManager
        // The loading view and texts are set before the adapter is attached, so the first bind
        // already uses them.
        adapter.setLoadingView(createHeaderView())
        loadAdapterData()

        find<PaginationRecyclerView>(R.id.recycler).adapter =
                adapter
        find<PaginationRecyclerView>(R.id.recycler)
                .itemAnimator = ItemAdapter()
        find<PaginationRecyclerView>(R.id.recycler)
                .setHasFixedSize(true)
        find<PaginationRecyclerView>(R.id.recycler)
                .setOnLoadMoreListener(this)
        find<PaginationRecyclerView>(R.id.recycler).addItemDecoration(
                DividerDecoration.Builder(this)
                        .marginStartRes(R.dimen.divider_start)
                        .marginEndRes(R.dimen.divider_end)
                        .colorRes(R.color.divider)
                        .build())

        // Blocks touches through consumeTouch whenever the overlay is visible.
        findViewCached(R.id.overlay)!!.setOnTouchListener {
            view, event ->
            consumeTouch(view, event)
        }

    }

    private fun setupSearchView() {
        find<InnerSearchView>(R.id.searchView).innerSearchListener = this
    }

    private fun loadAdapterData() {
        adapter.emptyText = getString(R.string.followers_empty)
        // Uses the presenter's current title resource as the row layout. setupAdapterListeners
        // uses defaultTitleRes instead, so showItems and showFollowersPage can leave different
        // layouts in place.
        adapter.itemLayoutRes = presenter.getTitleRes()
    }

    private fun setupAdapterListeners() {
        adapter.emptyText = getString(R.string.followers_empty)
        adapter.itemLayoutRes = presenter.defaultTitleRes
        // The binder reads emptyText when the footer is bound, so a later change such as
        // showLoadError's appears on the next bind.
        adapter.footerBinder = {
            it.setTextValue(adapter.emptyText, R.id.empty_text)
        }
    }

    private fun setupToolbar() {
        toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        // Falls back to the title string resource when the presenter has no title.
        val userName = this.presenter.getTitle() ?: getString(presenter.getTitleRes())
        supportActionBar?.setTitle(userName)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    private fun updateAdapterData(data: List<Follower>) {
        // Cleared before new data is set, so holders recycled under an earlier itemLayoutRes are
        // not reused for the new list.
        find<PaginationRecyclerView>(R.id.recycler)
                .recycledViewPool.clear()
        adapter.setFollowers(data)
    }

    private fun setupRetryButtons() {
        // The retry bar and its divider are shown together. Buttons missing from the bar are
        // skipped through the safe calls.
        findViewCached(R.id.facebookConnectLayout)!!.setVisibility(View.VISIBLE)
        findViewCached(R.id.facebookConnectDivider)!!.setVisibility(View.VISIBLE)
        findViewCached(R.id.facebookConnectLayout)!!
                .findViewById<Button>(R.id.connectButton)?.setOnClickListener {
            onRetryClicked(it)
        }
        findViewCached(R.id.facebookConnectLayout)!!
                .findViewById<ImageButton>(R.id.closeButton)?.setOnClickListener {
            onDismissClicked(it)
        }
    }

    private fun onRetryClicked(view: View) {
        presenter.loginWithFacebook(this)
    }

    private fun onDismissClicked(view: View) {
        // Dismissing stops the presenter's auto-login as well as hiding the bar, while the retry
        // button starts a Facebook login from this activity.
        presenter.stopAutoLogin()
        hideRetryButtons()
    }

    private fun hideRetryButtons() {
        findViewCached(R.id.facebookConnectLayout)!!.setVisibility(View.GONE)
        findViewCached(R.id.facebookConnectDivider)!!.setVisibility(View.GONE)
    }

    override fun showRetry() {
        showSnackbar(
                find<PaginationRecyclerView>(R.id.recycler),
                R.string.error_connection,
                0
        ).show()
    }

    override fun showLoadError(error: Throwable) {
        // Switches the footer text to the load-error message and pauses the recycler's paging.
        adapter.emptyText = getString(R.string.followers_load_error)
        find<PaginationRecyclerView>(R.id.recycler).pauseLoading()
    }

    override fun showResponse(response: FollowersResponse) {
        // The recycler receives the raw response from onPageLoaded, which keeps its own paging
        // state apart from the adapter's data.
        find<PaginationRecyclerView>(R.id.recycler).onPageLoaded(response)
    }

    override fun showFollowersPage(data: FollowersResponse) {
        setupAdapterListeners()
        // Sets the followers straight away, unlike showItems, which posts the update, and then
        // drops the overlay.
        adapter.setFollowers(data.users)
        hideLoader()
    }

    override fun showFollowersLoadError(err: Throwable) {
        // A FacebookConnectException gets its own message; every other error shows the general
        // one.
        val stringRes = when (err) {
            is FacebookConnectException -> R.string.error_facebook_connect
            else -> R.string.error_general
        }
        ErrorDialogFragment.newInstance(stringRes).show(
                supportFragmentManager, "ErrorDialogFragment")
    }

    override fun showEmptyFollowers() {
        hideRetryButtons()
    }

    override fun stopLoading() {
        ErrorDialogFragment.newInstanceWithTitle(R.string.error_dialog_title, R.string.error_dialog_message).show(
                supportFragmentManager, "ErrorDialogFragment")
    }

    override fun showEmpty() {
        find<PaginationRecyclerView>(R.id.recycler).showLoading()
    }

    override fun hideRefresh() {
        find<PaginationRecyclerView>(R.id.recycler).hideLoading()
    }

    override fun showItems(data: List<Follower>, state: BaseDataPresenter.LoadState) {
        Logger.debug("Data loaded with size ${data.size}")
        loadAdapterData()
        // Goes through postListUpdate, so the adapter changes on a later UI pass and not during
        // the presenter callback.
        postListUpdate(data)
    }

    override fun showItemsError(error: Throwable, state: BaseDataPresenter.LoadState) {
        Logger.error(error)
    }

    override fun showPagingState(state: BaseDataPresenter.LoadState) {
        adapter.state = state
    }

    private fun postListUpdate(list: List<Follower>) {
        // View.post queues the update on the UI thread, so it runs after the current layout or
        // scroll pass and not in the middle of it.
        find<PaginationRecyclerView>(R.id.recycler).post {
            updateAdapterData(list)
        }
    }

    override fun showProgress() {
        val view = find<PaginationRecyclerView>(R.id.recycler)
        showSnackbar(view, R.string.action_in_progress, 0)
                .show()
    }

    override fun onSearch(query: CharSequence, state: Boolean) {
        presenter.onSearchQuery(query)
        // A blank query is still sent to the presenter but doesn't raise the overlay. When state
        // is true, the keyboard is also dismissed.
        if (query.isNotBlank()) {
            showLoader()
        }
        if (state) {
            dismissKeyboard()
        }
    }

    override fun onSearchCleared() {
        presenter.cancelSearch()
        // The overlay is raised after clearing only while the search view still shows its done
        // action.
        if (find<InnerSearchView>(R.id.searchView).isDoneSearchVisible) {
            showLoader()
        }
    }

    override fun onSearchDone() {
        // Ends the search in the presenter before hiding the keyboard and the overlay.
        presenter.onSearchCleared()
        dismissKeyboard()
        hideLoader()
    }

    override fun onFollowerClick(user: Follower) {
        // Passes the follower id and the current login state to the screen built by
        // FollowPresenter.
        startActivity(FollowPresenter.createIntent(this, user.id, presenter.userInteractor.isLogged()))
    }

    override fun onFollowerAdded(user: Follower) {
        adapter.refreshFollower(user)
        showSnackbar(
                find<PaginationRecyclerView>(R.id.recycler),
                R.string.follower_added,
                0
        ).show()
    }

    override fun onFollowNeedsLogin(user: Follower) {
        // Restores the row's follow state before sending the user to log in with request code 122,
        // which onActivityResult answers with a reload.
        adapter.refreshFollower(user)
        startActivityForResult(
                StartupLauncher.createIntent(this, R.string.login_to_follow), 122)
    }

    override fun onFollowToggled(user: Follower, following: Boolean) {
        try {
            // following is the state before the tap: true unfollows, false follows. A
            // UserNotLoggedException from either call opens the login screen instead.
            if (following) {
                presenter.unfollowUser(user)
            } else {
                presenter.followUser(user)
            }
        } catch (e: UserNotLoggedException) {
            startActivityForResult(
                    StartupLauncher.createIntent(this, R.string.login_to_follow), 122)
        }
    }

    override fun onFacebookError(e: FacebookException) {
        ErrorDialogFragment.newInstanceWithString(e.localizedMessage).show(
                supportFragmentManager, "ErrorDialogFragment")
    }

    override fun onFacebookSuccess() {
        ErrorDialogFragment.newInstance(R.string.facebook_connect_success).show(
                supportFragmentManager, "ErrorDialogFragment")
    }

    override fun startLoading() {
        Toast.makeText(this, R.string.follow_info, Toast.LENGTH_SHORT).show()
    }

    override fun updateFollowState(contentType: ObjectType, followType: FollowDirection) {
        // Picks the search hint: your own profile shows search_my_followers or
        // search_my_following, another profile shows search_followers or search_following.
        val str = when (presenter.isOwnProfile()) {
            true -> if (followType == FollowDirection.FOLLOWERS) {
                R.string.search_my_followers
            } else {
                R.string.search_my_following
            }
            false -> if (followType == FollowDirection.FOLLOWERS) {
                R.string.search_followers
            } else {
                R.string.search_following
            }
        }
        find<InnerSearchView>(R.id.searchView).hint = (
                getString(
                        str)
        )
    }

    override fun onFacebookCancel() {
        showSnackbar(
                find<PaginationRecyclerView>(R.id.recycler),
                R.string.error_connection,
                0
        ).show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_followers)

        // Must run before the setup calls, because the adapter, toolbar and retry-bar check all
        // read presenter state.
        presenter.onRestoreInstanceState(intent.dataBundle, savedInstanceState)
        setupRecyclerView()
        setupToolbar()
        setupSearchView()
        // The retry bar is wired and shown only when the presenter reports that Facebook can be
        // connected.
        presenter.takeIf { it.isFacebookConnectable() }
                ?.let {
                    setupRetryButtons()
                }

        val recycler = find<PaginationRecyclerView>(R.id.recycler)
        // May be null if the layout has no retry bar; the listener then counts its height as 0.
        val retryContainer = findViewCached(R.id.facebookConnectLayout)
        recycler.viewTreeObserver.addOnGlobalLayoutListener(
                KeyboardLayoutListener(recycler, retryContainer,
                        this, this))
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only a successful return from the login request 122 resets and reloads the list.
        // Everything else, including a cancelled 122, goes to the presenter.
        if (requestCode == 122 && resultCode ==
                RESULT_OK) {
            presenter.resetAndLoad()
        } else {
            presenter.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onLikeUpdated(like: Like) {}

    /**
     * Returns the cached view for the id, or calls findViewById once and caches the result if it
     * isn't null.
     */
    fun findViewCached(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            view = findViewById<View>(id)
            if (view != null) {
                viewCache[id] = view
            }
        }
        return view
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T : View> find(id: Int): T = findViewCached(id) as T

    companion object {}

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // The toolbar's up arrow acts like the back button.
            android.R.id.home -> {
                onBackPressed()
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
