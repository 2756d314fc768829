package com.jaldevan.balthazar.android.adaptive

import com.jaldevan.balthazar.android.adaptive.service.adaptive.IAdaptiveService
import com.jaldevan.balthazar.android.content.database.IContentManager
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseItemQuizProgression
import com.jaldevan.balthazar.android.content.model.ExerciseItemType
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionStatus
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionsService
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.friends.MemberSession
import com.jaldevan.balthazar.android.user.service.UserSessionManager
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
        MemberSession.signUp("Ada", "adaptive@example.org")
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
}
