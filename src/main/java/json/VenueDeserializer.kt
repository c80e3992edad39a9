/*
 * Builds Venue lists via EntityListDeserializer; init injection sets mapper, then each element
 * string is mapped to a Venue.
 */
package json

import com.fasterxml.jackson.databind.ObjectMapper
import net.zalrenia.core.CoreApp
import net.zalrenia.core.domain.model.Venue

class VenueDeserializer : EntityListDeserializer<Venue>() {

    init {
        CoreApp.component().inject(this)
    }

    override fun parseItem(mapper: ObjectMapper, n: String): Venue = mapper.readValue(n, Venue::class.java)

}
