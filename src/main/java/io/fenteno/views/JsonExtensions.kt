// Stand-in for the purchase SDK's core (missing from the first commit): JSON helper of its views package.
package io.fenteno.views

import org.json.JSONArray
import org.json.JSONObject

/** The object's members as a map; nested objects and arrays become maps and lists, JSON null is left out. */
fun JSONObject.toMap(): Map<String, Any> {
    val map = LinkedHashMap<String, Any>()
    val names = keys()
    while (names.hasNext()) {
        val name = names.next()
        toPlain(get(name))?.let { map[name] = it }
    }
    return map
}

private fun JSONArray.toList(): List<Any?> = (0 until length()).map { toPlain(get(it)) }

private fun toPlain(value: Any?): Any? = when (value) {
    null, JSONObject.NULL -> null
    is JSONObject -> value.toMap()
    is JSONArray -> value.toList()
    else -> value
}
