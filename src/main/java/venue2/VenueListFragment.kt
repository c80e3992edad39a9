/*
 * Abstract two-column grid of venues that a presenter of type T drives. The presenter pushes
 * results through the VenueDataView callbacks (showItems, showPagingState, showResponse,
 * showEmpty, showLoadError). The fragment sends user actions back to it: load-more,
 * pull-to-refresh, like toggles, item clicks and dialog confirmation. onCreate sets up the
 * presenter and creates the adapter, taking its row layout from getLayoutId. onViewCreated binds
 * the recycler and refresh views and wires them to that adapter, so any callback that touches
 * those views before onViewCreated will throw.
 */
package venue2

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.deeplink.IntentFactory
import app.presenter.BaseDataPresenter.LoadState
import app.ui.LoadMoreListener
import app.ui.viewholder.OnItemLikeListener
import app.util.TextFormats
import app.venue.presenter.VenueBaseFragment
import venue3.VenueDataView
import listing.adapters.VenueListAdapter
import logging.Logger
import net.zalrenia.core.domain.model.Venue
import net.zalrenia.core.domain.response.VenueModelResponse
import net.zalrenia.core.ui.widget.PaginationRecyclerView
import recycler.GridSpacingDecoration
import recycler.ItemClickSupport
import ui.fragment.BaseMvpFragment
import ui2.ItemAdapter
import venue.R

