package com.jaldevan.balthazar.android.friends

import android.os.Looper
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.core.synchronization.ISynchronizationCallback
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationService
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValueString
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.user.model.MemberAccessType
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import com.jaldevan.balthazar.user.service.ILoginService
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/**
 * Members of the feature job tests, signed up, in and out through the services that the started
 * Application registers, against the server replacement.
 */
object MemberSession {

    const val PASSWORD = "secret1"

    val login: ILoginService get() = ServiceProvider.getCoreService(FeatureCore.USER_LOGIN)
    val session: UserSessionManager get() = ServiceProvider.getCoreService(FeatureCore.USER_SESSION)

    /**
     * Signs a member up through the sign-up form, ends its profiling on the server (the profile, with
     * the member's feature flags, is served once profiling is submitted) and logs it in again;
     * returns its member id.
     */
    fun signUp(firstName: String, email: String, otherValues: Map<String, String> = emptyMap(), accessType: MemberAccessType = MemberAccessType.STUDENT): String = runBlocking {
        val form = (login.getSignupForm(accessType) as NetworkResult.Success).value!!
        val typed = mapOf("firstname" to firstName, "lastname" to "Tester", "identifier" to email, "password" to PASSWORD) + otherValues
        // Another access type's form holds it in a hidden field, sent as the sign-up screen sends it.
        val user = (login.registerNewUser(form.associateWith { field -> typed[field.name]?.let { FormFieldValueString(it) }
            ?: field.memberValue.takeIf { accessType != MemberAccessType.STUDENT } })
                as NetworkResult.Success).value!!
        endProfiling(user.token!!)
        logOut()
        logIn(email)
        user.memberId!!
    }

    /** The host's call that submits the end of the member's profiling to the server replacement. */
    private fun endProfiling(token: String) {
        val connection = URL(StubServer.ensureStarted().baseUrl + "profilingNextStep").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json")
        connection.setRequestProperty("AdamMemberToken", token)
        connection.outputStream.use { it.write("{\"isEnd\":true}".toByteArray()) }
        check(connection.responseCode in 200..299) { "profilingNextStep answered ${connection.responseCode}" }
    }

    fun logIn(email: String) = runBlocking { login.login(email, PASSWORD) }

    /** An access token that the server replacement issues to the member at a login of its own. */
    fun issuedToken(email: String): String {
        val connection = URL(StubServer.ensureStarted().baseUrl + "auth/local").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json")
        connection.outputStream.use { it.write(JSONObject(mapOf("identifier" to email, "password" to PASSWORD)).toString().toByteArray()) }
        return JSONObject(connection.inputStream.reader().readText()).getJSONObject("member").getString("token")
    }

    fun logOut() = runBlocking { login.logout(false, false) }

    /** Starts a call that answers through a callback on the main thread and waits for the answer. */
    fun <T> awaitCallback(start: ((T) -> Unit) -> Unit): T {
        var answer: Result<T>? = null
        start { answer = Result.success(it) }
        val end = System.currentTimeMillis() + 30_000
        while (answer == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return answer!!.getOrThrow()
    }

    /** Runs the app's full synchronisation for the logged member; true when it completed. */
    fun synchronize(): Boolean {
        val synchronization: SynchronizationService = ServiceProvider.getCoreService(FeatureCore.SYNCHRONIZATION)
        val library: LibraryService = ServiceProvider.getCoreService(FeatureCore.LIBRARY)
        var completed: Boolean? = null
        synchronization.startFullAppSynchronization(library.getUserContentToSync(), false, object : ISynchronizationCallback {
            override fun onSynchronizationProgressChanged(progressPercentage: Int) {}
            override fun onSynchronizationCompleted() { completed = true }
            override fun onSynchronizationFailed(error: Error?) { completed = false }
        })
        val end = System.currentTimeMillis() + 120_000
        while (completed == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return completed == true
    }
}
