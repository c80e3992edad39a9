/*
 * Keeps the local city table in step with the remote city list. loadCities watches the stored
 * cities and starts a refresh for each list it sees, first importing bundled city data when that
 * list is empty. refreshCities fetches the list and passes it to storeCities, which writes
 * countries and cities inside one database transaction.
 */
package app.core

import android.content.Context
import api2.RemoteApi as ContentApi
import app.ticket.CategoryDataLoader
import app.storage.CityTable
import app.storage.CountryDao
import io.reactivex.Completable
import io.reactivex.Observable
import com.hannesdorfmann.sqlbrite.dao.DaoManager
import logging.Logger
import net.zalrenia.core.domain.model.City
import net.zalrenia.core.domain.model.Country
import net.zalrenia.core.domain.response.CitiesResponse

class CitiesRepository(
    private val api: ContentApi,
    private val daoManager: DaoManager,
    private val cityDao: CityTable,
    private val countryDao: CountryDao,
) {

    fun loadCities(
        context: Context,
        preloadJsonHelper: CategoryDataLoader,
    ): Completable = observeCities().startWith(listOf<City>()).flatMapCompletable {

        it.takeIf { it.isEmpty() }?.run {
            // The refresh starts only after the import emits.
            preloadJsonHelper.importCities(context).flatMapCompletable {
                refreshCities()
            }
        } ?: refreshCities()
    }


    fun refreshCities(): Completable {
        // The response is stored as a side effect, and ignoreElement drops it, so callers see only
        // completion or the request's error.
        return api.getCities().doOnSuccess(::storeCities).ignoreElement()
    }

    /**
     * A null payload yields no countries and no cities, so the city table is still emptied. toSet
     * drops countries repeated across cities.
     */
    private fun storeCities(citiesResponse: CitiesResponse) {
        //map cities & countries
        val countries = citiesResponse.payload
            ?.mapNotNull { it.country }
            ?.map { it }
            ?.toSet() ?: emptySet<Country>()

        // Each city receives its position in the payload, 0 for the first.
        val cities = citiesResponse.payload?.mapIndexed { index, homepageCity ->
            City.fromHomepageCity(
                homepageCity,
                index
            )
        }
            ?: emptyList<City>()

        daoManager.database.run {
            val transaction = newTransaction()
            try {
                countryDao.countInserted(countries)
                // Countries are only added, while cities are replaced: the old rows are deleted
                // before the new ones are inserted.
                cityDao.deleteAll()
                cityDao.countInserted(cities)
                // Without markSuccessful, end rolls the transaction back.
                transaction.markSuccessful()
                transaction.end()
            } catch (e: Exception) {
                e.printStackTrace()
                // This also runs when end itself failed in the try block; the second end can then
                // throw IllegalStateException, which is logged. The error is not rethrown, so the
                // refresh still completes.
                try {
                    transaction.end()
                } catch (e: IllegalStateException) {
                    Logger.e(e, "Not in transaction")
                }
            }
        }
    }

    fun observeCities(): Observable<@JvmSuppressWildcards List<City>> = cityDao.queryAll()
}
