package com.jaldevan.balthazar.android.content

import android.os.Looper
import com.jaldevan.balthazar.android.content.database.IContentManager
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionStatus
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionsService
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.core.synchronization.ISynchronizationCallback
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationService
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.user.model.UserSynchroContent
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import com.jaldevan.balthazar.user.service.ILoginService
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/**
 * The full synchronisation as the started program runs it: the content of the member's library book
 * comes from the server replacement into ObjectBox, and an exercise progression made on the device
 * goes back to the server.
 */
@RunWith(RobolectricTestRunner::class)
class ContentSynchronizationTest {

    @Test
    fun fullSynchronizationStoresTheServerContentAndPostsTheMemberProgressions() {
        StubServer.ensureStarted().reset()
        val email = "sync@example.org"
        val registerToken = post("auth/local/register", null,
            "{\"identifier\":\"$email\",\"password\":\"password1\",\"firstname\":\"Sync\"}")
        post("profilingNextStep", registerToken, "{\"isEnd\":true}")

        val loginService = ServiceProvider.getCoreService<ILoginService>(FeatureCore.USER_LOGIN)
        assertTrue(runBlocking { loginService.login(email, "password1") } is NetworkResult.Success)

        val libraryService = ServiceProvider.getCoreService<LibraryService>(FeatureCore.LIBRARY)
        val userContent = libraryService.getUserContentToSync()
        assertEquals(listOf("book-maths"), userContent.map { it.libraryBookId })

        // An exercise finished on the device, kept locally until the synchronisation sends it
        val session = ServiceProvider.getCoreService<UserSessionManager>(FeatureCore.USER_SESSION)
        val progressions = ServiceProvider.getCoreService<ExerciseProgressionsService>(FeatureCore.PROGRESSIONS_EXERCISE)
        val progression = progressions.createExerciseProgression(null, session.loggedUser?.memberId, "book-maths")
        progression.contentId = "maths-fractions-quiz"
        progression.status = ExerciseProgressionStatus.FINISHED
        progressions.updateExerciseProgression(progression, syncImmediately = false)

        synchronize(userContent)

        val contentManager = ServiceProvider.getCoreService<IContentManager>(FeatureCore.DATABASE_CONTENT_STORAGE)
        assertEquals("Fractions", contentManager.getCategory("maths-fractions", "book-maths")?.title)
        assertNotNull(contentManager.getExercise("maths-fractions-quiz", true))
        assertTrue(get("progressionsv2", session.loggedUser?.token).contains("maths-fractions-quiz"))
    }

    private fun synchronize(userContent: List<UserSynchroContent>) {
        var done: Boolean? = null
        var failure: Error? = null
        val synchronization = ServiceProvider.getCoreService<SynchronizationService>(FeatureCore.SYNCHRONIZATION)
        synchronization.startFullAppSynchronization(userContent, false, object : ISynchronizationCallback {
            override fun onSynchronizationProgressChanged(progressPercentage: Int) {}
            override fun onSynchronizationCompleted() { done = true }
            override fun onSynchronizationFailed(error: Error?) { failure = error; done = false }
        })
        val end = System.currentTimeMillis() + 60_000
        while (done == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals("synchronisation failed: $failure", true, done)
    }

    /** The host's calls to the server replacement; returns the member token of a sign-up answer. */
    private fun post(path: String, token: String?, body: String): String? {
        val connection = URL("http://127.0.0.1:8765/$path").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json")
        token?.let { connection.setRequestProperty("AdamMemberToken", it) }
        connection.outputStream.use { it.write(body.toByteArray()) }
        check(connection.responseCode in 200..299) { "$path answered ${connection.responseCode}" }
        val answer = connection.inputStream.bufferedReader().readText()
        return Regex("\"token\"\\s*:\\s*\"([^\"]+)\"").find(answer)?.groupValues?.get(1)
    }

    private fun get(path: String, token: String?): String {
        val connection = URL("http://127.0.0.1:8765/$path").openConnection() as HttpURLConnection
        token?.let { connection.setRequestProperty("AdamMemberToken", it) }
        check(connection.responseCode == 200) { "$path answered ${connection.responseCode}" }
        return connection.inputStream.bufferedReader().readText()
    }
}
