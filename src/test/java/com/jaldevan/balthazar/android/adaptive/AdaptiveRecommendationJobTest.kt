package com.jaldevan.balthazar.android.adaptive

import com.jaldevan.balthazar.android.adaptive.service.adaptive.IAdaptiveService
import com.jaldevan.balthazar.android.content.database.IContentManager
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseItemQuizProgression
import com.jaldevan.balthazar.android.content.model.ExerciseItemType
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionStatus
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionsService
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.friends.MemberSession
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import com.jaldevan.balthazar.user.service.ILoginService
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

/**
 * Adaptive recommendations as the started program makes them: the synchronisation brings the
 * server's recommendations, the member finishes the chapter's quiz, and the adaptive service
 * recommends the next chapter for the level of that result.
 */
@RunWith(RobolectricTestRunner::class)
class AdaptiveRecommendationJobTest {

    @Test
    fun aQuizFinishedWithAllAnswersRightRecommendsTheNextChapter() {
        StubServer.ensureStarted().reset()
        val token = register("adaptive@example.org")
        post("profilingNextStep", token, "{\"isEnd\":true}")
        val login = ServiceProvider.getCoreService<ILoginService>(FeatureCore.USER_LOGIN)
        assertTrue(runBlocking { login.login("adaptive@example.org", "password1") } is NetworkResult.Success)
        assertTrue("synchronisation failed", MemberSession.synchronize())

        val content = ServiceProvider.getCoreService<IContentManager>(FeatureCore.DATABASE_CONTENT_STORAGE)
        val chapter = content.getCategory("maths-fractions", "book-maths")!!
        val quiz = content.getExercise("maths-fractions-quiz", true)!!
        val progressions = ServiceProvider.getCoreService<ExerciseProgressionsService>(FeatureCore.PROGRESSIONS_EXERCISE)
        val memberId = ServiceProvider.getCoreService<UserSessionManager>(FeatureCore.USER_SESSION).loggedUser?.memberId
        val progression = progressions.createExerciseProgression(quiz, memberId, "book-maths")
        // the member's answers: both right (the service sums the points of the answers)
        for (item in listOf("maths-fractions-q1", "maths-fractions-q2")) {
            progression.itemsProgressions[item] = ExerciseItemQuizProgression(item, ExerciseItemType.QUIZ, 1f, 1f, true, listOf("$item-a1"))
        }
        progression.maxPoints = 2f
        progression.status = ExerciseProgressionStatus.FINISHED
        progressions.updateExerciseProgression(progression, syncImmediately = false)

        val adaptive = ServiceProvider.getOptionalFeatureService<IAdaptiveService>(FeatureOptional.ADAPTIVE)!!
        val result = adaptive.getAdaptiveResultV2ForChapter(chapter, "book-maths", null)!!
        // a high score is not sent back to the chapter it comes from
        assertEquals(listOf("maths-decimals"), result.bestRecommendations.map { it.recommendationContentId })
        assertEquals(false, result.hasExerciseWithErrors)
    }

    private fun register(email: String): String? =
        post("auth/local/register", null, "{\"identifier\":\"$email\",\"password\":\"password1\",\"firstname\":\"Ada\"}")

    /** The host's call to the server replacement; returns the member token of a sign-up answer. */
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
}
