/*
 * Contract for a filter screen that receives date tabs, category tabs, sort orders and the chosen
 * date range to display.
 */
package app.event.view

import app.model.DateRange
import app.mvp.view.BaseView
import net.zalrenia.core.domain.model.Category
import net.zalrenia.core.domain.model.FilterOrder
import net.zalrenia.core.domain.model.FilterTab
import java.util.Date

interface FilterView : BaseView {
    /**
     * defaultDate defaults to null, so callers may pass only the tabs and s.
     */
    fun showDatesLoaded(tabs: List<FilterTab>, s: String, defaultDate: Date? = null)
    fun showCategoryTabs(tabs: List<FilterTab>, category: Category?)
    fun showFilterChanged(range: DateRange?)
    fun showOrders(orders: List<FilterOrder>)
}
