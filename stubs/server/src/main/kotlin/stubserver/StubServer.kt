// Stands in for the app's own server (the backend that adam_base_url names): a small HTTP server on this
// machine that serves the endpoints of the app's *ApiWebService interfaces from stores it keeps in memory
// and from the seed content in stubs/server/data.
package stubserver

import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.IOException
import java.net.BindException
import java.net.HttpURLConnection
import java.net.InetSocketAddress
import java.net.URI
import java.net.URLDecoder
import java.util.concurrent.Executors

class StubServer private constructor(val port: Int, private val server: HttpServer?) {

    val baseUrl: String = "http://127.0.0.1:$port/"

    /** Stops the server if this handle started it; a handle on a server of another class loader does nothing. */
    fun stop() {
        if (server != null) {
            server.stop(0)
            synchronized(Companion) { if (instance === this) instance = null }
        }
    }

    // region test-only admin calls (over HTTP, so they reach the server whichever class loader started it)

    /** Gives the member with this email an active premium product in /profile (or takes it away). */
    fun setSubscribed(email: String, subscribed: Boolean) {
        admin("subscribed", mapOf("email" to email, "subscribed" to subscribed))
    }

    /** Marks the member with this email as a test member in /profile (or not). */
    fun setTestMember(email: String, testMember: Boolean) {
        admin("testMember", mapOf("email" to email, "testMember" to testMember))
    }

    /** Turns a feature flag of the member with this email on or off in /profile, over the seed's. */
    fun setFeatureFlag(email: String, name: String, enabled: Boolean) {
        admin("featureFlag", mapOf("email" to email, "name" to name, "enabled" to enabled))
    }

    /** Clears every member, token, task and member store; the seed content stays. */
    fun reset() {
        admin("reset", emptyMap<String, Any?>())
    }

    /** Makes the served timebomb name this Android version (up to which versions must update); reset() restores the seed's. */
    fun setTimebombVersion(version: String) {
        admin("timebombVersion", mapOf("version" to version))
    }

    /** The mails the server has sent so far (forgotten password, parent emails, leads), oldest first. */
    @Suppress("UNCHECKED_CAST")
    fun inbox(): List<Map<String, Any?>> = admin("inbox", emptyMap<String, Any?>()) as List<Map<String, Any?>>

    private fun admin(name: String, body: Map<String, Any?>): Any? {
        val connection = URI("${baseUrl}__admin/$name").toURL().openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json")
        connection.outputStream.use { it.write(Json.write(body).toByteArray()) }
        val code = connection.responseCode
        val text = if (code == 200) connection.inputStream.use { String(it.readBytes(), Charsets.UTF_8) } else ""
        connection.disconnect()
        check(code == 200) { "admin call $name answered $code" }
        return if (text.isBlank()) null else Json.read(text)
    }

    // endregion

    companion object {
        const val DEFAULT_PORT = 8765

        @Volatile
        private var instance: StubServer? = null

        /** Starts the server on 127.0.0.1:8765 once; if that port already answers, returns a handle on it. */
        @JvmStatic
        fun ensureStarted(): StubServer = ensureStarted(DEFAULT_PORT)

        @JvmStatic
        @Synchronized
        fun ensureStarted(port: Int): StubServer {
            instance?.let { if (it.server != null || answers(port)) return it }
            if (answers(port)) return StubServer(port, null).also { instance = it }
            val httpServer = try {
                HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
            } catch (e: BindException) {
                return StubServer(port, null).also { instance = it }
            }
            val backend = Backend(Seed.load())
            httpServer.createContext("/") { exchange -> handle(backend, exchange) }
            httpServer.executor = Executors.newCachedThreadPool { r -> Thread(r, "stub-server").apply { isDaemon = true } }
            httpServer.start()
            return StubServer(port, httpServer).also { instance = it }
        }

        /** Start command: `java -cp ... stubserver.StubServer [port]`. */
        @JvmStatic
        fun main(args: Array<String>) {
            val server = ensureStarted(args.firstOrNull()?.toInt() ?: DEFAULT_PORT)
            println("Stub server listening on ${server.baseUrl}")
            if (server.server != null) Thread.currentThread().join()
        }

        private fun answers(port: Int): Boolean = try {
            val connection = URI("http://127.0.0.1:$port/__admin/ping").toURL().openConnection() as HttpURLConnection
            connection.connectTimeout = 500
            connection.readTimeout = 2000
            val ok = connection.responseCode == 200
            connection.disconnect()
            ok
        } catch (e: IOException) {
            false
        }

        private fun handle(backend: Backend, exchange: HttpExchange) {
            val reply = try {
                val uri = exchange.requestURI
                val query = parseQuery(uri.rawQuery)
                val bytes = exchange.requestBody.readBytes()
                val text = String(bytes, Charsets.UTF_8)
                val body: Any? = if (text.isBlank()) null else try { Json.read(text) } catch (e: Exception) { text }
                val headers = exchange.requestHeaders.entries.associate { it.key.lowercase() to (it.value.firstOrNull() ?: "") }
                backend.dispatch(Req(exchange.requestMethod.uppercase(), uri.rawPath, query, headers, body, bytes))
            } catch (e: ApiException) {
                Reply(e.code, mapOf("error" to e.error, "summary" to e.summary))
            } catch (e: Exception) {
                e.printStackTrace()
                Reply(500, mapOf("error" to "E_SERVER", "summary" to (e.message ?: e.toString())))
            }
            val out = when (val b = reply.body) {
                null -> ByteArray(0)
                is ByteArray -> b
                else -> Json.write(b).toByteArray()
            }
            exchange.responseHeaders.add("Content-Type", reply.contentType)
            reply.headers.forEach { (name, value) -> exchange.responseHeaders.add(name, value) }
            if (out.isEmpty()) {
                exchange.sendResponseHeaders(reply.code, -1)
            } else {
                exchange.sendResponseHeaders(reply.code, out.size.toLong())
                exchange.responseBody.use { it.write(out) }
            }
            exchange.close()
        }

        private fun parseQuery(raw: String?): Map<String, String> {
            if (raw.isNullOrEmpty()) return emptyMap()
            return raw.split("&").filter { it.isNotEmpty() }.associate {
                val i = it.indexOf('=')
                if (i < 0) decode(it) to "" else decode(it.substring(0, i)) to decode(it.substring(i + 1))
            }
        }

        private fun decode(s: String) = URLDecoder.decode(s, "UTF-8")
    }
}
