/*
 * View contract that displays a list of filter options.
 */
package app.mvp.views

import app.mvp.view.BaseView
import net.zalrenia.core.domain.model.FilterOption

interface FilterView : BaseView {
    fun showFilters(filters: List<FilterOption>)
}
