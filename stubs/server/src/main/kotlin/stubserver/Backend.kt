package stubserver

import java.security.MessageDigest
import java.security.SecureRandom
import java.time.Instant
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.atomic.AtomicLong

/** One member account and everything the server keeps for it. */
class Member(val id: String, val userId: String, var email: String, var passwordHash: String) {
    val createdAt: String = now()
    var updatedAt: String = createdAt
    /** Signup and profiling values by field name; labels beside them. */
    val fields = LinkedHashMap<String, Any?>()
    val labels = HashMap<String, String>()
    var profilingDone = false
    var subscribed = false
    var testMember = false
    /** Feature flags of this member over the seed's (a test's admin call sets them). */
    val featureFlags = LinkedHashMap<String, Any?>()
    var familyId: String? = null
    var referralCode: String = ""
    var referredBy: String? = null
    /** Generic stores per resource (favorites, appevents, assessments ...). */
    val stores = HashMap<String, MutableList<JMap>>()
    val preferences = LinkedHashMap<String, Any?>()
    val friends = LinkedHashSet<String>()
    val readFeedIds = LinkedHashSet<String>()
    var xp = 0L
    val bonusCounts = LinkedHashMap<String, Long>()
    /** The member's bonuses in use: bonus id to the end of its run (ISO time). */
    val bonusExpiries = LinkedHashMap<String, String>()

    fun store(name: String): MutableList<JMap> = stores.getOrPut(name) { ArrayList() }

    fun displayName(): String = (fields["displayName"] ?: fields["firstname"] ?: email.substringBefore('@')).toString()
}

class Family(val id: String, val code: String, val parentId: String) {
    var avatar: String? = null
    val memberIds = LinkedHashSet<String>()
    /** Placeholder children (no account yet): placeholderId to their values. */
    val placeholders = LinkedHashMap<String, JMap>()
}

class AiTask(val taskId: String, val chapterId: String, val memberId: String, val content: JMap) {
    var checks = 0
}

private val ISO = java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'").withZone(java.time.ZoneOffset.UTC)

/** ISO 8601 in UTC with milliseconds, as the app's date parser reads it. */
fun iso(instant: Instant): String = ISO.format(instant)

fun now(): String = iso(Instant.now())

/** Reads an ISO 8601 date with a Z, +01:00 or +0100 offset; null when it is none of these. */
fun parseDate(s: String): Instant? = runCatching { Instant.parse(s) }.recoverCatching { java.time.OffsetDateTime.parse(s).toInstant() }
    .recoverCatching { java.time.OffsetDateTime.parse(s, java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss[.SSS]Z")).toInstant() }
    .getOrNull()

/** Routes and stores. All state is in memory; [reset] drops the member side and keeps the seed. */
@Suppress("UNCHECKED_CAST")
class Backend(val seed: Seed) {

    private val lock = Any()
    private val ids = AtomicLong(1000)
    private val random = SecureRandom()
    val members = LinkedHashMap<String, Member>()           // by id
    val tokens = ConcurrentHashMap<String, String>()          // access token -> member id
    val refreshTokens = ConcurrentHashMap<String, String>()   // refresh token -> member id
    val refreshOf = ConcurrentHashMap<String, String>()       // access token -> its refresh token
    val loginTokens = ConcurrentHashMap<String, String>()     // one-time login token (family switch) -> member id
    val families = LinkedHashMap<String, Family>()
    val battles = LinkedHashMap<String, JMap>()
    val aiTasks = LinkedHashMap<String, AiTask>()
    val files = ConcurrentHashMap<String, ByteArray>()
    val inbox = ArrayList<JMap>()                             // forgot-password, parent emails, reports, leads
    val contentUpdatedAt: Instant = Instant.now()
    /** The Android version that the served timebomb names, when a test's own call sets it (else the seed's). */
    @Volatile var timebombVersion: String? = null

    fun newId(prefix: String) = "$prefix${ids.incrementAndGet()}"

    fun newToken(): String = ByteArray(24).also { random.nextBytes(it) }.joinToString("") { "%02x".format(it) }

    fun hash(password: String): String =
        MessageDigest.getInstance("SHA-256").digest(password.toByteArray()).joinToString("") { "%02x".format(it) }

    fun reset() = synchronized(lock) {
        members.clear(); tokens.clear(); refreshTokens.clear(); refreshOf.clear(); loginTokens.clear(); families.clear(); battles.clear()
        aiTasks.clear(); files.clear(); inbox.clear(); timebombVersion = null
    }

    fun memberByEmail(email: String?): Member? = members.values.firstOrNull { it.email.equals(email?.trim(), ignoreCase = true) }

    fun memberOrFail(email: String?): Member = memberByEmail(email) ?: fail(404, "E_NOT_FOUND", "No member $email")

    // region routing

    private class Route(val method: String, val parts: List<String>, val auth: Boolean, val handler: (Req) -> Any?)

    private val routes = ArrayList<Route>()

    /** Registers a handler; a path part in braces is a parameter. auth = a valid AdamMemberToken is required. */
    fun on(method: String, path: String, auth: Boolean = true, handler: (Req) -> Any?) {
        routes.add(Route(method, path.trim('/').split('/'), auth, handler))
    }

    fun dispatch(req: Req): Reply {
        val parts = req.path.trim('/').split('/')
        val token = req.headers["adammembertoken"]
        val found = routes.firstOrNull { r -> r.method == req.method && r.parts.size == parts.size &&
            r.parts.indices.all { i -> r.parts[i].startsWith("{") || r.parts[i] == parts[i] } }
            ?: return Reply(404, mapOf("error" to "E_NOT_FOUND", "summary" to "No route ${req.method} ${req.path}"))
        req.params = found.parts.indices.filter { found.parts[it].startsWith("{") }
            .associate { found.parts[it].trim('{', '}') to java.net.URLDecoder.decode(parts[it], "UTF-8") }
        synchronized(lock) {
            req.member = token?.let { tokens[it] }?.let { members[it] }
            if (found.auth && req.member == null) fail(401, "E_TOKEN_EXPIRED", "Invalid or expired member token")
            return when (val result = found.handler(req)) {
                is Reply -> result
                Unit, null, is Boolean -> Reply(200, emptyMap<String, Any?>())
                else -> Reply(200, result)
            }
        }
    }

    // endregion

    init {
        Routes.install(this)
    }
}
