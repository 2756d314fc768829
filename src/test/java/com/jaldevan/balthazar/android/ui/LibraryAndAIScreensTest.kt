/*
 * Drives the app under Robolectric through the AI chapters screens, the library and the locked
 * content's parent mail, then checks both what is shown and what the StubServer holds. Each test
 * signs up a member with MemberSession and starts MainActivity through the AppScreens rule. The AI
 * tests first make a chapter straight through AIService in openMainWithAChapter, before the app
 * starts. Every screen opened by a tap is taken with screens.follow on the activity that tapped.
 * Later steps act on that returned activity, so the order of follow calls mirrors the order of
 * taps.
 */
package com.jaldevan.balthazar.android.ui

import android.view.View
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.jaldevan.balthazar.android.ai.service.AIService
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.friends.MemberSession
import com.jaldevan.balthazar.android.nomadplus.memberGet
import com.jaldevan.balthazar.android.ui.ai.chapter.AIChapterActivity
import com.jaldevan.balthazar.android.ui.ai.chapter.subchapters.AISubChaptersMixedActivity
import com.jaldevan.balthazar.android.ui.ai.chapters.AIChaptersListActivity
import com.jaldevan.balthazar.android.ui.core.dialogs.contentLocked.ContentLockedDialogFragment
import com.jaldevan.balthazar.android.ui.main.MainActivity
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.box.LibraryActivity
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.jaldevan.R
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubserver.StubServer

