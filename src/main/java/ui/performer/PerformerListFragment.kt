/*
 * Base screen for a paged two-column grid of performers, driven by a presenter. onCreate loads
 * arguments or refreshes, then builds the adapter from the subclass's layoutResource.
 * onViewCreated then finds the views and sets up the grid. Pull-to-refresh resets the presenter's
 * page, and load-more increments it. The presenter answers through the view methods, which feed
 * items, paging state and load results into the adapter and the pagination list. Likes go to the
 * presenter, which may call setFollowing back to ask for confirmation.
 */
package ui.performer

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
import app.performer.PerformerListPresenter
import app.performer.ui.PerformerAdapter
import app.performer2.PerformerModelView
import app.presenter.BaseDataPresenter
import app.ui.LoadMoreListener
import app.ui.viewholder.OnItemLikeListener
import app.util.TextFormats
import logging.Logger
import net.zalrenia.core.domain.model.Performer
import net.zalrenia.core.domain.response.PerformerModelResponse
import net.zalrenia.core.ui.widget.PaginationRecyclerView
import performers.LayoutRes
import performers.StringRes
import performers.StyleRes
import performers.ViewIdRes
import recycler.GridSpacingDecoration
import recycler.ItemClickSupport
import ui.fragment.BaseMvpFragment
import ui2.ItemAdapter

