/*
 * Lists the user's purchases in a sectioned list with pull-to-refresh, driven by TicketsPresenter
 * through the PurchaseView callbacks. onCreate sets up the toolbar, swipe refresh, adapter and
 * list before the presenter receives the activity, so presenter callbacks find the adapter and
 * list ready. A refresh sets the list's loading flag and asks the presenter to reload; completion
 * and failure both clear the spinner and that flag, and showPurchase hands the new data to the
 * adapter. Tapping a row asks the presenter for an intent for that purchase.
 */
package net.zalrenia.app.feature.all.ui.activity

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.Button
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.account.TicketsPresenter
import app.adapter.PurchaseAdapter
import divider.DividerDecoration
import app.deeplink.IntentFactory
import dialog.ErrorDialogFragment
import mvp.PresenterBinding
import net.zalrenia.core.domain.model.DataFilter
import net.zalrenia.core.domain.model.PurchaseWrapper
import net.zalrenia.core.ui.activity.PresenterActivity
import net.zalrenia.core.ui.widget.EmptyRecyclerView
import net.zalrenia.core.ui.widget.SmoothLinearLayoutManager
import recycler.ItemClickSupport
import resources.R
import app.util.android.setTitleRes
import app.mvp.views.PurchaseView

@PresenterBinding(TicketsPresenter::class)
class MyTicketsActivity : PresenterActivity<TicketsPresenter>(), PurchaseView,
        ItemClickSupport.OnItemClickListener {

    /**
     * Built with three labels, for actual tickets, reservations and old tickets.
     */
    private lateinit var adapter: PurchaseAdapter

    private lateinit var toolbar: Toolbar
    private lateinit var recyclerView: EmptyRecyclerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_my_tickets)

        setupToolbar()
        setupSwipeRefresh()

        adapter = PurchaseAdapter(
                getString(R.string.actual_tickets),
                getString(R.string.reservations),
                getString(R.string.old_tickets))

        recyclerView = findViewById<EmptyRecyclerView>(R.id.recycler_view)
        setupRecyclerView()

        // Must come after the adapter and list exist, because the presenter reports back through
        // the PurchaseView methods that use them.
        presenter.handleActivity(this, savedInstanceState)

        findViewById<Button>(R.id.browse_button).setOnClickListener {
            // Opens the filter screen with a default, empty DataFilter.
            startActivity(IntentFactory.filterIntent(this, DataFilter()))
        }
    }

    private fun setupRecyclerView() {
        // The empty view is shown by EmptyRecyclerView in place of the list when there are no
        // items.
        recyclerView.emptyView = findViewById<ConstraintLayout>(R.id.empty_view)
        recyclerView.layoutManager = SmoothLinearLayoutManager(this)
        recyclerView.adapter = adapter

        // Draws a divider at a section row and at the row just before a section; with view types
        // [2, a, b, 2], positions 0, 2 and 3 match, and the pos + 1 < itemCount check keeps the
        // last row from reading past the end.
        recyclerView.addItemDecoration(DividerDecoration
                .Builder(this)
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
    }

    override fun onItemClick(recyclerView: RecyclerView, position: Int, v: View) {
        try {
            // A ClassCastException while looking up or launching the tapped row is swallowed, so
            // that tap does nothing.
            val purchaseItem = adapter.getPurchase(position)
            startActivity(presenter.createPurchaseIntent(this, purchaseItem))
        } catch (e: ClassCastException) {
        }
    }

    override fun showPurchaseLoading() {
        // Shows the tickets_error dialog under a fixed tag.
        ErrorDialogFragment.FACTORY.newInstance(R.string.tickets_error).show(supportFragmentManager, "ErrorDialogFragment")
    }

    override fun onPurchaseCompleted() {
        findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing = false
        // Failure clears the same state as completion, so the spinner never stays on after a
        // reload.
        recyclerView.loading = false
    }

    override fun onPurchaseFailed() {
        findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).isRefreshing = false
        recyclerView.loading = false
    }

    override fun showPurchase(purchases: PurchaseWrapper) {
        adapter.setPurchases(purchases)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    /**
     * Setup swipe refresh handling
     */
    private fun setupSwipeRefresh() {

        // Set up onRefresh callback
        findViewById<SwipeRefreshLayout>(R.id.swipe_refresh).setOnRefreshListener {
            // The listener reads recyclerView only when a refresh fires, by which time onCreate
            // has assigned it.
            recyclerView.loading = true
            presenter.refresh()
        }
    }

    /**
     * Initialize toolbar with title and add back button
     */
    private fun setupToolbar() {
        toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)

        supportActionBar?.run {
            setTitleRes(R.string.my_tickets)
            setDisplayHomeAsUpEnabled(true)
        }
    }

    /**
     * VIEW_TYPE_SECTION is compared with adapter.getItemViewType in the divider predicate.
     */
    companion object {
        // Adapter view type of a section item
        private const val VIEW_TYPE_SECTION = 2
    }
}
