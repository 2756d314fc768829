package com.jaldevan.balthazar.android.nomadplus

import android.os.Looper
import java.net.HttpURLConnection
import java.net.URL
import org.json.JSONObject
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/**
 * Test setup only: creates a member who has submitted profiling on the server replacement, as
 * another device would, and returns that member's access token.
 */
internal fun StubServer.registerMember(email: String, password: String): String {
    val body = post("auth/local/register", null, """{"email":"$email","password":"$password"}""")
    val token = JSONObject(body).getJSONObject("member").getString("token")
    post("updateUserProfiling", token, "{}")
    return token
}

private fun StubServer.post(path: String, token: String?, json: String): String {
    val connection = URL(baseUrl + path).openConnection() as HttpURLConnection
    connection.requestMethod = "POST"
    connection.doOutput = true
    connection.setRequestProperty("Content-Type", "application/json")
    token?.let { connection.setRequestProperty("AdamMemberToken", it) }
    connection.outputStream.use { it.write(json.toByteArray()) }
    check(connection.responseCode in 200..201) { "$path: HTTP ${connection.responseCode}" }
    return connection.inputStream.use { it.readBytes().decodeToString() }.also { connection.disconnect() }
}

/** What the server replacement holds for the member of [token] at [path]. */
internal fun StubServer.memberGet(token: String, path: String): String {
    val connection = URL(baseUrl + path).openConnection() as HttpURLConnection
    connection.setRequestProperty("AdamMemberToken", token)
    check(connection.responseCode == 200) { "$path: HTTP ${connection.responseCode}" }
    return connection.inputStream.use { it.readBytes().decodeToString() }.also { connection.disconnect() }
}

/** Runs the main looper until [done] holds or [seconds] have passed; the app's work runs on other threads too. */
internal fun waitFor(seconds: Int = 15, done: () -> Boolean): Boolean {
    val end = System.currentTimeMillis() + seconds * 1000L
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return true
        Thread.sleep(100)
    }
    return done()
}

/** A call that the member of [token] makes to the server replacement from another device ([method] POST or DELETE). */
internal fun StubServer.memberCall(token: String, method: String, path: String, json: String = "{}"): String {
    val connection = URL(baseUrl + path).openConnection() as HttpURLConnection
    connection.requestMethod = method
    connection.setRequestProperty("AdamMemberToken", token)
    if (method == "POST") {
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json")
        connection.outputStream.use { it.write(json.toByteArray()) }
    }
    check(connection.responseCode in 200..204) { "$method $path: HTTP ${connection.responseCode}" }
    return connection.inputStream.use { it.readBytes().decodeToString() }.also { connection.disconnect() }
}
