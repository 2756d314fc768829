package com.jaldevan.balthazar.android.ai

import com.jaldevan.balthazar.android.ai.service.AIService
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.service.ContentLockStatus
import com.jaldevan.balthazar.android.core.service.ContentLockedManager
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.friends.MemberSession
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

/**
 * AI chapter generation through the service that the started Application registers, against the
 * server replacement, for a member without a subscription: one free generation, then locked.
 */
@RunWith(RobolectricTestRunner::class)
class AIChapterJobTest {

    @Before
    fun signUp() {
        StubServer.ensureStarted().reset()
        MemberSession.signUp("Ada", "ada@example.org")
    }

    @Test
    fun aRequestModeratedGeneratedFollowedAndStoredUsesTheFreeTrial() = runBlocking {
        val ai = ServiceProvider.getOptionalFeatureService<AIService>(FeatureOptional.AI)!!
        val locks = ServiceProvider.getCoreService<ContentLockedManager>(FeatureCore.CONTENT_LOCKED)
        assertEquals(ContentLockStatus.UNLOCKED_NO_FIRST_TRY_YET, locks.getAIChapterGenerateLockStatus())

        val configuration = (ai.getAIChapterConfiguration() as NetworkResult.Success).value
        assertEquals(2000, configuration.textInputMaxLength)

        val refused = ai.moderateTextInputV2("a chapter about violence", "maths-numbers")
        assertEquals(AIService.ERROR_CODE_MODERATE, (refused as NetworkResult.GenericError).code)
        val request = "Photosynthesis turns sunlight into sugar"
        assertTrue(ai.moderateTextInputV2(request, "maths-numbers") is NetworkResult.Success)

        val (taskId, chapterId) = (ai.generateChapterAI(request, "maths-numbers", "book-maths") as NetworkResult.Success).value
        var checks = 0
        while ((ai.getAITaskStatus(taskId!!) as NetworkResult.Success).value?.isCompleted() != true) {
            assertTrue("the task never completes", ++checks < 5)
        }

        val done = (ai.fetchNewAIContentForChapterAndTask("book-maths", taskId, chapterId) as NetworkResult.Success).value
        assertEquals(chapterId, done.chapterCategory?.id)
        val stored = ServiceProvider.getCoreService<ILibraryBookContentDatasource>(FeatureCore.LIBRARY_BOOK_CONTENT)
            .getCategory(chapterId, "book-maths")
        assertEquals(request, stored?.title)

        // the free generation is used up: the next one is locked for a member who did not pay
        assertEquals(ContentLockStatus.LOCKED, locks.getAIChapterGenerateLockStatus())
    }
}
