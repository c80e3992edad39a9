/*
 * Drives an event filter screen with three controls: category tabs, time tabs and a list of sort
 * orders, plus a genre strip whose adapter belongs to the presenter. The presenter pushes data in
 * through the FilterView callbacks, and tab clicks report back through presenter.setCategory,
 * setPickedDate and selectOrder. Time tab position 6 swaps the filter panel for a range date
 * picker, and back restores the last other time tab. The apply button reads the selected tabs and
 * order, asks the presenter for a filter and hands it to the host EventListActivity. A one-second
 * delayed tooltip is shown while the presenter's setting is enabled.
 */
package app.eventfilter

import adapter.FilterOrderAdapter
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.deeplink.IntentFactory
import app.event.view.FilterView
import app.filter.FilterPresenter
import app.model.DateRange
import app.util.CollectionUtils
import app.util.TextFormats
import app.util.android.getTypefaceByStyle
import app.util.android.scrollToSelectedTabOnPreDraw
import com.google.android.material.tabs.TabLayout
import com.jaltetro.randedatepicker.RangeDatePickerView
import divider.DividerDecoration
import recycler.ItemClickSupport
import mvp.PresenterBinding
import net.zalrenia.app.feature.event.ui.activity.EventListActivity
import net.zalrenia.core.domain.exception.UserNotLoggedException
import net.zalrenia.core.domain.model.Category
import net.zalrenia.core.domain.model.FilterOrder
import net.zalrenia.core.domain.model.FilterTab
import net.zalrenia.core.ui.widget.QuickMenuSheet
import resources.Dimens
import resources.Drawables
import resources.Layouts
import resources.Strings
import resources.ViewIds
import tooltip.TooltipListener
import ui.fragment.BaseMvpFragment
import ui2.ItemAdapter
import java.util.Date

@PresenterBinding(FilterPresenter::class)
class EventFilterFragment : BaseMvpFragment<FilterPresenter>(), FilterView, TooltipListener {

    /**
     * Assigned in setupFilterOrders during onViewCreated, so showOrders, applyFilter and saveState
     * must not run before the view is set up, or this throws UninitializedPropertyAccessException.
     */
    private lateinit var filterOrderAdapter: FilterOrderAdapter
    /**
     * True when the last loaded time tabs selected "SCHEDULE_CALENDAR"; while true, selecting
     * position 6 does not open the picker, only reselecting it does.
     */
    private var calendarSelected: Boolean = false
    private var selectedTab = 0
    /**
     * Created anew on each resume that schedules a tip.
     */
    private var handler2: Handler? = null
    private var pendingTab: Int? = null // Last selected time tab, restored when the calendar is closed with back

    private val dateFormat = TextFormats.getDateFormat()

    override val toolbarTitle: CharSequence
        get() = getString(Strings.filter_title)

    override fun shouldShowBackButton(): Boolean {
        // When the calendar panel is showing, back closes it instead of leaving the screen;
        // returning false keeps the fragment in place.
        val calendarPicker: FrameLayout = requireView().findViewById(ViewIds.calendarContainer)
        if (calendarPicker.visibility == View.VISIBLE) {
            // Reselect the previously selected time tab when leaving the calendar
            val tabCheck = pendingTab
                ?.takeIf { it >= 0 && it < requireView().findViewById<TabLayout>(ViewIds.timeTab).tabCount }
            // pendingTab is null until a time tab other than the picker tab has been selected, and
            // an index outside the current tab count is ignored, so the time tab is then left as
            // it is.
            if (tabCheck != null)
            {
                requireView().findViewById<TabLayout>(ViewIds.timeTab).getTabAt(tabCheck)?.select()

                // Scroll to the newly selected time tab
                requireView().findViewById<TabLayout>(ViewIds.timeTab).scrollToSelectedTabOnPreDraw()
            }
            hideCalendar()
            return false
        }
        else
        {
            return super.shouldShowBackButton()
        }

    }

