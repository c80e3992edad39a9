package app.mvp.views

import android.view.View
import app.mvp.view.BaseView
import net.zalrenia.core.domain.model.City

interface CitiesView : BaseView {
    fun showCities(cities: List<City>)
    fun selectCity(id: Long)
    /**
     * The Pair holds a View and a CharSequence, both used by animateFromView.
     */
    fun animateFromView(pair: Pair<View, CharSequence>)
    fun showCitiesLoading()
    fun setLoadingVisible(isRefreshing: Boolean)
    fun hideCityList()
    fun showSelectedCity(selected: String)
}
