/*
 * A fragment that shows event summaries in a sectioned list, bound by @PresenterBinding to an
 * InnerEventListFragment presenter. In onActivityCreated the presenter loads the schedule from the
 * arguments and saved state, then pushes the results to showEvents, which passes them to the
 * SectionedAdapter. Tapping an item with a sale id opens its scheduled item screen. The toolbar
 * shows the events title with an up arrow that closes the activity.
 */
package app.eventfilter

import adapter.SectionedAdapter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.ActionBar
import androidx.recyclerview.widget.LinearLayoutManager
import app.R
import app.deeplink.IntentFactory
import app.event.view.EventListView
import app.model.EventSummary
import app.schedule.InnerEventListFragment
import app.ui.viewholder.ValueListener
import kotlinx.android.synthetic.main.view_list.*
import mvp.PresenterBinding
import divider.DividerDecoration
import ui.fragment.BaseMvpFragment

@PresenterBinding(InnerEventListFragment::class)
class EventsFragment : BaseMvpFragment<InnerEventListFragment>(), EventListView, ValueListener<EventSummary> {

    override val toolbarTitle: CharSequence?
        get() = getString(R.string.events)

    override fun onActionBarReady(ab: ActionBar) {
        ab.setDisplayHomeAsUpEnabled(true)
    }

    /**
     * Built when the fragment is constructed, with this fragment as the listener, so item taps
     * arrive in accept.
     */
    private var adapter = SectionedAdapter(false, this)

    override fun accept(item: EventSummary) {
        // Items with a null saleId are ignored; otherwise saleId and scheduleId build the intent.
        item.saleId?.apply {
            startActivity(IntentFactory.scheduledItemIntent(requireContext(), this, item.scheduleId))
        }
    }

    override fun showEvents(events: List<EventSummary>) {
        adapter.setSections(events, null)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.view_list, container, false)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow finishes the host activity instead of popping the fragment; other items go
        // to the default handling.
        return if (item.itemId == android.R.id.home) {
            activity?.finish()
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    override fun showEmptyState() {
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Runs after onViewCreated, so the adapter is already attached when results come back.
        presenter.loadSchedule(arguments, savedInstanceState, requireActivity())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        recyclerView.apply {
            adapter = this@EventsFragment.adapter
            layoutManager = LinearLayoutManager(this@EventsFragment.context)
            addItemDecoration(DividerDecoration.Builder(this@EventsFragment.context)
                .drawableRes(R.drawable.divider_event_list)
                .heightRes(R.dimen.divider_height)
                .build())
        }
    }
}
