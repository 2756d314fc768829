/*
 * Checks adaptive recommendations end to end with the started Application. Each test resets
 * StubServer, signs up a member with its own e-mail, synchronises, and reaches the services
 * through ServiceProvider. The first test stores a finished quiz with every answer right and
 * expects the next chapter as the best recommendation. The second expects no result for a chapter
 * path left before its end. The third drives the chapter page's presenter delegate with a
 * recording view and checks that a tapped challenge opens the locked popin.
 */
package com.jaldevan.balthazar.android.adaptive

import com.jaldevan.balthazar.android.adaptive.service.adaptive.IAdaptiveService
import com.jaldevan.balthazar.android.adaptive.service.adaptive.compute.AdaptiveRecommendationsOrigin
import com.jaldevan.balthazar.android.adaptive.service.adaptive.compute.BestChallengeRecommended
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.database.IContentManager
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseItemQuizProgression
import com.jaldevan.balthazar.android.content.model.ExerciseItemType
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionStatus
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionsService
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.friends.MemberSession
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.adaptive.AdaptiveRecommendationsPresenterDelegate
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.quiz.adaptive.IAdaptiveEntryPointView
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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
        // Reset before each sign-up, so every test starts from the server's initial state.
        StubServer.ensureStarted().reset()
        MemberSession.signUp("Ada", "adaptive@example.org")
        // The content lookups below rely on this synchronisation having stored the book's chapters
        // and exercises; the double bangs turn a missing one into a test failure.
        assertTrue("synchronisation failed", MemberSession.synchronize())

        val content = ServiceProvider.getCoreService<IContentManager>(FeatureCore.DATABASE_CONTENT_STORAGE)
        val chapter = content.getCategory("maths-fractions", "book-maths")!!
        val quiz = content.getExercise("maths-fractions-quiz", true)!!
        val progressions = ServiceProvider.getCoreService<ExerciseProgressionsService>(FeatureCore.PROGRESSIONS_EXERCISE)
        val memberId = ServiceProvider.getCoreService<UserSessionManager>(FeatureCore.USER_SESSION).loggedUser?.memberId
        // The progression is created for the logged member and the book, then filled by hand as a
        // finished quiz would be.
        val progression = progressions.createExerciseProgression(quiz, memberId, "book-maths")
        // the member's answers: both right (the service sums the points of the answers)
        for (item in listOf("maths-fractions-q1", "maths-fractions-q2")) {
            // Each item gets its own answer id built from the item id, for example
            // maths-fractions-q1-a1.
            progression.itemsProgressions[item] = ExerciseItemQuizProgression(item, ExerciseItemType.QUIZ, 1f, 1f, true, listOf("$item-a1"))
        }
        // With both items right, the summed points reach this maximum of 2, a full score.
        progression.maxPoints = 2f
        progression.status = ExerciseProgressionStatus.FINISHED
        // Saved without an immediate send, so the result below is computed from what is stored
        // locally and not from a round trip to StubServer.
        progressions.updateExerciseProgression(progression, syncImmediately = false)

        val adaptive = ServiceProvider.getOptionalFeatureService<IAdaptiveService>(FeatureOptional.ADAPTIVE)!!
        val result = adaptive.getAdaptiveResultV2ForChapter(chapter, "book-maths", null)!!
        // a high score is not sent back to the chapter it comes from
        assertEquals(listOf("maths-decimals"), result.bestRecommendations.map { it.recommendationContentId })
        // No item was answered wrong, so the result reports no exercise with errors.
        assertEquals(false, result.hasExerciseWithErrors)
    }

    @Test
    fun aChapterPathLeftBeforeItsEndAsksForItsAdaptiveResult() {
        StubServer.ensureStarted().reset()
        MemberSession.signUp("Ada", "adaptive-leave@example.org")
        assertTrue("synchronisation failed", MemberSession.synchronize())
        val chapter = ServiceProvider.getCoreService<IContentManager>(FeatureCore.DATABASE_CONTENT_STORAGE).getCategory("maths-fractions", "book-maths")!!
        // The double bang fails the test when the ADAPTIVE feature is not registered.
        val adaptive = ServiceProvider.getOptionalFeatureService<IAdaptiveService>(FeatureOptional.ADAPTIVE)!!
        // As the chapter path's leave dialog asks: the chapter's stored next steps (none here) give no result.
        assertNull(adaptive.getAdaptiveResultForChapter(chapter, true, false, true, AdaptiveRecommendationsOrigin.CHAPTER_PATH_NOT_COMPLETED))
    }

    @Test
    fun aPageStillShownAfterASynchronisationShowsItsRecommendationsPopin() {
        StubServer.ensureStarted().reset()
        MemberSession.signUp("Ada", "adaptive-page@example.org")
        assertTrue("synchronisation failed", MemberSession.synchronize())
        val chapter = ServiceProvider.getCoreService<IContentManager>(FeatureCore.DATABASE_CONTENT_STORAGE).getCategory("maths-fractions", "book-maths")!!
        // The chapter page's recommendations as its fragment builds them, here without the adaptive service.
        val page = AdaptiveRecommendationsPresenterDelegate(null,
            ServiceProvider.getOptionalFeatureService(FeatureOptional.CHALLENGE), ServiceProvider.getCoreService(FeatureCore.LIBRARY_BOOK_CONTENT),
            ServiceProvider.getCoreService(FeatureCore.APP_EVENTS), ServiceProvider.getCoreService(FeatureCore.LIBRARY), ServiceProvider.getCoreService(FeatureCore.SYNCHRONIZATION))
        // Records the content id of each locked popin the delegate asks for; the other view
        // callbacks do nothing.
        val popins = mutableListOf<String>()
        // The view is attached before loading, so every callback from the load and from the steps
        // below reaches it.
        page.attachViewToDelegate(object : IAdaptiveEntryPointView {
            override fun displayAdaptiveLockedPopin(category: Category, recommendedContentId: String) { popins += recommendedContentId }
            override fun openChallenge(challengeId: String) {}
            override fun navigateToDestination(destination: NavigableDestination?) {}
            override fun setSynchronizationDialogProgress(progressPercentage: Int) {}
            override fun toggleSynchronizationDialog(show: Boolean) {}
            override fun onDownloadLibraryBookFailed() {}
        })
        // The delegate was built with a null adaptive service, so this load runs without it.
        page.loadAdaptiveRecommendations(chapter, chapter, AdaptiveRecommendationsOrigin.CHAPTER_CONTENT_PAGE)
        // A content download for a recommendation ends while the page stays shown.
        page.onSynchronizationCompleted()
        // This version shows no challenge: a challenge recommendation tapped shows the locked popin.
        page.onChallengeRecommendationClicked(BestChallengeRecommended("challenge-numbers", "Numbers challenge"))
        // Exactly one popin is expected: the synchronisation completing opened none, and the
        // challenge tap opened one for its id.
        assertEquals(listOf("challenge-numbers"), popins)
    }
}
