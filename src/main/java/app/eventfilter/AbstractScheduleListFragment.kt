/*
 * An abstract fragment that shows a paged list of event summaries in a RecyclerView, with
 * pull-to-refresh, load-more and Facebook login, and leaves the loading and paging to a presenter
 * of type T. The presenter pushes results back through showItems, showResponse, showEmpty,
 * showLoadError and showPagingState. The fragment sends user actions (load more, refresh, item
 * taps, adapter buttons) to the presenter. onCreate sets up the presenter and builds the adapter
 * before onViewCreated attaches it to the list. presenter.shouldShowLoginButton() decides whether
 * load-more, refresh and page results reach the list at all.
 */
package app.eventfilter

import adapter.EventListAdapter
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AlertDialog
import app.R
import app.deeplink.IntentFactory
import app.event.view.EventDetailView
import app.filter.EventListBasePresenter
import app.model.EventSummary
import app.ui.LoadMoreListener
import app.util.android.removeAllItemDecorations
import com.facebook.FacebookException
import dialog.ErrorDialogFragment
import kotlinx.android.synthetic.main.fragment_event_list.*
import logging.Logger
import net.zalrenia.core.domain.exception.FacebookConnectException
import net.zalrenia.core.domain.response.EventResponse
import net.zalrenia.core.ui.widget.EventBaseInfoView
import net.zalrenia.core.ui.widget.FollowersCountView
import net.zalrenia.core.ui.widget.SmoothLinearLayoutManager
import app.presenter.BaseDataPresenter.LoadState
import app.ui.activity.BaseAppActivity as ToolbarActivity
import divider.DividerDecoration
import ui.fragment.BaseMvpFragment
import ui.fragment.ScheduleListView
import ui2.ItemAdapter

abstract class AbstractScheduleListFragment<T : EventListBasePresenter<out EventDetailView>> : BaseMvpFragment<T>(), EventDetailView, LoadMoreListener, EventBaseInfoView.OnEventActionListener, FollowersCountView.HeadClickCallback<EventSummary>, ScheduleListView {

    /**
     * Built in onCreate and attached to the RecyclerView in initRecyclerView; reading it before
     * onCreate throws UninitializedPropertyAccessException.
     */
    protected lateinit var adapter: EventListAdapter

    /**
     * Called from onViewCreated only when an action bar exists and the host activity is a
     * ToolbarActivity.
     */
    abstract fun setupActionBar(actionBar: ActionBar)

    override fun hideContent() {
        // After the toast, the adapter headers are dropped if the user is not logged in.
        Toast.makeText(requireContext(), R.string.event_list_toast, Toast.LENGTH_SHORT).show()
        updateLoadingState()
    }

    /**
     * Without fragment arguments, Facebook login is set up only on a fresh start (no saved state),
     * so a recreated fragment skips it. With arguments, the presenter restores from both bundles
     * (savedInstanceState may be null) and opens event details only while attached to an activity.
     */
    protected open fun initPresenter(savedInstanceState: Bundle?) {
        if (arguments == null) {
            if (savedInstanceState == null) {
                presenter.setupFacebookLogin()
            }
        } else {
            presenter.restoreState(savedInstanceState, arguments!!)
            activity?.apply {
                presenter.openEventDetails(this)
            }
        }
    }

    override fun setEventId(eventId: Long) {
        AlertDialog.Builder(context!!, R.style.AlertDialogTheme)
                .setMessage(R.string.eventlist_filter_spinner_added)
                .setPositiveButton(R.string.dialog_ok) { dialog, _ -> dialog.dismiss() }
                .show()
        // The highlight takes effect only once the adapter models are rebuilt on the next line.
        adapter.highlightEvent(eventId)
        adapter.rebuildModels()
    }

    override fun showError(err: Throwable) {
        // FacebookConnectException maps to the can't-connect message; any other throwable gets the
        // general error string.
        val message = when(err) {
            is FacebookConnectException -> R.string.eventlist_error_cantconnect
            else -> R.string.error_general
        }
        updateLoadingState()
        ErrorDialogFragment.FACTORY.newInstance(message).show(requireFragmentManager(), "ErrorDialogFragment")
    }

