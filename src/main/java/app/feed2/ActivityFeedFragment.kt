/*
 * Shows a paged activity feed in a RecyclerView backed by an ActivityFeedAdapter, hands loading,
 * paging and refresh to an ActivityFeedPresenter, and draws what the presenter reports back
 * through the FeedView callbacks. The adapter is built lazily, and its item callbacks go to
 * private handlers that either build intents through IntentFactory or ask the presenter to toggle
 * a like. Login flows are started with REQUEST_CODE_FEED, and onActivityResult reloads the feed on
 * success or flags the visible holders on cancel. A change-city tooltip is posted through a
 * Handler that onRefresh creates, and onPause or a tab change cancels it.
 */
package app.feed2

import app.adapter.ActivityFeedAdapter
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.LinearLayoutManager
import ui2.ItemAdapter
import app.R
import ui.FeedView
import dialog.ErrorDialogFragment
import divider.DividerDecoration
import app.util.android.getViewHolders
import app.ui.dialogs.UserConfirmDialog as FacebookAutoFollowDialogFragment
import ui.fragment.BaseMvpFragment
import ui.fragment.TabContent as FeedListView
import kotlinx.android.synthetic.main.feed_fragment.*
import app.presenter.BaseDataPresenter
import logging.Logger
import mvp.PresenterBinding
import app.deeplink.IntentFactory
import net.zalrenia.app.feature.all.ui.activity.MainActivity
import feed.UserListType
import app.model.LikeState
import net.zalrenia.core.domain.model.ActivityFeedItem
import net.zalrenia.core.domain.model.DataFilter
import net.zalrenia.core.domain.model.FeedActivity
import net.zalrenia.core.domain.model.FeedActorType
import net.zalrenia.core.domain.model.ObjectType
import net.zalrenia.core.domain.response.ActivityFeedResponse
import net.zalrenia.core.domain.response.WelcomeMessageButtonType
import app.ui.LoadMoreListener
import feed.activity.ActivityFeedPresenter
import app.startup.StartupLauncher
import tooltip.TooltipListener

@PresenterBinding(ActivityFeedPresenter::class)
class ActivityFeedFragment : BaseMvpFragment<ActivityFeedPresenter>(), FeedView, FeedListView, TooltipListener, LoadMoreListener {
    /**
     * Stays null until onRefresh creates it. scheduleTip, onPause and stopTipTimer all use safe
     * calls, so they do nothing before then.
     */
    private var tipHandler: Handler? = null

