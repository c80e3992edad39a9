/*
 * Shows a list of filter options in a RecyclerView and opens a screen when one is tapped. The
 * presenter is initialized in onCreate from the saved state, and onViewCreated then builds the
 * adapter, the divider and the click listener. showFilters swaps the adapter's options, and
 * onItemClick picks the action from the tapped option's type. onRefresh goes through the
 * presenter's filter source rather than through the adapter.
 */
package app.feed2

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.ActionBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.account.FilterPresenter
import app.adapter.FilterMenuAdapter
import app.deeplink.IntentFactory
import app.ids.ColorIds2
import app.ids.LayoutIds
import app.ids.StringIds
import app.ids.ViewIds
import mvp.PresenterBinding
import app.mvp.views.FilterView
import divider.DividerDecoration
import recycler.ItemClickSupport
import logging.Logger
import net.zalrenia.core.domain.model.FilterEvent
import net.zalrenia.core.domain.model.FilterHeader
import net.zalrenia.core.domain.model.FilterOption
import net.zalrenia.core.domain.model.FilterTab
import ui.fragment.BaseMvpFragment
import ui.fragment.TabContent

@PresenterBinding(FilterPresenter::class)
class FilterMenuFragment : BaseMvpFragment<FilterPresenter>(), FilterView, TabContent {

	lateinit var adapter: FilterMenuAdapter

	/**
	 * Looked up through requireView on every access, so it throws when read before the view is
	 * created or after it is destroyed.
	 */
	private val rv: RecyclerView
		get() = requireView().findViewById(ViewIds.rv)

	companion object {
		fun newInstance() = FilterMenuFragment()
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		runWithContext { presenter.initialize(it, savedInstanceState) }
	}

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View = inflater.inflate(LayoutIds.filterMenu, container, false)

	override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
		super.onViewCreated(view, savedInstanceState)
		// The adapter is lateinit, so a showFilters call before this line throws
		// UninitializedPropertyAccessException.
		adapter = FilterMenuAdapter(requireContext())
		rv.layoutManager = LinearLayoutManager(context)
		rv.adapter = adapter
		rv.setHasFixedSize(true)
		// Whether a divider is drawn is decided per position by isFullSpanItem.
		rv.addItemDecoration(DividerDecoration.Builder(context)
				.size(StringIds.stringIdC)
				.margin(StringIds.stringIdB)
				.visibilityProvider { position, parent -> isFullSpanItem(position, parent) }
				.color(ColorIds2.divider)
				.build())
		ItemClickSupport.addTo(rv).setOnItemClickListener { recyclerView, position, v -> onItemClick(recyclerView, position, v) }
	}

	/**
	 * True for a header row and for the row just before a header. For example, with headers at 0
	 * and 3, positions 0, 2 and 3 return true. The itemCount bound stops the lookup from going
	 * past the last item.
	 */
	private fun isFullSpanItem(position: Int, parent: RecyclerView): Boolean {
		val currentHeader = adapter.isHeaderPosition(position)
		val nextHeader = position + 1 < adapter.itemCount && adapter.isHeaderPosition(position + 1)
		return currentHeader || nextHeader
	}

	private fun onItemClick(recyclerView: RecyclerView, position: Int, v: View) {
		// Options are indexed by adapter position. A header tap only logs.
		val option = adapter.options[position]
		runWithContext { context ->
			when (option) {
				is FilterTab -> {
					// tabIntent may return null, and then nothing is started.
					val intent: Intent? = presenter.tabIntent(context, option)
					if (intent != null) startActivity(intent)
				}
				is FilterHeader -> Logger.debug("Clicked header")
				is FilterEvent -> when (option.type) {
					// A type of 1 opens the item root screen, and any other value opens the event
					// screen.
					1 -> startActivity(IntentFactory.itemRootIntent(context))
					else -> startActivity(IntentFactory.eventIntent(context))
				}
			}
		}
	}

	override fun showFilters(options: List<FilterOption>) {
		adapter.options = options
	}

	override fun onDestroyView() {
		super.onDestroyView()
	}

	override fun onScrollToTop() {}

	override fun clearViewCache() {}

	override fun onRefresh() {
		presenter.filterSource().refresh()
	}

	override fun onActionBarReady(ab: ActionBar) {}

	override val toolbarTitle: CharSequence? get() = null

}
