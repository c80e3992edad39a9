/*
 * Collects countries and per-country performer entries. Countries are deduplicated in insertion
 * order and returned as a copy, while getPerformers exposes the backing list.
 */
package app.config

import java.util.LinkedHashSet
import java.util.LinkedList
import net.zalrenia.core.domain.model.Country
import net.zalrenia.core.domain.model.PerformerInCountry

class CountryPerformers {

    companion object

    private val performerList: MutableList<PerformerInCountry> = LinkedList<PerformerInCountry>()

    // Make sure there are no duplicates
    private val countrySet: MutableSet<Country> = LinkedHashSet<Country>()

    fun addCountry(country: Country) {
        // A duplicate country is ignored, judged by Country's equals and hashCode.
        countrySet.add(country)
    }

    fun addPerformerInCountry(pic: PerformerInCountry) {
        performerList.add(pic)
    }

    fun getCountries(): List<Country> {
        return LinkedList<Country>(countrySet)
    }

    fun getPerformers(): List<PerformerInCountry> {
        // Returns the mutable backing list typed as read-only, so a cast back to a mutable type
        // would still change it.
        return performerList
    }

}