    /**
     * Built on first access, which happens in setupRecyclerView, so createFeedAdapter can read the
     * screen width from the attached activity.
     */
    private val feedAdapter: ActivityFeedAdapter by lazy {
        createFeedAdapter()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only results of the login flows started with REQUEST_CODE_FEED are handled here:
        // openLoginToFollow, featuredUsersClicked and findFriendsClicked.
        if (requestCode == REQUEST_CODE_FEED) {
            if (resultCode == Activity.RESULT_OK) {
                // After a successful login, asks for the first page and then resets and reloads
                // the whole feed.
                presenter.requestFirstPage()
                presenter.resetAndReload()
            } else if (resultCode == Activity.RESULT_CANCELED) {
                // On cancel, sets pendingUpdate on each holder that getViewHolders returns, and
                // notifyDataSetChanged then rebinds every item.
                for (holder in recyclerView.getViewHolders()) {
                    holder.pendingUpdate = true
                }
                feedAdapter.notifyDataSetChanged()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
        setupSwipeRefresh()
        // Starts the first-page load once the views exist. onCreate has already asked for the next
        // page before this.
        presenter.requestFirstPage()
    }

    override fun onLoadMore() {
        // Skips the request while the adapter is already LOADING, so repeated end-of-list
        // callbacks don't queue duplicate page loads.
        if (feedAdapter.state !== BaseDataPresenter.LoadState.LOADING) {
            presenter.onLoadMore()
        }
    }

    override fun onResume() {
        super.onResume()
        (activity as? MainActivity)
            ?.takeIf { it.resultReceived }
            ?.let {
                // Runs only when MainActivity has flagged a received result. Clearing the flag
                // afterwards makes the reload happen once per result.
                presenter.requestFirstPage()
                presenter.resetAndReload()
                it.resultReceived = false
            }
    }

    override fun showResponse(response: ActivityFeedResponse) {
        // Copies the presenter's paging state into the adapter before the list handles the loaded
        // page.
        feedAdapter.state = presenter.state
        recyclerView.onPageLoaded(response)
        swipeRefresh.isRefreshing = false
    }

    override fun showLoadError(error: Throwable) {
        Logger.logError(error)
        recyclerView.showLoading()
        // Both the success and error paths stop the swipe spinner so it doesn't keep spinning.
        swipeRefresh.isRefreshing = false
    }

    override fun showItems(data: List<ActivityFeedItem>, state: BaseDataPresenter.LoadState) {
        // Only the data is used here. Paging state reaches the adapter through showPagingState,
        // showResponse or hideRefresh instead.
        feedAdapter.submitData(data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Asks for a page as soon as the fragment is created, before any view exists.
        presenter.requestNextPage()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.feed_fragment, container, false)
    }

    private fun setupRecyclerView() {
        recyclerView.apply {
            layoutManager = LinearLayoutManager(this@ActivityFeedFragment.context).apply {
                isAutoMeasureEnabled = true
            }
            adapter = feedAdapter
            // Tells RecyclerView that adapter changes don't alter the list's own size.
            setHasFixedSize(true)
            // Reaching the end of the list calls onLoadMore on this fragment.
            setOnLoadMoreListener(this@ActivityFeedFragment)
            itemAnimator = ItemAdapter()

            run {
                // Draws a divider between rows, with none after the last item.
                addItemDecoration(DividerDecoration.Builder(this@ActivityFeedFragment.context)
                    .setHeightRes(R.dimen.item_divider)
                    .setColorRes(R.color.lightest_gray)
                    .setSkipLast()
                    .build())
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // Drops any pending tooltip post so it can't fire while the fragment is paused.
        tipHandler?.removeCallbacksAndMessages(null)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun showPagingState(state: BaseDataPresenter.LoadState) {
        feedAdapter.state = state
    }

    override fun onScrollToTop() {
        recyclerView.scrollToPosition(0)
    }

    override fun showFacebookAutoFollowDialog(venueName: String?, followedVenues: Int) {
        val dialog = FacebookAutoFollowDialogFragment.newInstance(venueName, followedVenues, DialogInterface::dismiss)
        dialog.show(requireFragmentManager(), "FacebookAutoFollowDialogFragment")
    }

    override val toolbarTitle: CharSequence?
        get() = null

    override fun showEmpty() {
        // An empty result after page 1 pauses further loading. An empty first page leaves the list
        // as it is.
        if (presenter.pagingState.page > 1) {
            recyclerView.pauseLoading()
        }
    }

    private fun createFeedAdapter(): ActivityFeedAdapter {
        return ActivityFeedAdapter().apply {
            val displaymetrics = DisplayMetrics()
            // If there is no activity or the measured width is 0, setScaleFactor is never called.
            activity?.windowManager?.defaultDisplay?.getMetrics(displaymetrics)
            displaymetrics.widthPixels.takeIf { it > 0 }
                ?.let { setScaleFactor(it) }
            // Each adapter callback goes to the handler passed beside it. The handler's body, not
            // the setter's name, decides what happens; for example, a retry click runs
            // closeWelcomeMessageClicked, which calls presenter.refresh.
            setOnObjectClick(::feedClickAction)
            setOnObjectUpdate(::feedFollowAction)
            setOnObjectLongClick(::followerListClicked)
            setOnGroupClick(::onHeaderClicked)
            setOnUserClick(::ticketClickedAction)
            setOnScheduleClick(::errorActionButtonClicked)
            setOnEmptyAction(::featuredUsersClicked)
            setOnHeaderClick(::findFriendsClicked)
            setOnRetryClick(::closeWelcomeMessageClicked)
            setOnWelcomeButtonClick(::welcomeMessageButtonClicked)

            // The adapter starts out assuming more pages exist.
            setHasMore(true)
        }
    }

    override fun showErrorDialog() {
        val dialog = ErrorDialogFragment.newInstanceWithTitle(R.string.error_title, R.string.error_message)
        dialog.show(requireFragmentManager(), "ErrorDialogFragment")
    }

    override fun showInfoDialog() {
        // context!! throws if the fragment is detached when the presenter calls this.
        val builder = AlertDialog.Builder(context!!, R.style.DialogAlert)
        builder.setMessage(R.string.info_message)
        builder.setPositiveButton(R.string.ok_button) { dialog, which -> dismissDialog(dialog, which) }
        builder.show()
    }

    override fun openLoginToFollow() {
        // The result comes back through onActivityResult under REQUEST_CODE_FEED.
        startActivityForResult(StartupLauncher.createIntent(context!!, R.string.login_to_follow), REQUEST_CODE_FEED)
    }

    override fun hideRefresh() {
        // Syncs the adapter with the presenter state, stops the spinner and hides the list's
        // loading indicator.
        feedAdapter.state = presenter.state
        swipeRefresh.isRefreshing = false
        recyclerView.hideLoading()
    }

    override fun showItemsError(error: Throwable, state: BaseDataPresenter.LoadState) {
        // Item errors are only logged as warnings; the UI stays unchanged.
        Logger.logWarning(error)
    }

    private fun dismissDialog(dialog: DialogInterface, which: Int) {
        dialog.dismiss()
    }

    override fun showCityChangeDialog(isCityChanged: Boolean) {
        // The dialog appears only when the presenter setting is enabled and the city actually
        // changed.
        if (presenter.isLikeInfoDialogEnabled() && isCityChanged) {
            val builder = AlertDialog.Builder(context!!, R.style.DialogAlert)
            builder.setTitle(R.string.city_change_title)
            builder.setMessage(R.string.city_change_message)
            builder.setPositiveButton(R.string.ok_button) { dialog, which -> onCityChangeConfirmed(dialog, which) }
            builder.show()
        }
    }

    private fun onCityChangeConfirmed(dialog: DialogInterface, which: Int) {
        // Confirming calls setSettingTwo(false) before closing the dialog.
        presenter.setSettingTwo(false)
        dialog.dismiss()
    }

    override fun onTabChanged() {
        // Switching tabs cancels the pending tip and releases the tooltip held by MainActivity.
        stopTipTimer()
    }

    private fun setupSwipeRefresh() {
        swipeRefresh.isEnabled = true
        swipeRefresh.setOnRefreshListener { onSwipeRefresh() }
    }

    private fun onSwipeRefresh() {
        // Pauses load-more while the full reset and reload runs.
        recyclerView.pauseLoading()
        presenter.resetAndReload()
    }

    private fun stopTipTimer() {
        tipHandler?.removeCallbacksAndMessages(null)
        (activity as? MainActivity)?.also { it.releaseTooltip() }
    }

    private fun showChangeCityTip() {
        // Returns early if the fragment is detached or the activity has no R.id.lowerY view to
        // anchor the tooltip.
        val f = activity ?: return
        val accountButton = f.findViewById<View>(R.id.lowerY) ?: return

        presenter.trackScreenExit()
        (activity as? MainActivity)?.also {
            // Registering as the listener routes the tooltip's hide event to onTooltipHidden.
            it.setTooltipListener(this)
            it.showTooltipFor(accountButton, getString(R.string.tip_home_change_city))
        }
    }

    override fun onTooltipHidden() {
        // Once the tooltip is hidden, setSettingOne(false) is stored through the presenter.
        presenter.setSettingOne(false)
    }

    private fun scheduleTip() {
        // tipHandler stays null until onRefresh creates it, so this does nothing before then.
        // The tip appears after 1000 ms.
        tipHandler?.postDelayed({
            showChangeCityTip()
        }, 1000)
    }

    override fun onRefresh() {
        // Every refresh tracks a screen view, whether or not a tip gets scheduled.
        presenter.analytics.trackScreenView(javaClass)
        if (presenter.isFeatureAvailable()) {
            // Handler() binds to the calling thread's Looper. A new handler is made on each
            // refresh where the feature is available.
            tipHandler = Handler()
            scheduleTip()
        }
    }

    private fun welcomeMessageButtonClicked(request: WelcomeMessageButtonType) {
        // The two find-friends types map to intents. Any other type closes the welcome message and
        // yields null, so startActivity is skipped.
        when (request) {
            WelcomeMessageButtonType.FIND_FRIENDS_FEATURED -> IntentFactory.featuredFilteredIntent(requireContext())
            WelcomeMessageButtonType.FIND_FRIENDS_FACEBOOK -> IntentFactory.featuredIntent(requireContext())
            else -> {
                closeWelcomeMessageClicked()
                null
            }
        }?.let { startActivity(it) }
    }

    private fun ticketClickedAction(id: Long) {
        val scheduledItem = IntentFactory.scheduledItemIntent(requireContext(), id)
        startActivity(scheduledItem)
    }

    private fun feedClickAction(type: ObjectType, objectId: Long, actor: String?) {
        // Unlisted object types give null and no navigation. USER also passes hasUserFlag and the
        // actor.
        val intent = when (type) {
            ObjectType.VENUE -> IntentFactory.venueItemIntent(requireContext(), objectId)
            ObjectType.PERFORMER -> IntentFactory.itemActionIntent(requireContext(), objectId)
            ObjectType.USER -> IntentFactory.likeIntent(requireContext(), objectId, presenter.hasUserFlag(), actor)
            ObjectType.SCHEDULE -> IntentFactory.itemViewIntent(requireContext(), objectId)
            else -> null
        }
        if (intent != null) {
            startActivity(intent)
        }
    }

    private fun feedFollowAction(type: ObjectType, objectId: Long, state: LikeState): LikeState {
        // Returns the incoming state unchanged; the presenter's toggleLike does the actual change.
        presenter.toggleLike(objectId, type, state)
        return state
    }

    private fun followerListClicked(objectType: ObjectType, id: Long, name: String?) {
        val intent = presenter.createFeedIntent(requireContext(), name, id, objectType)
        if (intent != null) {
            startActivity(intent)
        }
    }

    private fun onHeaderClicked(type: UserListType, activities: List<FeedActivity>) {
        // first() throws on an empty list, so activities must hold at least one item.
        val item = activities.first()
        when (type) {
            UserListType.PROFILE -> {
                // Uses the actor's fields; actorId!! throws if it is null for a VENUE, PERFORMER
                // or USER actor.
                val intent: Intent? = when (item.actorType) {
                    FeedActorType.VENUE -> IntentFactory.venueItemIntent(requireContext(), item.actorId!!)
                    FeedActorType.PERFORMER -> IntentFactory.itemActionIntent(requireContext(), item.actorId!!)
                    FeedActorType.USER -> IntentFactory.likeIntent(requireContext(), item.actorId!!, presenter.hasUserFlag())
                    else -> {
                        null
                    }
                }
                if (intent != null) {
                    startActivity(intent)
                }
            }
            UserListType.OTHERS -> {
                // Every field passed here is force-unwrapped, so any null throws before the screen
                // opens.
                val intent = IntentFactory.feedIntent(
                    requireContext(), item.groupKey!!, item.objectName!!, item.objectType!!, item.objectId!!, item.verb!!
                )
                startActivity(intent)
            }
        }
    }

    private fun errorActionButtonClicked() {
        // Opens the filter screen with a default DataFilter.
        val intent = IntentFactory.filterIntent(requireContext(), DataFilter())
        startActivity(intent)
    }

    private fun featuredUsersClicked() {
        // A flagged user goes straight to the featured list. Anyone else gets the login flow,
        // whose result returns to onActivityResult.
        if (presenter.hasUserFlag()) {
            presenter.analytics.trackFindFriends()
            startActivity(IntentFactory.featuredFilteredIntent(requireContext()))
        } else {
            startActivityForResult(StartupLauncher.createIntent(context!!, R.string.login_to_find_friends), REQUEST_CODE_FEED)
        }
    }

    private fun findFriendsClicked() {
        // For flagged users this only tracks the event; no screen is opened.
        if (presenter.hasUserFlag()) {
            presenter.analytics.trackFindFriends()
        } else {
            startActivityForResult(StartupLauncher.createIntent(context!!, R.string.login_to_find_friends), REQUEST_CODE_FEED)
        }
    }

    private fun closeWelcomeMessageClicked() {
        presenter.refresh()
    }

    override fun clearViewCache() {}

    fun refreshFeed() {
        // Public entry point that resets and reloads the feed without the swipe gesture.
        presenter.resetAndReload()
    }

    companion object {
        /**
         * Marks the login launches so onActivityResult can tell their results apart.
         */
        private const val REQUEST_CODE_FEED = 122

        fun newInstance(): ActivityFeedFragment {
            return ActivityFeedFragment()
        }
    }
}