@Suppress("ComplexMethod")
abstract class VenueListFragment<T : VenueBaseFragment> :
        BaseMvpFragment<T>(), VenueDataView, OnItemLikeListener<Venue>, LoadMoreListener {

        /**
         * These are assigned in onViewCreated, and reading them earlier throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var recyclerView: PaginationRecyclerView
        private lateinit var swipeRefreshLayout: SwipeRefreshLayout
        /**
         * The adapter is created in onCreate and is protected so that subclasses can configure it
         * after calling super.onCreate.
         */
        protected lateinit var adapter: VenueListAdapter

        /**
         * Called by the PaginationRecyclerView once it is registered as the load-more listener in
         * setUpRecyclerView.
         */
        override fun onLoadMore() {
                presenter.nextPage()
        }

        /**
         * The LoadState is not used here, because the paging state reaches the adapter separately
         * through showPagingState.
         */
        override fun showItems(data: List<Venue>, state: LoadState) {
                adapter.setVenues(data)
        }

        override fun showEmpty() {
                swipeRefreshLayout.isRefreshing = false
                recyclerView.hideLoading()
        }

        /**
         * A null venue is ignored, and nothing is sent to the presenter.
         */
        override fun onItemLikeChanged(venue: Venue?, isFollowed: Boolean) {
                if (venue != null) presenter.toggleFollow(venue, isFollowed)
        }

        /**
         * Read once in onCreate, after the presenter has been set up, so an override may consult
         * the presenter.
         */
        protected open fun getLayoutId(): Int {
                return R.layout.item_venue
        }

        override fun showVenueDetails(venue: Venue) {
                runWithContext { context ->
                        val builder = AlertDialog.Builder(context, R.style.DialogTheme)

                        builder.setMessage(R.string.venue_details_message)
                        builder.setPositiveButton(R.string.dialog_confirm) { d, _ -> d.dismiss() }

                        builder.show()
                }
        }

        override fun showItemsError(error: Throwable, state: LoadState) {
                Logger.logError(error)
        }

        override fun onCreate(savedInstanceState: Bundle?) {
                super.onCreate(savedInstanceState)

                // Arguments take precedence. With arguments, the presenter restores from them and
                // the saved state, then opens the event list if an activity is attached. Without
                // arguments, only a fresh creation (savedInstanceState == null) triggers
                // loadInitial, so a recreated instance with no arguments starts no load here.
                when {
                        arguments != null -> {
                                presenter.restoreArguments(savedInstanceState, arguments!!)

                                activity?.let { presenter.openEventList(it) }
                        }
                        savedInstanceState == null -> presenter.loadInitial()
                }

                adapter = VenueListAdapter(this)
                adapter.setViewType(getLayoutId())
        }

        override fun onCreateView(
                inflater: LayoutInflater,
                container: ViewGroup?,
                savedInstanceState: Bundle?
        ): View {
                return inflater.inflate(R.layout.fragment_venue_list, container, false)
        }

        override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
                super.onViewCreated(view, savedInstanceState)

                // Both ids must exist in fragment_venue_list. They have to be assigned before
                // setUpRecyclerView, which uses both fields.
                recyclerView = view.findViewById(R.id.recyclerView)
                swipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout)

                setUpRecyclerView()

                ItemClickSupport.addTo(recyclerView).setOnItemClickListener { recyclerView, position, v ->
                        onItemClicked(recyclerView, position, v)
                }
        }

        private fun onItemClicked(recyclerView: RecyclerView, position: Int, v: View) {
                // Clicks at positions with no model start no navigation.
                val venue = adapter.getModelAt(position)

                if (venue != null) {
                        runWithContext { context ->
                                val intent = presenter.createVenueIntent(context, venue)

                                startActivity(intent)
                        }
                }
        }

        /**
         * A true state gives an animated scroll to the top, and false jumps there at once.
         */
        override fun onFavoriteStateChanged(state: Boolean) {
                if (state) recyclerView.smoothScrollToPosition(0)
                else recyclerView.scrollToPosition(0)
        }

        override fun showPagingState(state: LoadState) {
                adapter.state = state
        }

        private fun setUpRecyclerView() {
                runWithContext { adapter.setSubtitle(presenter.getEmptyMessage(it)) }
                recyclerView.itemAnimator = ItemAdapter()

                // Spacing of 1dp is converted to pixels and applied between the two grid columns.
                val itemSpacing = TextFormats.dpToPx(requireContext(), 1f)
                recyclerView.addItemDecoration(GridSpacingDecoration(2, itemSpacing, false))

                // The background colour is a packed ARGB int, written as a signed Int literal.
                swipeRefreshLayout.setBackgroundColor(-0x666667)

                val layoutManager = GridLayoutManager(context, 2)
                layoutManager.setAutoMeasureEnabled(true)
                layoutManager.spanSizeLookup =
                        object : GridLayoutManager.SpanSizeLookup() {
                                // With a span count of 2, a row type listed below takes the full
                                // width, for example view type -1 gives 2. Any other type gives 1,
                                // so two such items share a row.
                                override fun getSpanSize(position: Int): Int {
                                        val viewType = adapter.getItemViewType(position)

                                        // these special row types span both columns
                                        if (viewType == -6 ||
                                                        viewType == -5 ||
                                                        viewType == -3 ||
                                                        viewType == -2 ||
                                                        viewType == -1
                                        ) {
                                                return 2
                                        } else {
                                                return 1
                                        }
                                }
                        }

                recyclerView.layoutManager = layoutManager
                // Tells the RecyclerView that adapter content changes do not change its own size,
                // so it can skip relayout on updates.
                recyclerView.setHasFixedSize(true)
                recyclerView.adapter = adapter
                recyclerView.setOnLoadMoreListener(this)
                swipeRefreshLayout.setOnRefreshListener { onRefreshRequested() }
        }

        override fun showLoadError(error: Throwable) {
                recyclerView.showLoading()
                swipeRefreshLayout.isRefreshing = false
        }

        /**
         * The page is reset here, while the spinner is cleared later by showResponse, showEmpty or
         * showLoadError.
         */
        private fun onRefreshRequested() {
                presenter.resetPage()
        }

        override fun showVenueFlags(item: Venue, isNewlyTagged: Boolean) {
                // The dialog shows only when the presenter setting is on, the fragment has a
                // context and the venue is newly tagged. Confirming turns the setting off, so the
                // dialog does not appear again until the setting is re-enabled.
                if (presenter.isSettingEnabled() && context != null && isNewlyTagged) {
                        val builder =
                                AlertDialog.Builder(
                                        requireContext(),
                                        R.style.DialogTheme
                                )

                        builder.setTitle(R.string.venue_flags_title)
                        builder.setMessage(R.string.venue_flags_message)
                        builder.setPositiveButton(R.string.dialog_confirm) { dialog, which ->
                                onConfirmDialogClicked(dialog, which)
                        }

                        builder.show()
                }
        }

        private fun onConfirmDialogClicked(dialog: DialogInterface, which: Int) {
                presenter.setSettingEnabled(false)
                dialog.dismiss()
        }

        override fun showResponse(response: VenueModelResponse) {
                // The page response goes to the pagination view, which tracks its own load-more
                // state from it.
                recyclerView.onPageLoaded(response)
                swipeRefreshLayout.isRefreshing = false
        }

        override fun hideRefresh() {
                recyclerView.pauseLoading()
        }

        override fun showVenueHeader(venue: Venue) {
                val context = requireContext()
                val intent = IntentFactory.resourceIntent(context, R.string.venue_header_resource)
                // Request code 122 identifies this launch's result. The adapter scrolls to the
                // venue straight away, without waiting for that result.
                startActivityForResult(intent, 122)

                adapter.scrollToVenue(venue)
        }
}
