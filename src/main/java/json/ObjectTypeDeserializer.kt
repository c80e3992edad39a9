/*
 * Maps token text to an ObjectType by upper-casing it for valueOf, which throws on unknown names.
 * Only the exact lowercase text "event" is first swapped for SCHEDULE's lowerName.
 */
package json

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonDeserializer
import net.zalrenia.core.domain.model.ObjectType
import app.util.android.lowerName

class ObjectTypeDeserializer : JsonDeserializer<ObjectType>() {

    override fun deserialize(p: JsonParser, ctxt: DeserializationContext): ObjectType {
        var str: String = p.text.lowercase()
        if (p.text == "event") {
            ObjectType.SCHEDULE.lowerName?.let { str = it }
        }
        return ObjectType.valueOf(str.uppercase())
    }

}