abstract class PerformerListFragment<P : PerformerListPresenter> : BaseMvpFragment<P>(),
    PerformerModelView, OnItemLikeListener<Performer>, LoadMoreListener {

    /**
     * Created in onCreate before any view exists, so subclasses can configure it in their own
     * onCreate after calling super.
     */
    protected lateinit var adapter: PerformerAdapter
    /**
     * recyclerView and swipeRefreshLayout are assigned in onViewCreated; presenter callbacks that
     * touch them must arrive after the view exists.
     */
    private lateinit var recyclerView: PaginationRecyclerView
    private lateinit var swipeRefreshLayout: SwipeRefreshLayout

    private fun onDismissDialog(dialog: DialogInterface, i: Int) {
        dialog.dismiss()
    }

    /**
     * Passes false to the presenter's setting, which setFollowing checks through isSettingOn
     * before showing this dialog.
     */
    private fun onConfirmRemove(dialog: DialogInterface, i: Int) {
        presenter.setSettingValue(false)
        dialog.dismiss()
    }

    @Suppress("UNUSED_PARAMETER")
    private fun onPerformerClick(recyclerView: RecyclerView, position: Int, it: View) {
        // The click is ignored when the position yields no model or the fragment has no context.
        adapter.getModelAt(position)?.let { performer ->
            context?.let { context ->
                startActivity(presenter.createPerformerIntent(context, performer))
            }
        }
    }

    private fun setUpRecyclerView() {
        adapter.query = getString(StringRes.listQuery)
        recyclerView.itemAnimator = ItemAdapter()
        // The spacing decoration assumes 2 columns with 1dp gaps; it must match the span count of
        // 2 given to the GridLayoutManager below.
        recyclerView.addItemDecoration(
            GridSpacingDecoration(
                2,
                TextFormats.dpToPx(requireContext(), 1f),
                false
            )
        )
        recyclerView.setBackgroundColor(0xff999999.toInt())
        val layoutManager = GridLayoutManager(context, 2)
        layoutManager.setItemPrefetchEnabled(true)
        layoutManager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
            // Non-performer rows take the full width of the grid
            override fun getSpanSize(position: Int): Int {
                return when (adapter.getItemViewType(position)) {
                    -6, -5, -3, -2, -1 -> 2
                    else -> 1
                }
            }
        })
        recyclerView.layoutManager = layoutManager
        // Tells RecyclerView that adapter changes never change its own size, so it can skip
        // relayout of itself.
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = adapter
        // The fragment receives load-more events itself, and each one advances the presenter's
        // page.
        recyclerView.setOnLoadMoreListener(this)
        swipeRefreshLayout.setOnRefreshListener { onRefresh() }
    }

    private fun onRefresh() {
        // Only resets the presenter's page; the spinner is stopped later by showResponse,
        // showEmpty or showLoadError.
        presenter.resetPage()
    }

    override fun onLoadMore() {
        presenter.incrementPage()
    }

    /**
     * The state argument is not used here; paging state reaches the adapter only through
     * showPagingState.
     */
    override fun showItems(data: List<Performer>, state: BaseDataPresenter.LoadState) {
        adapter.setPerformers(data)
    }

    /**
     * An empty result stops both the refresh spinner and the list's loading indicator.
     */
    override fun showEmpty() {
        swipeRefreshLayout.isRefreshing = false
        recyclerView.hideLoading()
    }

    /**
     * Item errors are only logged; the list and the spinner are left as they are.
     */
    override fun showItemsError(error: Throwable, state: BaseDataPresenter.LoadState) {
        Logger.d(error)
    }

    /**
     * Null performers from the like callback are ignored.
     */
    override fun onItemLikeChanged(performer: Performer?, checked: Boolean) {
        performer?.let {
            presenter.setFollowState(it, checked)
        }
    }

    /**
     * Hands the response to the pagination list, then stops the refresh spinner.
     */
    override fun showResponse(response: PerformerModelResponse) {
        recyclerView.onPageLoaded(response)
        swipeRefreshLayout.isRefreshing = false
    }

    /**
     * Pauses the pagination list's loading and leaves the refresh spinner alone.
     */
    override fun hideRefresh() {
        recyclerView.pauseLoading()
    }

    /**
     * Read once in onCreate to set the adapter's row layout; subclasses override it to use another
     * layout.
     */
    protected open val layoutResource = LayoutRes.performerItem

    /**
     * A dialog appears only when following, with the setting on and the fragment attached; its
     * button turns the setting off. Unfollowing shows nothing.
     */
    override fun setFollowing(item: Performer, follows: Boolean) {
        if (presenter.isSettingOn() && context != null) {
            if (follows) {
                AlertDialog.Builder(
                    context!!,
                    StyleRes.alertDialogTheme
                )
                    .setTitle(StringRes.followDialogTitle)
                    .setMessage(StringRes.followDialogMessage)
                    .setPositiveButton(StringRes.dialogButton) { dialog: DialogInterface, i: Int ->
                        onConfirmRemove(
                            dialog,
                            i
                        )
                    }
                    .show()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With arguments, the presenter reads them together with any saved state and tracks the
        // opening. Without arguments, it refreshes only on a fresh start, not after recreation.
        if (arguments != null) {
            presenter.loadArguments(savedInstanceState, arguments!!)
            activity?.let {
                presenter.trackEventListOpened(it)
            }
        } else if (savedInstanceState == null) {
            presenter.refreshAll()
        }
        // Built after the presenter calls, because it reads layoutResource, which a subclass may
        // compute from the presenter.
        adapter = PerformerAdapter(this@PerformerListFragment)
        adapter.layoutRes = layoutResource
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment machinery attaches the returned view itself.
        return inflater.inflate(LayoutRes.performerList, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView = view.findViewById(ViewIdRes.recyclerView)
        swipeRefreshLayout = view.findViewById(ViewIdRes.swipeRefreshLayout)
        // Both views must be found before setUpRecyclerView runs, since it uses both.
        setUpRecyclerView()
        // Row clicks are handled through ItemClickSupport attached to the recycler view, not by
        // listeners on each holder.
        ItemClickSupport.attach(recyclerView).setOnItemClickListener { recyclerView, position, v ->
            onPerformerClick(
                recyclerView,
                position,
                v
            )
        }
    }

    /**
     * Starting a load scrolls smoothly to the top, while finishing jumps there at once.
     */
    override fun setLoading(loading: Boolean) {
        if (loading) recyclerView.smoothScrollToPosition(0)
        else recyclerView.scrollToPosition(0)
    }

    /**
     * The dialog shows a fixed message rather than anything from the given performer, and its only
     * button dismisses it.
     */
    override fun showPerformerDetails(performer: Performer) {
        context?.let {
            AlertDialog.Builder(it, StyleRes.alertDialogTheme)
                .setMessage(StringRes.performerDialogMessage)
                .setPositiveButton(StringRes.dialogButton) { dialog: DialogInterface, i: Int ->
                    onDismissDialog(
                        dialog,
                        i
                    )
                }
                .show()
        }
    }

    override fun showPagingState(state: BaseDataPresenter.LoadState) {
        adapter.state = state
    }

    override fun showPerformerUpdate(performer: Performer) {
        // Starts the activity with request code 122; the adapter scrolls to the performer right
        // away, without waiting for a result.
        startActivityForResult(
            IntentFactory.resourceIntent(
                requireContext(),
                StringRes.performerUpdateTitle
            ), 122
        )
        adapter.scrollToPerformer(performer)
    }

    /**
     * On a load error the list shows its loading state again and the refresh spinner stops.
     */
    public override fun showLoadError(error: Throwable) {
        recyclerView.showLoading()
        swipeRefreshLayout.isRefreshing = false
    }
}
