/*
 * Holds the current filter choice (category, time range, ordering, picked date and selected
 * genres) and feeds tab and order lists to a FilterView. restoreState() or onCreate() reads a
 * DataFilter stored under "filter" and copies it into the fields. restoreState() then registers
 * and starts three restartable chains: remote categories mapped to tabs, local schedule tabs, and
 * a fixed list of orders marked by the current ordering. Each chain hands its latest result to the
 * view through Delivery.split. selectOrder() and reset() change the fields and restart chains by
 * id, so they expect those chains to be registered first; onSaveViewState() writes the fields back
 * as a DataFilter.
 */
package app.filter

import android.content.Context
import android.os.Bundle
import app.R
import app.config.ApiService
import app.core.FiltrationCategoryRepository
import app.event.view.FilterView
import app.eventfilter.EventFilterFragment
import app.model.DateRange
import app.presenter.BasePresenter
import app.util.FilterTabs
import adapter.CategoryAdapter
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import di.component.Injector as DiComponent
import io.reactivex.functions.Consumer
import javax.inject.Inject
import nucleus5.presenter.delivery.Delivery
import net.zalrenia.core.domain.exception.UserNotLoggedException
import net.zalrenia.core.domain.model.Category
import net.zalrenia.core.domain.model.DataFilter
import net.zalrenia.core.domain.model.FilterOrder
import net.zalrenia.core.domain.model.FilterTab
import storage.SettingsStore
import storage.UserStore

class FilterPresenter : BasePresenter<FilterView>() {

    @Inject
    lateinit var context: Context
    @Inject
    lateinit var settings: SettingsStore
    @Inject
    lateinit var user: UserStore
    @Inject
    lateinit var tracker: ApiService
    @Inject
    lateinit var repository: FiltrationCategoryRepository
    /**
     * Changed only through setPickedDate(), which also pushes the new value to the view.
     */
    private var pickedDate: DateRange? = null
    private var category: Category? = null

    private var time: String = TIME_ALL
    private var ordering: String = ORDERING_POPULAR

    /**
     * Its selected list becomes the selectedGenres of every filter built by createFilter().
     */
    val genreSelection = CategoryAdapter()

    /**
     * Builds a fresh list on each read; only the orders chain sets the entries' selected flags
     * from the current ordering.
     */
    val orders: List<FilterOrder>
        get() = buildOrders()

    init {
        // Injection runs at construction, so the lateinit fields are set before any other method
        // can use them.
        DiComponent.get().inject(this)
    }

    private fun loadRemoteCategories() {
        // The factory lambda runs again on every start(), so each restart builds a new
        // subscription.
        restartable(RESTARTABLE_REMOTE) { buildCategoriesChain(this) }
        start(RESTARTABLE_REMOTE)
    }

    private fun buildCategoriesChain(presenter: FilterPresenter): Disposable {
        return presenter.repository.observeCategories()
                .map { list -> presenter.mapCategoriesToTabs(list) }
                .compose(presenter.observableMain())
                .compose(presenter.deliverLatestCache())
                .subscribe({ delivery -> subscribeCategories(presenter, delivery) }, { presenter.logError(it) })
    }

    private fun subscribeCategories(presenter: FilterPresenter, delivery: Delivery<FilterView, List<FilterTab>>) {
        // Each delivery reaches the view either as tabs, with the current category, or as an error
        // that is only printed.
        delivery.split({ view, list -> presenter.showTabs(view, list) }, { view, error -> presenter.logTabsError(view, error) })
    }

    private fun loadLocalCategories(context: Context) {
        restartable(RESTARTABLE_LOCAL) { buildLocalChain(this, context) }
        start(RESTARTABLE_LOCAL)
    }

    private fun buildLocalChain(presenter: FilterPresenter, context: Context): Disposable {
        return Observable.fromCallable { loadCategoriesFrom(context) }
                .compose(presenter.observableMain())
                .compose(presenter.deliverLatestCache())
                .subscribe({ delivery -> subscribeLocalCategories(presenter, delivery) }, { presenter.logError(it) })
    }

    private fun loadCategoriesFrom(context: Context): List<FilterTab> {
        return FilterTabs.getScheduleTabs(context)
    }

    private fun subscribeLocalCategories(presenter: FilterPresenter, delivery: Delivery<FilterView, List<FilterTab>>) {
        delivery.split({ view, list -> presenter.showTabsWithTime(view, list) }, { view, error -> presenter.logTabsError(view, error) })
    }

