/*
 * Turns JSON into Deal lists using EntityListDeserializer; init injects mapper, and each element's
 * text is read as a Deal.
 */
package json

import com.fasterxml.jackson.databind.ObjectMapper
import net.zalrenia.core.CoreApp
import net.zalrenia.core.domain.model.Deal

class DealDeserializer : EntityListDeserializer<Deal>() {

    init {
        CoreApp.component().inject(this)
    }

    override fun parseItem(mapper: ObjectMapper, n: String): Deal = mapper.readValue(n, Deal::class.java)

}
