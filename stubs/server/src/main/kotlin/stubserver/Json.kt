/*
 * Turns JSON text into maps and lists through Moshi and back, and defines Req, Reply and
 * ApiException, which Backend routes pass around; fail throws to end a route with an error.
 */
package stubserver

import com.squareup.moshi.Moshi

/** Plain JSON in and out: objects as maps, arrays as lists; whole numbers read back as Long. */
object Json {
    private val adapter = Moshi.Builder().build().adapter(Any::class.java).serializeNulls()

    fun read(text: String): Any? = normalize(adapter.fromJson(text))

    fun write(value: Any?): String = adapter.toJson(value)

    private fun normalize(v: Any?): Any? = when (v) {
        is Double -> if (v % 1.0 == 0.0 && kotlin.math.abs(v) < 9.0e15) v.toLong() else v
        is Map<*, *> -> LinkedHashMap<String, Any?>().also { m -> v.forEach { (k, x) -> m[k.toString()] = normalize(x) } }
        is List<*> -> v.mapTo(ArrayList()) { normalize(it) }
        else -> v
    }

    /** A deep, mutable copy (seed content is never handed out itself). */
    @Suppress("UNCHECKED_CAST")
    fun copy(v: Any?): Any? = when (v) {
        is Map<*, *> -> LinkedHashMap<String, Any?>().also { m -> v.forEach { (k, x) -> m[k.toString()] = copy(x) } }
        is List<*> -> v.mapTo(ArrayList()) { copy(it) }
        else -> v
    }
}

typealias JMap = MutableMap<String, Any?>

class Req(
    val method: String,
    val path: String,
    val query: Map<String, String>,
    val headers: Map<String, String>,
    val body: Any?,
    val raw: ByteArray,
) {
    var params: Map<String, String> = emptyMap()
    var member: Member? = null

    fun me(): Member = member ?: throw ApiException(401, "E_TOKEN_EXPIRED", "No valid member token")

    @Suppress("UNCHECKED_CAST")
    fun map(): Map<String, Any?> = (body as? Map<String, Any?>) ?: emptyMap()

    fun list(): List<Any?> = (body as? List<Any?>) ?: emptyList()

    fun str(key: String): String? = map()[key]?.toString()

    fun q(key: String): String? = query[key]?.takeIf { it.isNotEmpty() }

    fun param(key: String): String = params.getValue(key)
}

class Reply(val code: Int, val body: Any?, val contentType: String = "application/json; charset=utf-8", val headers: Map<String, String> = emptyMap())

class ApiException(val code: Int, val error: String, val summary: String) : RuntimeException(summary)

fun fail(code: Int, error: String, summary: String): Nothing = throw ApiException(code, error, summary)