    override fun showCategoryTabs(categories: List<FilterTab>, selectedCategory: Category?) {
        // Empty or null input keeps the existing tabs untouched.
        if (CollectionUtils.isEmpty(categories)) return

        val items = categories.withIndex()

        requireView().findViewById<TabLayout>(ViewIds.categoryTab).removeAllTabs()
        for ((index, v) in items) {
            // A tab is selected when its Category id matches selectedCategory, or, when none is
            // given, when it is the first tab; if several ids match, each is passed to addTab as
            // selected and the last one ends up selected.
            val select = run {
                if (selectedCategory != null)
                {
                    // Each FilterTab's data is cast to Category, so every entry passed here must
                    // carry a Category.
                    val id = (v.data as Category).id

                    selectedCategory.id == id
                }
                else
                {
                    index == 0
                }
            }

            if (select) {
                // Fills the genre strip for this category before the tab is added; adding it as
                // selected then fires the listener from setupCategoryTab, which calls
                // presenter.setCategory.
                selectCategory(v.data as Category)
                updateOrderVisibility()
            }

            requireView().findViewById<TabLayout>(ViewIds.categoryTab).let {
                val newTab = v.createTab(it)
                val view = newTab.customView
                val tabView: TextView? = view as? TextView

                if (tabView != null) {
                    // The custom view consumes clicks, so selection goes through
                    // onCategoryTabClicked rather than the TabLayout's own handling.
                    tabView.setOnClickListener { view ->
                        onCategoryTabClicked(newTab, view)
                    }

                    val parent = tabView.parent
                    if (parent is ViewGroup) {
                        (parent as ViewGroup).setBackgroundResource(Drawables.tab_background)
                    }
                }

                requireView().findViewById<TabLayout>(ViewIds.categoryTab).let { tabLayout ->
                    tabLayout.addTab(newTab, select) }
            }
        }

        // Scroll to the newly selected category tab
        requireView().findViewById<TabLayout>(ViewIds.categoryTab).scrollToSelectedTabOnPreDraw()
    }

    private fun onCategoryTabClicked(newTab: TabLayout.Tab, view: View) {
            // A click on the tab that is already selected does nothing, so the genre choice made
            // there is kept.
            if (!view.isSelected)
            {
                newTab.select()

                val selectedCategory = newTab.tag as Category
                selectCategory(selectedCategory)
                // Runs after selectCategory has loaded the new category's genres, so no genres
                // stay selected from the old category.
                presenter.genreSelection.selected.clear()
            }
        }

    private fun onTimeTabClicked(newTab: TabLayout.Tab, view: View) {
        newTab.select()
    }

    override fun showDatesLoaded(dates: List<FilterTab>, selectedDate: String, pickedDate: Date?) {
        if (CollectionUtils.isEmpty(dates)) return

        val items = dates.withIndex()

        requireView().findViewById<TabLayout>(ViewIds.timeTab).removeAllTabs()
        // Set before any tab is added, so that adding the position 6 tab as selected does not open
        // the picker through onTabSelected.
        calendarSelected = selectedDate.equals("SCHEDULE_CALENDAR")
        for ((_, v) in items) {

            val newTab = requireView().findViewById<TabLayout>(ViewIds.timeTab).let { tabLayout ->
                v.createTab(tabLayout) }

            // Hook up click listener for tabs that are buttons
            val tabView = newTab.customView
            (tabView as? Button)?.let { tabButton ->
                tabButton.setOnClickListener { view ->
                    onTimeTabClicked(newTab, view)
                }

                val parent = tabButton.parent
                if (parent is ViewGroup) {
                    (parent as ViewGroup).setBackgroundResource(Drawables.tab_background)
                }
            }

            requireView().findViewById<TabLayout>(ViewIds.timeTab).let { tabLayout ->
                tabLayout.addTab(newTab, v.data == selectedDate) }
        }

        if (calendarSelected) {
            // When the calendar range is the active choice, the picker tab shows the picked range
            // instead of its default label.
            updateTimeTabLabel()
        }

        // Scroll to the newly selected time tab
        requireView().findViewById<TabLayout>(ViewIds.timeTab).scrollToSelectedTabOnPreDraw()
    }

    override fun showOrders(orders: List<FilterOrder>) {
        filterOrderAdapter.filters = orders
    }

    override fun showFilterChanged(pickedDate: DateRange?) {
        // The argument is not used; the label is rebuilt from presenter.getPickedDate().
        updateTimeTabLabel()
    }

    override fun onTooltipShown() {
    }

