/*
 * Reads the parser into a tree with the injected mapper, then turns each element back into JSON
 * text for the subclass's parseItem and collects the results in order. mapper is lateinit, so it
 * must be injected before deserialize runs. Arrays and objects yield items; any other node gives
 * an empty list.
 */
package json

import com.fasterxml.jackson.core.JsonParser
import com.fasterxml.jackson.core.TreeNode
import com.fasterxml.jackson.databind.DeserializationContext
import com.fasterxml.jackson.databind.JsonDeserializer
import com.fasterxml.jackson.databind.ObjectMapper
import com.fasterxml.jackson.databind.node.ArrayNode
import com.fasterxml.jackson.databind.node.ObjectNode

abstract class EntityListDeserializer<T> : JsonDeserializer<List<T>>() {

    lateinit var mapper: ObjectMapper

    abstract fun parseItem(mapper: ObjectMapper, n: String): T

    override fun deserialize(p: JsonParser, ctxt: DeserializationContext): List<T> {
        val node: TreeNode = mapper.readTree(p)
        val list: List<T>
        if (node is ArrayNode) {
            val items = ArrayList<T>()
            for (i in node) {
                items.add(parseItem(mapper, i.toString()))
            }
            list = items
        } else if (node is ObjectNode) {
            val items = ArrayList<T>()
            // An ObjectNode iterates over its field values, so {"a":{},"b":{}} yields two items.
            val loop: Iterable<*>? = node as? Iterable<*>
            if (loop != null) for (i in loop) {
                items.add(parseItem(mapper, i.toString()))
            }
            list = items
        } else {
            list = emptyList()
        }
        return list
    }

}
