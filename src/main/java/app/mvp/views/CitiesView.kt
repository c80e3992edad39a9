package app.mvp.views

import android.view.View
import app.mvp.view.BaseView
import net.zalrenia.core.domain.model.City

interface CitiesView : BaseView {
    fun showCities(cities: List<City>?)
    fun showBadgeCount(count: Long)
    /**
     * The Pair holds the anchor View and the tooltip text.
     */
    fun showTooltip(text: Pair<View, CharSequence>)
    fun onCitySelected(refreshFeed: Boolean)
    fun hideCities()
    fun showSelectedCity(name: String)
}
