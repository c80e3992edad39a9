/*
 * Shows a paginated list of notifications under a header, with swipe-to-refresh, and forwards row
 * actions to the presenter. onViewCreated wires the adapter, which calls back into this fragment
 * as the NotificationListener, to the load-more listener, the divider and the refresh listener.
 * The presenter then reports back through the show* and hide* methods with items, paging state,
 * page responses and errors. rv and refreshView are read from the current view on each access.
 * Their !! uses therefore throw once the view is gone, while scrollToTop and hideRefresh tolerate
 * it.
 */
package app.feed2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.account.NotificationsPresenter
import app.adapter.NotificationListener
import app.ids.ColorIds2
import app.ids.LayoutIds
import app.ids.StringIds
import app.ids.StringIds2
import app.ids.ViewIds
import mvp.PresenterBinding
import app.mvp.views.NotificationComponentsView
import app.notification.NotificationComponentAdapter
import app.presenter.BaseDataPresenter
import app.ui.LoadMoreListener
import divider.DividerDecoration
import app.follow.list.FollowPresenter
import logging.Logger
import net.zalrenia.core.domain.model.Notification
import net.zalrenia.core.domain.model.NotificationUIComponent
import net.zalrenia.core.domain.response.NotificationResponse
import net.zalrenia.core.ui.widget.PaginationRecyclerView
import net.zalrenia.core.ui.widget.SmoothLinearLayoutManager
import ui.fragment.BaseMvpFragment
import ui.fragment.TabContent

@PresenterBinding(NotificationsPresenter::class)
class NotificationsFragment : BaseMvpFragment<NotificationsPresenter>(), NotificationComponentsView, TabContent, LoadMoreListener, NotificationListener {

	/**
	 * The adapter stays null if the runWithContext block does not run, which is why every use is a
	 * safe call.
	 */
	private var adapter: NotificationComponentAdapter? = null

	private val rv: PaginationRecyclerView?
		get() = view?.findViewById(ViewIds.rv)

	private val refreshView: SwipeRefreshLayout?
		get() = view?.findViewById(ViewIds.refreshView)

	companion object {
		fun newInstance() = NotificationsFragment()
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = inflater.inflate(LayoutIds.notifications, container, false)

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		runWithContext { adapter = NotificationComponentAdapter(this) }
		adapter?.setHeader(getString(StringIds2.notificationsHeader))
		rv!!.layoutManager = SmoothLinearLayoutManager(context)
		rv!!.adapter = adapter
		rv!!.setOnLoadMoreListener(this)
		rv!!.addItemDecoration(buildDivider())
		refreshView!!.setOnRefreshListener { reloadData() }
	}


	private fun buildDivider(): DividerDecoration {
		return DividerDecoration.Builder(context)
				.size(StringIds.stringIdA)
				.color(ColorIds2.divider)
				.visibilityProvider { position, parent -> shouldShowDivider(position, parent) }
				.showLastDivider()
				.build()
	}


	/**
	 * While the adapter is loading, every position gets a divider. Otherwise the divider is hidden
	 * after the last item of a group, and a null adapter counts as not last, so the divider is
	 * shown.
	 */
	private fun shouldShowDivider(position: Int, parent: RecyclerView): Boolean {
		val loading = adapter?.state == BaseDataPresenter.LoadState.LOADING
		return if (loading) true else !(adapter?.isLastInGroup(position) ?: false)
	}

	override fun onScrollToTop() {
		rv!!.scrollToPosition(0)
	}

	private fun reloadData() {
		presenter.reload()
	}

	override fun clearViewCache() {
	}

	override fun onDestroyView() {
		super.onDestroyView()
	}


	override val toolbarTitle: CharSequence? get() = getString(StringIds2.notifications)

	/**
	 * Loading on the list is paused right after the next page is requested. The page result later
	 * reaches the list through onPageLoaded in showResponse.
	 */
	override fun onLoadMore() {
		presenter.loadNextPage()
		rv!!.pauseLoading()
	}

	/**
	 * Unlike a swipe, which only reloads, this also tracks the screen.
	 */
	override fun onRefresh() {
		presenter.reload()
		presenter.trackScreen()
	}

	override fun showPagingState(state: BaseDataPresenter.LoadState) {
		adapter?.state = state
	}

	override fun onNotificationDismissed(notification: Notification) {
		runWithContext {
			val intent = presenter.createIntent(it, notification)
			if (intent != null) startActivity(intent)
		}
	}

	override fun onNotificationToggled(notification: Notification, isChecked: Boolean) {
		presenter.onFollowClick(notification, isChecked)
	}

	override fun onNotificationClick(notification: Notification) {
		// Only a positive userId opens the follow screen, which also gets the current login state.
		if (notification.userId > 0)
			runWithContext { startActivity(FollowPresenter.createIntent(it, notification.userId, presenter.userInteractor.isLogged())) }
	}

	// the view may already be gone when the delayed scroll runs
	private fun scrollToTop() {
		rv?.scrollToPosition(0)
	}

	override fun showItems(items: List<NotificationUIComponent>, state: BaseDataPresenter.LoadState) {
		adapter?.setComponents(items)
		if (presenter.hasNewNotifications(items))
			// The scroll to the top runs 300 ms later, and only when the presenter finds new
			// notifications among the items.
			rv!!.postDelayed({ scrollToTop() }, 300)
	}

	override fun showEmpty() {
		refreshView!!.setRefreshing(false)
		rv!!.hideLoading()
	}

	override fun showResponse(response: NotificationResponse) {
		rv!!.onPageLoaded(response)
		refreshView!!.setRefreshing(false)
	}

	/**
	 * An items error is only logged, and the list and spinner are left as they are.
	 */
	override fun showItemsError(error: Throwable,  state: BaseDataPresenter.LoadState) {
		Logger.error(error)
	}

	/**
	 * On a load error the components are cleared, the list shows its loading indicator and the
	 * refresh spinner stops.
	 */
	override fun showLoadError(error: Throwable) {
		adapter?.setComponents(emptyList())
		rv!!.showLoading()
		refreshView!!.setRefreshing(false)
	}


	override fun hideRefresh() {
		rv?.pauseLoading()
	}

}
