package app.filter

import android.os.Bundle
import ak.b_2
import app.core.EventRepository
import app.deeplink.AppComponent
import javax.inject.Inject
import net.zalrenia.app.feature.event.ui.activity.EventListActivity
import net.zalrenia.core.domain.model.City
import app.presenter.BasePresenter

class CityPresenter : BasePresenter<EventListActivity>() {

    @Inject
    lateinit var repository: EventRepository

    private var city: City? = null

    init {
        // Injection runs in init so repository is set before onCreate starts the cities request.
        AppComponent.get().inject(this)
    }

    private fun onCitiesError(activity: EventListActivity, throwable: Throwable) {
        kl.a_2.d(throwable)
    }

    private fun notifyCity(city: City?) {
        val chain = BasePresenter.viewChain(this)
                .f(ec.a_2.a())
                .h(
                        { activity -> activity.updateCityButton(city) },
                        this::logError
                )
        o(chain)
    }

    private fun handleCitiesResult(result: b_2<EventListActivity, Pair<String, List<City>>>) {
        result.b(this::onCitiesLoaded, this::onCitiesError)
    }

    private fun onCitiesLoaded(activity: EventListActivity, pair: Pair<String, List<City>>) {
        // The selected city is the one whose enumString equals pair.first; if none matches, find
        // returns null and the selection is cleared.
        val selectedCity = pair.second.find { it.enumString == pair.first }
        setCity(selectedCity)
        activity.setCities(pair.second)
    }

    fun getCity(): City? {
        return city
    }

    fun setCity(city: City?) {
        this.city = city
        notifyCity(city)
    }

    fun saveCityPreference(city: City) {
        // A city without an enumString is never saved and the stored preference stays unchanged.
        city.enumString?.let {
            repository.userInteractor.setSelectedCity(it)
        }
    }

    override fun onCreate(savedState: Bundle?) {
        super.onCreate(savedState)
        val chain = repository.getCitiesWithCurrent()
                .l(singleMain())
                .l(p())
                .i0(this::handleCitiesResult, this::logError)
        o(chain)
    }
}
