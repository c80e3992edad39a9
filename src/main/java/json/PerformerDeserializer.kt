/*
 * Yields Performer lists from EntityListDeserializer; the init injection supplies the mapper that
 * both the tree read and each readValue use.
 */
package json

import com.fasterxml.jackson.databind.ObjectMapper
import net.zalrenia.core.CoreApp
import net.zalrenia.core.domain.model.Performer

class PerformerDeserializer : EntityListDeserializer<Performer>() {

    init {
        CoreApp.component().inject(this)
    }

    override fun parseItem(mapper: ObjectMapper, n: String): Performer = mapper.readValue(n, Performer::class.java)

}
