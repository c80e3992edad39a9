/*
 * Builds the filter menu's rows and turns a tapped tab into an intent. initialize registers the
 * filter chain under a restartable id. The chain watches the stored categories, maps each list to
 * rows and delivers the latest rows to the view, so a new category list redraws the menu.
 * FilterSource.refresh starts the same chain again. The context stored in initialize is read while
 * the rows are built, so initialize must run before any refresh.
 */
package app.account

import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.core.FiltrationCategoryRepository
import app.deeplink.IntentFactory
import app.mvp.views.FilterView
import app.presenter.BasePresenter
import io.reactivex.disposables.Disposable
import net.zalrenia.core.CoreApp
import net.zalrenia.core.domain.model.Category
import net.zalrenia.core.domain.model.DataFilter
import net.zalrenia.core.domain.model.EventQuery
import net.zalrenia.core.domain.model.FilterHeader
import net.zalrenia.core.domain.model.FilterOption
import net.zalrenia.core.domain.model.FilterTab
import app.R
import app.util.FilterTabs

/**
 * Presenter of the filter menu tab (FilterMenuFragment): under headers, the stored filtration
 * categories, the time tabs (FilterTabs.getScheduleTabs but the calendar, which needs picked dates)
 * and the tag tabs (FilterTabs.getDiscoverTabs); a tab opens the event list of its category, time
 * (DataFilter.time) or tag (EventQuery.tag).
 */
class FilterPresenter : BasePresenter<FilterView>() {

    private val repository: FiltrationCategoryRepository = CoreApp.appComponent().filtrationCategoryRepository()

    private val source = FilterSource()

    private lateinit var context: Context

    /**
     * Registers the filter chain; it starts at once on a fresh screen and is restarted by the
     * presenter itself when restored.
     */
    fun initialize(context: Context, savedInstanceState: Bundle?) {
        // Only the application context is kept, so the presenter does not hold on to the screen's
        // activity.
        this.context = context.applicationContext
        restartable(RESTARTABLE_FILTERS) { buildFiltersChain() }
        if (savedInstanceState == null) {
            start(RESTARTABLE_FILTERS)
        }
    }

    fun filterSource(): FilterSource = source

    /**
     * The event list of the tab's category, time ("SCHEDULE_..." data) or tag (other data, null for
     * all). The query's tag and time are given as EventQuery.dataFilter reads the stored positions
     * back.
     */
    fun tabIntent(context: Context, tab: FilterTab): Intent? {
        val data = tab.data
        // The first matching branch wins. For example, "SCHEDULE_ALL_TIME" gives a time filter,
        // null gives the tag query "POPULAR", and data that is neither a Category, a String nor
        // null throws ClassCastException at the cast.
        return when {
            data is Category -> IntentFactory.filterIntent(context, DataFilter(category = data))
            data is String && data.startsWith("SCHEDULE_") -> IntentFactory.filterIntent(context, DataFilter(time = data))
            else -> IntentFactory.queryIntent(context, EventQuery(tag = data as String? ?: "POPULAR", categoryTitle = tab.title, timeTag = "SCHEDULE_ALL_TIME"))
        }
    }

    private fun buildFiltersChain(): Disposable {
        return repository.observeCategories()
                .map { list -> toOptions(list) }
                .compose(observableMain())
                .compose(deliverLatestCache())
                .subscribe({ delivery ->
                    delivery.split({ view, options -> view.showFilters(options) }, { _, error -> logError(error) })
                }, { logError(it) })
    }

    private fun toOptions(list: List<Category>): List<FilterOption> {
        // Rows come in a fixed order: categories header, one tab per category, time header, the
        // schedule tabs without the calendar, discover header, then discover tabs that depend on
        // whether the user is logged in. An empty category list still yields all three headers.
        return listOf(FilterHeader(R.string.filter_menu_categories)) + list.map { category ->
            FilterTab().apply {
                this.data = category
                this.title = category.name
            }
        } + FilterHeader(R.string.filter_menu_time) + FilterTabs.getScheduleTabs(context).filter { it.data != "SCHEDULE_CALENDAR" } +
                FilterHeader(R.string.filter_menu_discover) + FilterTabs.getDiscoverTabs(context, CoreApp.appComponent().userStore().isLogged())
    }

    /**
     * The menu's data source; refresh re-runs the filter chain.
     */
    inner class FilterSource {
        fun refresh() {
            // Uses the same start call as initialize, so the rows are rebuilt from the repository.
            start(RESTARTABLE_FILTERS)
        }
    }

    companion object {
        /**
         * Ties restartable and start to the same chain; every call that runs the filters must use
         * this id.
         */
        private const val RESTARTABLE_FILTERS = 1
    }
}
