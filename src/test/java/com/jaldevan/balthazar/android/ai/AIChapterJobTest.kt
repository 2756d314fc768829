/*
 * Runs AI chapter generation for a member without a subscription against StubServer. The lock
 * status starts as not yet tried, moderation refuses one text and accepts another, and a
 * generation task is polled until it completes. Its chapter is then fetched and stored, and the
 * status afterwards reads locked. A second test drives the chat view model's file picking,
 * replacing a validated picture and waiting on the main looper for the upload states.
 */
package com.jaldevan.balthazar.android.ai

import android.app.Application
import android.os.Looper
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.test.core.app.ApplicationProvider
import com.jaldevan.balthazar.android.ai.model.AIChapterInputMethod
import com.jaldevan.balthazar.android.ai.service.AIService
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.service.ContentLockStatus
import com.jaldevan.balthazar.android.core.service.ContentLockedManager
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.friends.MemberSession
import com.jaldevan.balthazar.android.ui.ai.AIViewModelsFactory
import com.jaldevan.balthazar.android.ui.ai.chat.AIChapterChatViewModel
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import stubserver.StubServer

/**
 * AI chapter generation through the service that the started Application registers, against the
 * server replacement, for a member without a subscription: one free generation, then locked.
 */
@RunWith(RobolectricTestRunner::class)
class AIChapterJobTest {

    @Before
    fun signUp() {
        // Reset before sign-up, so each test's member starts with the free generation unused.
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

        // StubServer answers this text with a moderation refusal, which is read as a GenericError
        // carrying AIService.ERROR_CODE_MODERATE.
        val refused = ai.moderateTextInputV2("a chapter about violence", "maths-numbers")
        assertEquals(AIService.ERROR_CODE_MODERATE, (refused as NetworkResult.GenericError).code)
        val request = "Photosynthesis turns sunlight into sugar"
        assertTrue(ai.moderateTextInputV2(request, "maths-numbers") is NetworkResult.Success)

        val (taskId, chapterId) = (ai.generateChapterAI(request, "maths-numbers", "book-maths") as NetworkResult.Success).value
        // Polling runs with no delay: the task must report completed by the fifth status call,
        // since a fifth incomplete answer fails the assertion.
        var checks = 0
        while ((ai.getAITaskStatus(taskId!!) as NetworkResult.Success).value?.isCompleted() != true) {
            assertTrue("the task never completes", ++checks < 5)
        }

        // The fetched chapter carries the id the generation returned, and the library store then
        // holds it with the request text as its title.
        val done = (ai.fetchNewAIContentForChapterAndTask("book-maths", taskId, chapterId) as NetworkResult.Success).value
        assertEquals(chapterId, done.chapterCategory?.id)
        val stored = ServiceProvider.getCoreService<ILibraryBookContentDatasource>(FeatureCore.LIBRARY_BOOK_CONTENT)
            .getCategory(chapterId, "book-maths")
        assertEquals(request, stored?.title)

        // the free generation is used up: the next one is locked for a member who did not pay
        assertEquals(ContentLockStatus.LOCKED, locks.getAIChapterGenerateLockStatus())
    }

    @Test
    fun aReplacedPictureIsNoLongerAmongTheFilesForGeneration() {
        // Built by the factory with empty creation extras.
        val chat = AIViewModelsFactory().create(AIChapterChatViewModel::class.java, CreationExtras.Empty)
        val cache = ApplicationProvider.getApplicationContext<Application>().cacheDir
        // Two small files with different bytes, written to the app's cache directory.
        val first = File(cache, "first.png").apply { writeBytes(byteArrayOf(1, 2, 3)) }
        val second = File(cache, "second.png").apply { writeBytes(byteArrayOf(4, 5, 6)) }

        chat.onFilesAdded(listOf(first), AIChapterInputMethod.GALLERY)
        // Checked through await, which keeps idling the main looper until the first file is listed
        // as valid or time runs out.
        assertTrue(await { chat.selectedValidFiles.map { it.first } == listOf(first) })

        // the validated picture is replaced: only the new one is sent for the generation
        chat.onReplaceButtonClicked(0)
        // The replace call above targets index 0, the first and already validated picture; this
        // new pick takes its place.
        chat.onFilesAdded(listOf(second), AIChapterInputMethod.GALLERY)
        // Upload states are keyed by the file id, and the test waits for the second file's Success
        // before the lists are compared.
        assertTrue(await { chat.uploadFileStates.value[chat.getFileId(second)] is RemoteDataState.Success })
        assertEquals(listOf(second), chat.selectedFiles.value)
        // The first file is gone from both the selected list and the valid list.
        assertEquals(listOf(second), chat.selectedValidFiles.map { it.first })
    }

    /**
     * Idles the main looper every 20 ms for up to 20 seconds and returns false on timeout, which
     * the callers' assertTrue turns into a failure.
     */
    private fun await(condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return true
            Thread.sleep(20)
        }
        return false
    }
}