/**
 * The AI chapters list and the library of books, from MainActivity's Révisions tab as a user taps,
 * and the parent's mail from a locked content's popin; against the server replacement.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [NoCredentialProviderShadow::class, SandboxClassLoaderResourcesShadow::class], qualifiers = "w411dp-h891dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LibraryAndAIScreensTest {

    /**
     * Built with looperTimePasses = true; the asynchronous waits below go through
     * screens.awaitAsTimePasses, some with a larger limit passed in.
     */
    @get:Rule
    val screens = AppScreens(looperTimePasses = true)

    /**
     * Getters rather than stored values, so each read goes back to the rule, or to
     * StubServer.ensureStarted, when a test runs rather than when the class is built.
     */
    private val compose get() = screens.compose
    private val application get() = screens.application
    private val server get() = StubServer.ensureStarted()

    @Test
    fun aiChaptersListOpensTheMembersChapterWhichTheMemberDeletes() {
        // The chapter exists before the app starts, so the list has it from its first showing.
        val main = openMainWithAChapter("Photosynthesis turns sunlight into sugar")
        screens.selectTab(main, "Révisions")
        screens.clickText(application.getString(R.string.aiChapters_chaptersList_banner))
        val list = screens.follow(main)
        assertEquals(AIChaptersListActivity::class.java, list.javaClass)
        screens.expectText("Photosynthesis turns sunlight into sugar")
        screens.look(list, "ai-chapters-list")
        // substring = true matches the request inside a longer label on the list's card.
        screens.clickText("Photosynthesis turns sunlight into sugar", substring = true)
        val chapter = screens.follow(list)
        assertEquals(AIChapterActivity::class.java, chapter.javaClass)
        // Its sub-chapters, one a kind of content: the quiz's opens with the quiz to take.
        screens.expectText("Course")
        screens.look(chapter, "ai-chapter-subchapters")
        screens.clickText("Quiz")
        val quizzes = screens.follow(chapter)
        assertEquals(AISubChaptersMixedActivity::class.java, quizzes.javaClass)
        screens.expectText("Photosynthesis turns sunlight into sugar")
        screens.look(quizzes, "ai-subchapter-quiz")
        // The request text is shown more than once on this screen; last = true taps the last
        // matching node.
        screens.clickText("Photosynthesis turns sunlight into sugar", substring = true, last = true)
        val exercise = screens.follow(quizzes)
        // Only the simple name is checked to contain "Exercise"; the full class name is the
        // failure message.
        assertTrue(exercise.javaClass.name, exercise.javaClass.simpleName.contains("Exercise"))
        screens.look(exercise, "ai-quiz")
        // Closed top down, so the chapter screen is on top again for its toolbar action.
        listOf(exercise, quizzes).forEach { screens.close(it) }
        // The toolbar's delete action, then the confirmation.
        chapter.requireViewById<View>(R.id.common_delete_action).performClick()
        screens.idle()
        screens.expectText(application.getString(R.string.aiChapters_deleteChapter_confirm_message))
        screens.clickText(application.getString(R.string.common_alert_yesButton_text))
        screens.expectText(application.getString(R.string.aiChapters_deleteChapter_success_message))
        screens.look(chapter, "ai-chapter-deleted")
        // On the server, the categories with AI chapters no longer contain the deleted chapter's
        // words.
        assertFalse(screens.memberGet("categories?aiChapters=1").contains("Photosynthesis"))
        screens.clickText("OK")
        // The success message's OK closes the chapter screen, which finishes only after the looper
        // runs, hence the wait.
        assertTrue(screens.awaitAsTimePasses { chapter.isFinishing })
    }

    @Test
    fun libraryFromTheRevisionsTabAddsABookThatBecomesTheShownOne() {
        // Signed up, then marked subscribed on the server before the app starts.
        MemberSession.signUp("Member", "ada@example.org")
        server.setSubscribed("ada@example.org", true)
        // awaitTabs waits for the main screen's tabs before one is selected.
        val main = screens.awaitTabs(screens.start() as MainActivity)
        screens.selectTab(main, "Révisions")
        screens.clickText(application.getString(R.string.courseAndQuizDisciplineListScreen_bottomButtons_library))
        val library = screens.follow(main)
        assertEquals(LibraryActivity::class.java, library.javaClass)
        screens.look(library, "library")
        screens.tapView(library, "My library")
        screens.look(library, "library-box")
        screens.tapView(library, "French")
        screens.expectText(application.getString(R.string.nomadplus_library_button_open_text))
        screens.look(library, "library-book")
        screens.clickText(application.getString(R.string.nomadplus_library_button_open_text))
        screens.expectText(application.getString(R.string.nomadplus_library_addLibraryBook_confirm_message_text))
        screens.clickText(application.getString(R.string.common_alert_OkButton_text))
        // The book is added on the server, downloaded, and shown in place of the main one.
        val libraryService = ServiceProvider.getCoreService<LibraryService>(FeatureCore.LIBRARY)
        // Waited with a larger limit, since the book is added, downloaded and switched in turn.
        assertTrue(screens.awaitAsTimePasses(90_000) { libraryService.getCurrentLibraryBookDisplayed() == "book-french" })
        // The profile is a JSON array of objects with a name and a value; first throws if there is
        // no userContent entry, failing the test.
        val content = JSONArray(screens.memberGet("profile")).let { p -> (0 until p.length()).map { p.getJSONObject(it) } }
            .first { it.getString("name") == "userContent" }.getJSONArray("value")
        assertTrue(content.toString(), (0 until content.length()).any { content.getJSONObject(it).getString("id") == "book-french" })
        // The library closes on the main screen, whose Révisions tab now shows the book's disciplines.
        assertTrue(screens.awaitAsTimePasses { library.isFinishing })
        // The library is closed so the main screen is on top for the next checks.
        screens.close(library)
        screens.expectText("Grammar")
        screens.look(main, "library-book-switched")
    }

    @Test
    fun lockedAIChapterPopinSendsTheParentsMail() {
        // The free try is used by a chapter made earlier: the banner now opens the locked popin.
        val main = openMainWithAChapter("Volcanoes erupt molten rock")
        screens.selectTab(main, "Révisions")
        // The create banner: the small one beside the chapters list card, or the wide one.
        val banners = listOf(R.string.aiChapters_banner_add_in_discipline, R.string.aiChapters_banner_add_title).map { application.getString(it) }
        // Either banner may be shown, depending on the layout; shown matches part of the text and
        // ignores case.
        assertTrue(screens.awaitAsTimePasses { banners.any { shown(it) } })
        screens.clickText(banners.first { shown(it) })
        // The popin is found as a fragment of the main screen, not by its text.
        assertTrue(screens.awaitAsTimePasses { main.supportFragmentManager.fragments.any { it is ContentLockedDialogFragment } })
        // The card under the title of the same words.
        screens.clickText(application.getString(R.string.courseAndQuiz_contentScreen_locked_sendParentInfo_label), last = true)
        screens.expectText(application.getString(R.string.family_childParentInvitation_parentEmail_title))
        // The parent's address goes into the first text field; idle lets it reach the state before
        // validating.
        compose.onAllNodes(hasSetTextAction()).onFirst().performTextInput("parent@example.org")
        screens.idle()
        screens.clickText(application.getString(R.string.common_validate))
        // Inbox entries are read by their "type" and "body" keys; the body must carry the address
        // typed above.
        assertTrue(screens.awaitAsTimePasses { server.inbox().any { it["type"] == "parentEmail" } })
        val mail = server.inbox().first { it["type"] == "parentEmail" }
        assertTrue(mail.toString(), mail["body"].toString().contains("parent@example.org"))
    }

    /** A member who asked for one AI chapter in the maths numbers discipline (the free try) opens the app. */
    private fun openMainWithAChapter(request: String): MainActivity {
        // The same member as in the other tests, signed up before the service calls.
        MemberSession.signUp("Member", "ada@example.org")
        // runBlocking finishes the service calls on the test thread before the app is started.
        runBlocking {
            val ai = ServiceProvider.getOptionalFeatureService<AIService>(FeatureOptional.AI)!!
            // The Success cast throws on any other result and fails the test; the value holds the
            // task's id and the chapter's id.
            val (taskId, chapterId) = (ai.generateChapterAI(request, "maths-numbers", "book-maths") as NetworkResult.Success).value
            // Polls every 10 ms; != true keeps looping while the status is still null or not yet
            // completed.
            while ((ai.getAITaskStatus(taskId!!) as NetworkResult.Success).value?.isCompleted() != true) Thread.sleep(10)
            // The new chapter's content is fetched for the maths book, so it is stored when the
            // app opens.
            ai.fetchNewAIContentForChapterAndTask("book-maths", taskId, chapterId)
        }
        return screens.awaitTabs(screens.start() as MainActivity)
    }

    /**
     * With atLeastOneRootRequired = false an empty list is returned instead of throwing while no
     * Compose root is up, so shown can be polled.
     */
    private fun shown(text: String) =
        compose.onAllNodesWithText(text, substring = true, ignoreCase = true).fetchSemanticsNodes(atLeastOneRootRequired = false).isNotEmpty()
}