    override fun accept(obj: EventSummary) {
        context?.let {
            // The non-null assertion throws NullPointerException if the summary has no scheduleId.
            startActivity(IntentFactory.scheduleIntent(it, obj.name, obj.scheduleId!!))
        }
    }

    override fun setFavorite(favorite: Boolean) {
        // The dialog shows only when the settings flag is set and favorite is true; its OK button
        // turns push off through the presenter.
        if (presenter.isSettingsFlagSet()) {
            if (favorite) {
                AlertDialog.Builder(context!!, R.style.AlertDialogTheme)
                    .setTitle(R.string.eventlist_location_off_title)
                    .setMessage(R.string.eventlist_location_off_message)
                    .setPositiveButton(R.string.dialog_ok) { dialog, _ ->
                        presenter.setPushEnabled(false)
                        dialog.dismiss()
                    }
                    .show()
            }
        }
    }

    override fun onEventClicked(eventId: Long, scheduleId: Long, position: Int) {
        context?.let {
            startActivity(IntentFactory.itemScheduleIntent(it, eventId, scheduleId))
        }
    }

    /**
     * After Facebook is connected the list is reloaded from the first page, so it shows the state
     * of the connected account.
     */
    override fun onFacebookConnected() {
        presenter.resetPage()
    }

    override fun onFacebookSuccess() {
        ErrorDialogFragment.FACTORY.newInstance(R.string.eventlist_error_facebook).show(requireFragmentManager(), "ErrorDialogFragment")
    }

    override fun showResponse(response: EventResponse) {
        // Page results reach the list's paging only when the login-button check passes, but the
        // refresh spinner stops in every case; the safe calls cover a view that is already gone.
        if (presenter.shouldShowLoginButton()) {
            adapter.state = presenter.state
            recyclerView?.onPageLoaded(response)
        }
        swipeRefreshLayout?.isRefreshing = false
    }

    override fun hideRefresh() {
        // Only pages after the first pause loading; while the presenter is on page 1 nothing
        // happens.
        if (presenter.page > 1) {
            recyclerView.pauseLoading()
        }
    }

    override fun onEventLiked(eventId: Long, liked: Boolean) {
        // Only the first item with the matching schedule is updated
        for (index in adapter.events.indices) {
            val event = adapter.events[index]
            if (event.scheduleId != null && event.scheduleId == eventId) {
                presenter.setFollowed(eventId, liked)
                recyclerView.smoothScrollToPosition(index)
                break
            }
        }
    }

    /**
     * The adapter is attached before its loading view and listeners are set. Load-more is
     * registered only when the login-button check passes. The first divider has no trailing line,
     * because no data has arrived yet.
     */
    private fun initRecyclerView() {
        recyclerView.itemAnimator = ItemAdapter()
        val layoutManager = SmoothLinearLayoutManager(context)
        layoutManager.setAutoMeasureEnabled(true)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        recyclerView.setHasFixedSize(true)
        adapter.setLoadingView(LayoutInflater.from(context).inflate(R.layout.view_list_loading, recyclerView, false))
        adapter.setHasMore(true)
        adapter.infoListener = this
        adapter.followersListener = this
        if (presenter.shouldShowLoginButton()) {
            recyclerView.setOnLoadMoreListener(this)
        }
        setupRecyclerView(false)
    }

    override fun onTakeMeClicked() {

    }

    override fun onPlaceLabelClicked() {

    }

    override fun onMoreClicked() {

    }

    /**
     * Existing decorations are removed first so repeated calls, one per showItems, don't stack
     * dividers; showDivider adds a divider after the last row as well.
     */
    private fun setupRecyclerView(showDivider: Boolean) {
        val divider = DividerDecoration.Builder(context)
                .marginRes(R.dimen.divider_margin)
                .drawableRes(R.drawable.divider_schedule_list)
        if (showDivider) {
            divider.withLastDivider()
        }
        recyclerView.removeAllItemDecorations()
        recyclerView.addItemDecoration(divider.build())
    }