    private fun loadOrders() {
        restartable(RESTARTABLE_ORDERS) { buildOrdersChain(this) }
        start(RESTARTABLE_ORDERS)
    }

    private fun buildOrdersChain(presenter: FilterPresenter): Disposable {
        // Rebuilt on each start(RESTARTABLE_ORDERS), so the list always reflects the ordering at
        // restart time.
        return Observable.fromCallable { fetchOrders(presenter) }
                .doOnNext { list -> applyTag(presenter, list) }
                .compose(presenter.observableMain())
                .compose(presenter.deliverLatestCache())
                .subscribe({ delivery -> subscribeOrders(presenter, delivery) }, { presenter.logError(it) })
    }

    private fun fetchOrders(presenter: FilterPresenter): List<FilterOrder> {
        return presenter.buildOrders()
    }

    private fun applyTag(presenter: FilterPresenter, list: List<FilterOrder>) {
        presenter.applyOrdering(list, presenter.ordering)
    }

    private fun subscribeOrders(presenter: FilterPresenter, delivery: Delivery<FilterView, List<FilterOrder>>) {
        delivery.split({ view, list -> presenter.showOrders(view, list) }, { view, error -> presenter.logOrdersError(view, error) })
    }

    // Pushes the picked date to the view on the main thread
    private fun subscribePickedDate(pickedDate: DateRange?) {
        // Each call adds a new subscription. The consumer holds the date passed in, not a
        // reference to the field.
        addDisposable(BasePresenter.viewChain(this)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(PickedDateConsumer(pickedDate), { logError(it) })
        )
    }

    fun noOp() {}

    private fun applyOrdering(list: List<FilterOrder>, tag: String) {
        for (order in list) {
            // If the tag matches none of the five constants, no entry is selected.
            order.selected = order.tag == tag
        }
    }

    private fun logOrdersError(view: FilterView, error: Throwable) {
        error.printStackTrace()
    }

    private fun showOrders(view: FilterView, list: List<FilterOrder>) {
        view.showOrders(list)
    }

    private fun logTabsError(view: FilterView, error: Throwable) {
        error.printStackTrace()
    }

    /**
     * The defaults read the current fields, so createFilter() with no arguments captures the whole
     * present state.
     */
    fun createFilter(
            category: Category? = this.category,
            time: String = this.time,
            sort: String = this.ordering,
            selectedGenres: List<Category> = genreSelection.selected
    ): DataFilter {
        // The picked date always comes from the field and cannot be overridden by an argument.
        return DataFilter(category, time, sort, pickedDate, selectedGenres)
    }

    private fun applyFilter(filter: DataFilter) {
        this.category = filter.category
        this.ordering = filter.ordering
        this.time = filter.time
        this.setPickedDate(filter.pickedDate)
        // A null genre list becomes empty. toMutableList() gives the adapter its own copy, so
        // later edits don't change the filter object.
        genreSelection.selected = (filter.selectedGenres ?: emptyList()).toMutableList()
    }

    private fun showTabs(view: FilterView, list: List<FilterTab>) {
        view.showCategoryTabs(list, category)
    }

    private fun mapCategoriesToTabs(list: List<Category>): List<FilterTab> {
        // Each category becomes one tab that keeps the category as its data and uses its name as
        // the title.
        return list.map { category ->
            FilterTab().apply {
                this.data = category
                this.title = category.name
            }
        }
    }

    private fun buildOrders(): List<FilterOrder> {
        // Five orders in a fixed display order; their labels come from string resources on every
        // call.
        return listOf(
                FilterOrder(context.getString(R.string.filter_order_by_popularity), ORDERING_POPULAR, true),
                FilterOrder(context.getString(R.string.filter_order_by_office), ORDERING_RECOMMENDED),
                FilterOrder(context.getString(R.string.filter_order_by_friends), ORDERING_BY_FRIENDS),
                FilterOrder(context.getString(R.string.filter_order_by_happening), ORDERING_BY_START),
                FilterOrder(context.getString(R.string.filter_order_by_added), ORDERING_NEW)
        )
    }

    private fun showTabsWithTime(view: FilterView, list: List<FilterTab>) {
        view.showDatesLoaded(list, time)
    }

