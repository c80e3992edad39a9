/*
 * onViewCreated wires up the list, swipe-to-refresh, dividers and click handling, then passes the
 * activity to TicketsPresenter. From then on the presenter drives the screen through PurchaseView:
 * showPurchase fills the adapter, and onPurchaseCompleted or onPurchaseFailed ends a refresh. A
 * pull sets the list's loading flag and calls presenter.refresh, so one of those two callbacks
 * must follow to clear both the spinner and the flag.
 */
package net.zalrenia.app.feed2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.account.TicketsPresenter
import app.adapter.PurchaseAdapter
import app.deeplink.IntentFactory
import app.mvp.views.PurchaseView
import dialog.ErrorDialogFragment
import divider.DividerDecoration
import mvp.PresenterBinding
import net.zalrenia.app.R
import net.zalrenia.core.domain.model.DataFilter
import net.zalrenia.core.domain.model.PurchaseWrapper
import net.zalrenia.core.ui.widget.EmptyRecyclerView
import net.zalrenia.core.ui.widget.SmoothLinearLayoutManager
import recycler.ItemClickSupport
import ui.fragment.BaseMvpFragment

/**
 * The tickets tab of the main screen: the user's purchases in three sections (current tickets,
 * reservations, past tickets), the list MyTicketsActivity shows, inside the main screen's own
 * toolbar instead of a second one.
 */
@PresenterBinding(TicketsPresenter::class)
class TicketsFragment : BaseMvpFragment<TicketsPresenter>(), PurchaseView, ItemClickSupport.OnItemClickListener {

    /**
     * These three lateinit fields are set in onViewCreated; a presenter callback arriving before
     * that would throw UninitializedPropertyAccessException.
     */
    private lateinit var adapter: PurchaseAdapter
    private lateinit var recyclerView: EmptyRecyclerView
    private lateinit var swipeRefresh: SwipeRefreshLayout

    override val toolbarTitle: CharSequence?
        get() = getString(R.string.my_tickets)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.activity_my_tickets, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The main screen's toolbar is the title bar of every tab.
        view.findViewById<Toolbar>(R.id.toolbar).visibility = View.GONE

        swipeRefresh = view.findViewById(R.id.swipe_refresh)
        // The listener reads recyclerView, which is assigned further down. This works because the
        // lambda only runs on a later pull.
        swipeRefresh.setOnRefreshListener {
            // Cleared again in onPurchaseCompleted or onPurchaseFailed.
            recyclerView.loading = true
            presenter.refresh()
        }

        // The three section titles are passed in this order.
        adapter = PurchaseAdapter(
                getString(R.string.actual_tickets),
                getString(R.string.reservations),
                getString(R.string.old_tickets))

        recyclerView = view.findViewById(R.id.recycler_view)
        recyclerView.emptyView = view.findViewById<ConstraintLayout>(R.id.empty_view)
        recyclerView.layoutManager = SmoothLinearLayoutManager(requireContext())
        // The divider predicate below reads item types from this adapter. With types [2, 0, 0, 2,
        // 0], positions 0 (a section), 2 (the row before a section) and 3 get dividers. The pos +
        // 1 < itemCount check stops position 4 from asking for the type of position 5, which does
        // not exist.
        recyclerView.adapter = adapter
        // Divider after a section row or before one, as in MyTicketsActivity.
        recyclerView.addItemDecoration(DividerDecoration
                .Builder(requireContext())
                .setSectionPredicate { pos, _ ->
                    adapter.getItemViewType(pos) == VIEW_TYPE_SECTION ||
                            pos + 1 < adapter.itemCount &&
                            adapter.getItemViewType(pos + 1) == VIEW_TYPE_SECTION
                }
                .setDivider(R.dimen.divider_height)
                .setLeftInset(R.color.divider)
                .setDrawLastItem()
                .build())
        ItemClickSupport.addTo(recyclerView).setOnItemClickListener(this)

        // This runs after the adapter and list are in place, so a showPurchase delivered during
        // this call already finds them.
        presenter.handleActivity(requireActivity(), savedInstanceState)

        view.findViewById<Button>(R.id.browse_button).setOnClickListener {
            startActivity(IntentFactory.filterIntent(requireContext(), DataFilter()))
        }
    }

    override fun onItemClick(recyclerView: RecyclerView, position: Int, v: View) {
        // A ClassCastException from getPurchase (a section row) is swallowed, so such clicks do
        // nothing.
        try {
            val purchaseItem = adapter.getPurchase(position)
            // Only purchase rows reach this line, and the presenter builds the intent from that
            // item.
            startActivity(presenter.createPurchaseIntent(requireContext(), purchaseItem))
        } catch (e: ClassCastException) {
        }
    }

    override fun showPurchaseLoading() {
        // Shows ErrorDialogFragment with the tickets_error text under the tag ErrorDialogFragment.
        // requireFragmentManager throws IllegalStateException if the fragment is not attached.
        ErrorDialogFragment.newInstance(R.string.tickets_error).show(requireFragmentManager(), "ErrorDialogFragment")
    }

    override fun onPurchaseCompleted() {
        // Same reset as onPurchaseFailed: stops the swipe spinner and clears the loading flag that
        // a pull set.
        swipeRefresh.isRefreshing = false
        recyclerView.loading = false
    }

    override fun onPurchaseFailed() {
        swipeRefresh.isRefreshing = false
        recyclerView.loading = false
    }

    override fun showPurchase(purchases: PurchaseWrapper) {
        adapter.setPurchases(purchases)
    }

    /**
     * VIEW_TYPE_SECTION must equal the view type that PurchaseAdapter gives section rows, or the
     * dividers land in the wrong places.
     */
    companion object {
        // Adapter view type of a section item
        private const val VIEW_TYPE_SECTION = 2

        fun newInstance(): TicketsFragment = TicketsFragment()
    }
}