    private fun openSchedule(eventId: Long, schedule: EventSummary) {
        context?.let {
            startActivity(IntentFactory.scheduledItemIntent(it, eventId, schedule.scheduleId))
        }
    }

    /**
     * A non-empty list gets the trailing divider and an empty one does not; the adapter also
     * receives the logged-in flag.
     */
    override fun showItems(data: List<EventSummary>, state: LoadState) {
        setupRecyclerView(!data.isEmpty())
        adapter.setEvents(data, presenter.isLoggedIn())
    }

    override fun showEmpty() {
        // Copies the presenter's paging state into the adapter, then stops both the refresh
        // spinner and the loading footer.
        adapter.state = presenter.state
        swipeRefreshLayout.isRefreshing = false
        recyclerView.hideLoading()
    }

    override fun showItemsError(error: Throwable, state: LoadState) {
        Logger.error(error)
    }

    /**
     * Called by the RecyclerView when more rows are needed, which happens only if the listener was
     * registered in initRecyclerView.
     */
    override fun onLoadMore() {
        presenter.nextPage()
    }

    /**
     * Read once in onCreate, so an override must not depend on views or state that exist only
     * later.
     */
    protected open val layoutId: Int
        get() = R.layout.view_list_item

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs before the adapter exists, so the presenter is ready before any adapter callback
        // can reach it.
        initPresenter(savedInstanceState)
        adapter = EventListAdapter()
        // The adapter's next and previous actions reset the settings and start Facebook login with
        // this fragment as host.
        adapter.onLoadNext = {
            presenter.resetSettings()
        }
        adapter.onLoadPrevious = {
            presenter.facebookLogin(this@AbstractScheduleListFragment)
        }
        adapter.layoutRes = layoutId
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_event_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initRecyclerView()

        // Summaries whose saleId is null or not positive are ignored. For example, saleId 0 opens
        // nothing, while saleId 42 opens schedule 42 with the summary's scheduleId.
        adapter.emptyText = presenter.getEmptyMessage(context!!)
        adapter.clickListener = { schedule ->
            schedule.saleId
                ?.takeIf { it > 0 }
                ?.let { eventId -> openSchedule(eventId, schedule) }
        }

        // Pull-to-refresh is enabled only under the same login-button check that gates load-more.
        if (presenter.shouldShowLoginButton()) {
            swipeRefreshLayout.isEnabled = true
            swipeRefreshLayout.setOnRefreshListener { onRefresh() }
        } else {
            swipeRefreshLayout.isEnabled = false
        }

        appCompatActionBar?.takeIf { activity is ToolbarActivity }?.also {
            setupActionBar(it)
        }
    }

    /**
     * Pull-to-refresh: loading is paused before the page resets so the old page does not keep
     * appending. Subclasses add to it (SearchQueryFragment re-applies its title).
     */
    open fun onRefresh() {
        recyclerView.pauseLoading()
        presenter.resetPage()
    }

    override fun showPagingState(state: LoadState) {
        adapter.state = state
    }

    override fun showLoadError(error: Throwable) {
        if (presenter.shouldShowLoginButton()) {
            recyclerView.showLoadingError()
        }
        swipeRefreshLayout.isRefreshing = false
    }

    override fun onFacebookCancel() {
        updateLoadingState()
    }

    private fun updateLoadingState() {
        // Headers are removed only for a logged-out user; a logged-in list keeps them.
        if (!presenter.isLoggedIn()) {
            adapter.removeHeaders()
        }
    }

    override fun onFacebookError(error: FacebookException) {
        ErrorDialogFragment.FACTORY.newInstanceWithString(error.localizedMessage).show(requireFragmentManager(), "ErrorDialogFragment")
        updateLoadingState()
    }

    override fun setVenueId(venueId: Long) {
        adapter.rebuildModels()
        // The result comes back through onActivityResult below, which hands it to the presenter.
        startActivityForResult(IntentFactory.resourceIntent(requireContext(), R.string.venuefinder_base_url_places), 122)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every result goes to the presenter regardless of request code; the presenter decides
        // which ones it handles.
        presenter.onActivityResult(requestCode, resultCode, data)
    }
}