    @Throws(UserNotLoggedException::class)
    fun selectOrder(filterOrder: FilterOrder) {
        when {
            // Choosing the friends ordering while logged out throws before any field changes, so
            // the previous ordering remains.
            filterOrder.tag == ORDERING_BY_FRIENDS && !user.isLogged() -> {
                throw UserNotLoggedException()
            }
            else -> {
                this.ordering = filterOrder.tag
                // Restarting the orders chain marks the newly chosen tag as selected and
                // redelivers the list.
                start(RESTARTABLE_ORDERS)
            }
        }
    }

    fun restoreState(context: Context?, bundle: Bundle?, state: Bundle?) {
        // Fragment arguments take precedence over saved state. If both are null, a default
        // DataFilter is applied.
        val restoreState = bundle ?: state
        val parcelable: DataFilter? = restoreState?.getParcelable(ARG_FILTER)

        applyFilter(parcelable ?: DataFilter())

        // With a null context, the filter is still applied but no chain is registered or started.
        context?.let {
            // Loading is skipped when shouldSkipRestore(bundle) is true, which leaves the
            // restartables unregistered.
            if (!shouldSkipRestore(bundle)) {
                loadRemoteCategories()
                loadLocalCategories(it)
                loadOrders()
            }
        }
    }

    fun reset() {
        // Goes back to popular ordering, all times, no category and no genres; the picked date is
        // left as it is.
        ordering = ORDERING_POPULAR
        time = TIME_ALL
        category = null
        genreSelection.selected = arrayListOf()
        start(RESTARTABLE_ORDERS)
        start(RESTARTABLE_LOCAL)
        start(RESTARTABLE_REMOTE)
    }

    fun saveFilterToArguments(arguments: Bundle, category: Category?, timeSelected: String, selectedOrdering: String) {
        // Takes the category, time and ordering from the caller, and the genres and picked date
        // from the presenter.
        arguments.putParcelable(ARG_FILTER, createFilter(category, timeSelected, selectedOrdering, genreSelection.selected))
    }

    fun setSettingFlag(enabled: Boolean) {
        settings.setFilterTooltip(enabled)
    }

    fun getPickedDate(): DateRange? {
        return pickedDate
    }

    fun setPickedDate(pickedDate: DateRange?) {
        this.pickedDate = pickedDate
        subscribePickedDate(pickedDate)
    }

    fun setCategory(category: Category?) {
        this.category = category
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // Nothing is applied when there is no saved bundle; restoreState() covers the first start.
        bundle?.let {
            val parcelable: DataFilter = bundle.getParcelable(ARG_FILTER) ?: DataFilter()
            applyFilter(parcelable)
        }
    }

    override fun onSaveViewState(state: Bundle) {
        // Stored under the same key that onCreate() and restoreState() read back.
        state.putParcelable(ARG_FILTER, this.createFilter())
        super.onSaveViewState(state)
    }

    fun isSettingEnabled(): Boolean {
        return settings.isFilterTooltip()
    }

    companion object FilterFragmentFactory {

        /**
         * Distinct ids, so each chain can be started on its own.
         */
        private val RESTARTABLE_REMOTE: Int = 102

        private val RESTARTABLE_LOCAL: Int = 101

        private val RESTARTABLE_ORDERS: Int = 100

        /**
         * The single key shared by fragment arguments, saved view state and newInstance().
         */
        private val ARG_FILTER: String = "filter"

        private val ORDERING_BY_START: String = "ORDER_BY_START"

        private val ORDERING_BY_FRIENDS: String = "ORDER_BY_FRIENDS"

        private val ORDERING_NEW: String = "NEWLY_ANNOUNCED"

        private val TIME_ALL: String = "SCHEDULE_ALL_TIME"

        private val ORDERING_RECOMMENDED: String = "RECOMMENDED"

        private val ORDERING_POPULAR: String = "POPULAR"

        fun newInstance(filter: DataFilter): EventFilterFragment {
            // Puts the filter under ARG_FILTER, where restoreState() looks for it first.
            val bundle = Bundle().apply { putParcelable(ARG_FILTER, filter) }
            return EventFilterFragment().apply { arguments = bundle }
        }
    }

    class PickedDateConsumer<T>(private val pickedDate: DateRange?) : Consumer<T> {
        /**
         * The emitted item is cast to FilterView and shown the date captured when the consumer was
         * created.
         */
        override fun accept(t: T) {
            (t as FilterView).showFilterChanged(pickedDate)
        }
    }

}
