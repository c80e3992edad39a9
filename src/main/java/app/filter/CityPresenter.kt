/*
 * Loads the list of cities together with a current-city string when the presenter is created,
 * picks the matching city as the selection and hands both the list and the selection to the
 * EventListActivity view. The selection lives in one field, and each setCity call stores it and
 * pushes it to the view's city button on the main thread. Saving a preference writes the city's
 * enumString to the user's locality.
 */
package app.filter

import android.os.Bundle
import nucleus5.presenter.delivery.Delivery
import app.core.EventRepository
import di.component.Injector as AppComponent
import javax.inject.Inject
import net.zalrenia.app.feature.event.ui.activity.EventListActivity
import net.zalrenia.core.domain.model.City
import app.presenter.BasePresenter
import io.reactivex.android.schedulers.AndroidSchedulers
import timber.log.Timber

class CityPresenter : BasePresenter<EventListActivity>() {

    @Inject
    lateinit var repository: EventRepository

    private var city: City? = null

    init {
        // Injection runs in init so that repository is already set when onCreate subscribes to it.
        AppComponent.get().inject(this)
    }

    private fun onCitiesError(activity: EventListActivity, throwable: Throwable) {
        Timber.e(throwable)
    }

    private fun notifyCity(city: City?) {
        val chain = BasePresenter.viewChain(this)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        { activity -> activity.updateCityButton(city) },
                        this::logError
                )
        add(chain)
    }

    private fun handleCitiesResult(result: Delivery<EventListActivity, Pair<String, List<City>>>) {
        result.split(this::onCitiesLoaded, this::onCitiesError)
    }

    private fun onCitiesLoaded(activity: EventListActivity, pair: Pair<String, List<City>>) {
        // The pair's first string is matched against each city's enumString; with ("paris",
        // [A(enumString="paris"), B]) A is selected, and with no match the selection becomes null.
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
        // A city with a null enumString leaves the stored locality unchanged.
        city.enumString?.let {
            repository.getUser().setLocality(it)
        }
    }

    override fun onCreate(savedState: Bundle?) {
        super.onCreate(savedState)
        val chain = repository.getCitiesWithCurrent()
                .compose(observableMain())
                .compose(deliverLatestCache())
                .subscribe(this::handleCitiesResult, this::logError)
        add(chain)
    }
}
