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
import net.zalrenia.core.domain.model.FilterOption
import net.zalrenia.core.domain.model.FilterTab

/**
 * Presenter of the filter menu tab (FilterMenuFragment): shows the stored filtration categories
 * as FilterTab rows; a tab opens the event list filtered by its category.
 */
class FilterPresenter : BasePresenter<FilterView>() {

    private val repository: FiltrationCategoryRepository = CoreApp.appComponent().filtrationCategoryRepository()

    private val source = FilterSource()

    /**
     * Registers the filter chain; it starts at once on a fresh screen and is restarted by the
     * presenter itself when restored.
     */
    fun initialize(context: Context, savedInstanceState: Bundle?) {
        restartable(RESTARTABLE_FILTERS) { buildFiltersChain() }
        if (savedInstanceState == null) {
            start(RESTARTABLE_FILTERS)
        }
    }

    fun filterSource(): FilterSource = source

    /**
     * The event list filtered by the tab's category; null when the tab holds no Category.
     */
    fun tabIntent(context: Context, tab: FilterTab): Intent? {
        val category = tab.data as? Category ?: return null
        return IntentFactory.filterIntent(context, DataFilter(category = category))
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
        return list.map { category ->
            FilterTab().apply {
                this.data = category
                this.title = category.name
            }
        }
    }

    /**
     * The menu's data source; refresh re-runs the filter chain.
     */
    inner class FilterSource {
        fun refresh() {
            start(RESTARTABLE_FILTERS)
        }
    }

    companion object {
        private const val RESTARTABLE_FILTERS = 1
    }
}
