package json

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonDeserializer
import com.fasterxml.jackson.databind.util.ISO8601Utils
import java.text.ParsePosition
import java.util.Date

class DateDeserializer : JsonDeserializer<Date>() {

    /**
     * Parses ISO 8601 from position 0; null from valueAsString yields null, malformed text throws.
     */
    override fun deserialize(p: JsonParser, ctxt: DeserializationContext): Date? = p.valueAsString?.let { date ->
        ISO8601Utils.parse(date, ParsePosition(0))
    }

}