    override fun onTooltipHidden() {
        // Clears the presenter's setting flag once the tip has been hidden; onResume schedules the
        // tip only while presenter.isSettingEnabled() is true.
        presenter.setSettingFlag(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Restores presenter state from the saved bundle or the fragment arguments before any view
        // exists.
        presenter.restoreState(context, savedInstanceState, arguments)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        menu.add(0, ViewIds.menuReset, 0, Strings.filter_reset)
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(Layouts.fragment_event_filter, container, false)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId
        if (id == ViewIds.menuReset) {
            // Consumes the reset item; any other item is passed to the base class.
            presenter.reset()

            return true
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()

        if (presenter.isSettingEnabled()) {
            // Each qualifying resume posts a fresh tip one second later.
            handler2 = Handler()
            scheduleTip()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Writes the current selection into outState before the base class saves its own state.
        saveState(outState)
        super.onSaveInstanceState(outState)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Tabs
        setupCategoryTab()
        // Both tab listeners are registered here; tab selections made before this point do not
        // reach the presenter.
        setupTimeTab()

        // Must run before showOrders, because it assigns filterOrderAdapter.
        setupFilterOrders()
        setupMenuSheet()
        setupDatePicker()

        // Genre tags (the presenter's adapter)
        run {
            requireView().findViewById<RecyclerView>(ViewIds.genreList).let { rv ->
                rv.layoutManager = LinearLayoutManager(
                    context,
                    LinearLayoutManager.HORIZONTAL,
                    false
                )
                // The genre strip uses the presenter's own selection adapter, so the presenter and
                // this list share one selection.
                rv.adapter = presenter.genreSelection
                rv.setHasFixedSize(true)
                rv.isNestedScrollingEnabled = false
                rv.itemAnimator = ItemAdapter()
            }
        }

        // Hides the genre strip and its title until a category supplies genres.
        updateOrderVisibility()
    }

    private fun setupDatePicker() {
        // The filter panel starts visible and the calendar hidden.
        hideCalendar()

        // Date(0L) is the Unix epoch, so no practical date is excluded at the lower end.
        requireView().findViewById<RangeDatePickerView>(ViewIds.datePicker).minDate = Date(0L)
        runWithContext {
            val picker = requireView().findViewById<RangeDatePickerView>(ViewIds.datePicker)
            picker.typeface = requireContext().getTypefaceByStyle(1)
        }

    }

    private fun setupCategoryTab() {
        requireView().findViewById<TabLayout>(ViewIds.categoryTab).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(newTab: TabLayout.Tab) {
                val tab = newTab.tag
                // A tab whose tag is not a Category passes null to the presenter.
                val cat = tab as? Category
                presenter.setCategory(cat)
            }

            override fun onTabUnselected(newTab: TabLayout.Tab) {
            }

            override fun onTabReselected(newTab: TabLayout.Tab?) {
            }
        })
    }

    private fun setupTimeTab() {
        requireView().findViewById<TabLayout>(ViewIds.timeTab).addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            // The tab at position 6 opens the date range picker
            override fun onTabReselected(newTab: TabLayout.Tab) {
                // Tapping the already selected picker tab opens the picker again, with the
                // currently picked range preselected.
                if (newTab.position == 6) {
                    showDatePicker(presenter.getPickedDate())
                }
            }

            override fun onTabSelected(newTab: TabLayout.Tab) {
                if (newTab.position == 6
                    && !calendarSelected
                ) {
                    // Open the picker with the currently picked range
                    showDatePicker(presenter.getPickedDate())
                } else {
                    // Only non-picker tabs are remembered, so back from the calendar returns to
                    // the tab chosen before position 6.
                    pendingTab = newTab.position
                    selectedTab = newTab.position

                }
            }

            override fun onTabUnselected(newTab: TabLayout.Tab) {
            }
        })
    }

    private fun setupFilterOrders() {
        requireView().findViewById<RecyclerView>(ViewIds.filterOrderList).layoutManager = LinearLayoutManager(context)

        // The adapter is built from presenter.orders; showOrders later swaps its list through
        // filterOrderAdapter.filters.
        filterOrderAdapter = FilterOrderAdapter(presenter.orders).also {
            requireView().findViewById<RecyclerView>(ViewIds.filterOrderList).adapter = it
        }
        requireView().findViewById<RecyclerView>(ViewIds.filterOrderList).addItemDecoration(
            DividerDecoration.Builder(context)
                .size(
                    Dimens.divider_height
                )
                .color(
                    Drawables.divider_color
                )
                .margin(
                    Dimens.divider_margin
                )
                .build()
        )
        requireView().findViewById<RecyclerView>(ViewIds.filterOrderList).itemAnimator = ItemAdapter()

        val click = ItemClickSupport.addTo(requireView().findViewById<RecyclerView>(ViewIds.filterOrderList))
        click.setOnItemClickListener { recyclerView, position, clickedView ->
            onFilterOrderClicked(recyclerView, position, clickedView)
        }
    }

    private fun onFilterOrderClicked(recyclerView: RecyclerView, position: Int, clickedView: View) {
        // position indexes filterOrderAdapter.filters, so it must match the list the adapter is
        // currently showing.
        try {
            presenter.selectOrder(filterOrderAdapter.filters[position])
            // The list is redrawn only after selectOrder returns without throwing.
            filterOrderAdapter.notifyDataSetChanged()
        }
        catch (e: UserNotLoggedException) {
            // When selectOrder throws UserNotLoggedException, the order is not selected and a
            // login-required screen is started instead.
            startActivity(IntentFactory.resourceIntent(requireContext(), Strings.login_required))
        }

    }

    /**
     * Returns null when the category has no children, an empty list when it has only one child,
     * and otherwise an "all" entry with id -1 followed by the children; for example, three
     * children give four entries.
     */
    private fun buildCategoryList(parentCategory: Category): MutableList<Category>? {
        val categories = parentCategory.children ?: return null

        val allCategories = ArrayList<Category>()
        if (categories.size > 1) {
            val allCategory = Category()
            allCategory.id = -1L
            // The name is null when the fragment has no context.
            allCategory.name = context?.getString(Strings.category_all)
            allCategories.add(allCategory)
            allCategories.addAll(categories)
        }

        return allCategories
    }

    private fun setupMenuSheet() {
        val menu = requireView().findViewById<QuickMenuSheet>(ViewIds.quickMenu)

        menu.addIconButton(
            this.getString(Strings.filter_apply), 0
        ) { view -> applyFilter(view) }
    }

    private fun applyFilter(view: View) {
        // With no category tab selected, position -1 gives a null tab, so a null category is
        // passed on.
        val category = getCategoryAt(requireView().findViewById<TabLayout>(ViewIds.categoryTab).selectedTabPosition)
        val selectedTabPosition = requireView().findViewById<TabLayout>(ViewIds.timeTab).selectedTabPosition
        val selectedDate = requireView().findViewById<TabLayout>(ViewIds.timeTab).getTabAt(selectedTabPosition)
        val selectedDateData = if (selectedDate != null) {
            selectedDate.tag as? String
        } else {
            null
        }

        // A missing time tab or a tag that is not a String falls back to "SCHEDULE_ALL_TIME", the
        // same default saveState uses.
        val dateStr = selectedDateData ?: "SCHEDULE_ALL_TIME"
        val selectedFilter = filterOrderAdapter.selectedTag

        val filter = presenter.createFilter(category, dateStr, selectedFilter)

        val activity = activity
        // The built filter is delivered only when the host is an EventListActivity; any other host
        // gets nothing.
        if (activity is EventListActivity) {
            val ah: EventListActivity = activity
            ah.replaceFilter(filter)
        }
    }

    // Shows the picked range (or the default label) on the date range tab
    private fun updateTimeTabLabel() {
        // Uses the nullable view so it returns quietly when the view is gone or the picker tab
        // does not exist.
        val tabs = view?.findViewById<TabLayout>(ViewIds.timeTab)
        if (tabs == null) return
        val customTab = tabs.getTabAt(6)
        if (customTab == null) return
        val date = presenter.getPickedDate()
        // A range with no lower date counts as no range and shows the calendar label.
        val rangeReady = if (date != null && date.lower != null) date else null
        val label: CharSequence = if (rangeReady != null) {
            val start = dateFormat.format(rangeReady.lower!!).trim()
            val sb = StringBuilder(start)
            val upper = rangeReady.upper
            if (upper != null) {
                // For example, a range with both ends reads "start – end" with an en dash, while a
                // range with only a lower date shows just that date.
                sb.append(" \u2013 ")
                sb.append(dateFormat.format(upper))
            }
            sb
        } else {
            getString(Strings.calendar)
        }
        customTab.text = label
    }

    private fun updateOrderVisibility() {
        val genreCount = presenter.genreSelection.itemCount
        val visibility = if (genreCount > 0) {
            View.VISIBLE
        } else {
            View.GONE
        }
        // The genre list and its title are shown or hidden together, depending on whether the
        // presenter's genre adapter has any items.
        requireView().findViewById<RecyclerView>(ViewIds.genreList).visibility = visibility
        requireView().findViewById<TextView>(ViewIds.genreTitle).visibility = visibility
        // Each change of category starts the strip at its first genre.
        requireView().findViewById<RecyclerView>(ViewIds.genreList).scrollToPosition(0)
    }

    private fun selectCategory(category: Category) {
        presenter.noOp()
        val selection = presenter.genreSelection
        val categories = buildCategoryList(category)
        // A category with no children, or with a single child, leaves the genre strip empty.
        selection.setCategories(categories ?: emptyList())
        updateOrderVisibility()
    }

    private fun saveState(outState: Bundle?) {
        // Both tab layouts must exist; with no view, nothing is written to outState.
        if (view?.findViewById<TabLayout>(ViewIds.categoryTab) != null && view?.findViewById<TabLayout>(ViewIds.timeTab) != null) {
            val category = getCategoryAt(requireView().findViewById<TabLayout>(ViewIds.categoryTab).selectedTabPosition)

            val cal = requireView().findViewById<TabLayout>(ViewIds.timeTab).selectedTabPosition
            val selectedTab = requireView().findViewById<TabLayout>(ViewIds.timeTab).getTabAt(cal)
            var selectedDateData: String? = null
            if (selectedTab != null) {
                selectedDateData = selectedTab.tag as? String
            }
            if (selectedDateData == null) {
                // Same fallback as applyFilter, so saved and applied filters read a missing date
                // the same way.
                selectedDateData = "SCHEDULE_ALL_TIME"
            }

            val orderTag = filterOrderAdapter.selectedTag
            if (outState != null) {
                presenter.saveFilterToArguments(outState, category, selectedDateData, orderTag)
            }
        }
    }

    private fun getCategoryAt(position: Int): Category? {
        val tab = requireView().findViewById<TabLayout>(ViewIds.categoryTab).getTabAt(position)
        // An index out of range gives a null tab, so this returns null rather than throwing.
        val tabData = if (tab != null) tab.tag else null
        val category = tabData as? Category

        return category
    }

    private fun attachListener(listener: TooltipListener?) {
        val activity = activity
        if (activity is EventListActivity) {
            activity.setTooltipListener(listener)
        }
    }

    private fun showDatePicker(pickedDate: DateRange?) {
        requireView().findViewById<FrameLayout>(ViewIds.filterContainer).visibility = View.GONE
        requireView().findViewById<FrameLayout>(ViewIds.calendarContainer).visibility = View.VISIBLE
        // The picker is preset only when a lower date exists; otherwise it keeps whatever it was
        // showing before.
        if (pickedDate?.lower != null) {
            requireView().findViewById<RangeDatePickerView>(ViewIds.datePicker).selectRange(
                pickedDate.lower!!,
                pickedDate.upper
            )
        }

        // The confirm listener is set again on each opening, replacing the previous one.
        requireView().findViewById<ImageButton>(ViewIds.confirmDateButton).setOnClickListener { view -> onDateConfirmed(view) }
    }

    private fun onDateConfirmed(v: View) {
        val range = requireView().findViewById<RangeDatePickerView>(ViewIds.datePicker).getSelectedRange()
        val firstDate = range.first
        val secondDate = range.second

        // With no first date picked, the presenter keeps its old range, but the calendar still
        // closes; a null second date gives a range with only its start.
        if (firstDate != null) {
            val dateRange = DateRange(firstDate, secondDate)
            presenter.setPickedDate(dateRange)
        }

        // The time tab stays on position 6 after closing, so the next tap counts as a reselect and
        // reopens the picker.
        hideCalendar()
    }

    private fun hideCalendar() {
        requireView().findViewById<FrameLayout>(ViewIds.filterContainer).visibility = View.VISIBLE
        requireView().findViewById<FrameLayout>(ViewIds.calendarContainer).visibility = View.GONE
    }

    private fun scheduleTip() {
        // The one-second delay runs on handler2's thread; the fragment's activity is read again
        // when it fires, since the fragment may have left it meanwhile.
        handler2?.postDelayed({
            val activity = activity
            if (activity is EventListActivity) {
                val toolbar = activity.requireToolbar()

                if (toolbar != null) {
                    val filter = toolbar.findViewById<View>(ViewIds.actionFilter)
                    if (filter != null) {
                        // This fragment is registered as the tooltip listener before the tip is
                        // shown, so onTooltipHidden can clear the setting flag.
                        attachListener(this)

                        val currentActivity = this.activity
                        if (currentActivity is EventListActivity) {
                            val ah: EventListActivity = currentActivity
                            ah.showTooltip(filter, getString(Strings.tip_event_filter_change))
                        }
                    }
                }
            }

        }, 1000L)
    }

    companion object
}
