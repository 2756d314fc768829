package com.jaldevan.balthazar.android.ui

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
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
import com.jaldevan.balthazar.android.ui.core.views.bottombar.BottomBar
import com.jaldevan.balthazar.android.ui.main.MainActivity
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.box.LibraryActivity
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.jaldevan.R
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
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

    @get:Rule
    val screens = AppScreens()

    private val compose get() = screens.compose
    private val application get() = screens.application
    private val server get() = StubServer.ensureStarted()

    @Test
    fun aiChaptersListOpensTheMembersChapterWhichTheMemberDeletes() {
        val main = openMainWithAChapter("Photosynthesis turns sunlight into sugar")
        selectTab(main, "Révisions")
        clickText(application.getString(R.string.aiChapters_chaptersList_banner))
        val list = screens.follow(main)
        assertEquals(AIChaptersListActivity::class.java, list.javaClass)
        expectText("Photosynthesis turns sunlight into sugar")
        look(list, "ai-chapters-list")
        clickText("Photosynthesis turns sunlight into sugar", substring = true)
        val chapter = screens.follow(list)
        assertEquals(AIChapterActivity::class.java, chapter.javaClass)
        // Its sub-chapters, one a kind of content: the quiz's opens with the quiz to take.
        expectText("Course")
        look(chapter, "ai-chapter-subchapters")
        clickText("Quiz")
        val quizzes = screens.follow(chapter)
        assertEquals(AISubChaptersMixedActivity::class.java, quizzes.javaClass)
        expectText("Photosynthesis turns sunlight into sugar")
        look(quizzes, "ai-subchapter-quiz")
        clickText("Photosynthesis turns sunlight into sugar", substring = true, last = true)
        val exercise = screens.follow(quizzes)
        assertTrue(exercise.javaClass.name, exercise.javaClass.simpleName.contains("Exercise"))
        look(exercise, "ai-quiz")
        listOf(exercise, quizzes).forEach { close(it) }
        // The toolbar's delete action, then the confirmation.
        chapter.requireViewById<View>(R.id.common_delete_action).performClick()
        screens.idle()
        expectText(application.getString(R.string.aiChapters_deleteChapter_confirm_message))
        clickText(application.getString(R.string.common_alert_yesButton_text))
        expectText(application.getString(R.string.aiChapters_deleteChapter_success_message))
        look(chapter, "ai-chapter-deleted")
        assertFalse(memberGet("categories?aiChapters=1").contains("Photosynthesis"))
        clickText("OK")
        assertTrue(await { chapter.isFinishing })
    }

    @Test
    fun libraryFromTheRevisionsTabAddsABookThatBecomesTheShownOne() {
        MemberSession.signUp("Member", "ada@example.org")
        server.setSubscribed("ada@example.org", true)
        val main = openMain()
        selectTab(main, "Révisions")
        clickText(application.getString(R.string.courseAndQuizDisciplineListScreen_bottomButtons_library))
        val library = screens.follow(main)
        assertEquals(LibraryActivity::class.java, library.javaClass)
        look(library, "library")
        tapView(library, "My library")
        look(library, "library-box")
        tapView(library, "French")
        expectText(application.getString(R.string.nomadplus_library_button_open_text))
        look(library, "library-book")
        clickText(application.getString(R.string.nomadplus_library_button_open_text))
        expectText(application.getString(R.string.nomadplus_library_addLibraryBook_confirm_message_text))
        clickText(application.getString(R.string.common_alert_OkButton_text))
        // The book is added on the server, downloaded, and shown in place of the main one.
        val libraryService = ServiceProvider.getCoreService<LibraryService>(FeatureCore.LIBRARY)
        assertTrue(await(90_000) { libraryService.getCurrentLibraryBookDisplayed() == "book-french" })
        val content = JSONArray(memberGet("profile")).let { p -> (0 until p.length()).map { p.getJSONObject(it) } }
            .first { it.getString("name") == "userContent" }.getJSONArray("value")
        assertTrue(content.toString(), (0 until content.length()).any { content.getJSONObject(it).getString("id") == "book-french" })
        // The library closes on the main screen, whose Révisions tab now shows the book's disciplines.
        assertTrue(await { library.isFinishing })
        close(library)
        expectText("Grammar")
        look(main, "library-book-switched")
    }

    @Test
    fun lockedAIChapterPopinSendsTheParentsMail() {
        // The free try is used by a chapter made earlier: the banner now opens the locked popin.
        val main = openMainWithAChapter("Volcanoes erupt molten rock")
        selectTab(main, "Révisions")
        // The create banner: the small one beside the chapters list card, or the wide one.
        val banners = listOf(R.string.aiChapters_banner_add_in_discipline, R.string.aiChapters_banner_add_title).map { application.getString(it) }
        assertTrue(await { banners.any { shown(it) } })
        clickText(banners.first { shown(it) })
        assertTrue(await { main.supportFragmentManager.fragments.any { it is ContentLockedDialogFragment } })
        // The card under the title of the same words.
        clickText(application.getString(R.string.courseAndQuiz_contentScreen_locked_sendParentInfo_label), last = true)
        expectText(application.getString(R.string.family_childParentInvitation_parentEmail_title))
        compose.onAllNodes(hasSetTextAction()).onFirst().performTextInput("parent@example.org")
        screens.idle()
        clickText(application.getString(R.string.common_validate))
        assertTrue(await { server.inbox().any { it["type"] == "parentEmail" } })
        val mail = server.inbox().first { it["type"] == "parentEmail" }
        assertTrue(mail.toString(), mail["body"].toString().contains("parent@example.org"))
    }

    /** A member who asked for one AI chapter in the maths numbers discipline (the free try) opens the app. */
    private fun openMainWithAChapter(request: String): MainActivity {
        MemberSession.signUp("Member", "ada@example.org")
        runBlocking {
            val ai = ServiceProvider.getOptionalFeatureService<AIService>(FeatureOptional.AI)!!
            val (taskId, chapterId) = (ai.generateChapterAI(request, "maths-numbers", "book-maths") as NetworkResult.Success).value
            while ((ai.getAITaskStatus(taskId!!) as NetworkResult.Success).value?.isCompleted() != true) Thread.sleep(10)
            ai.fetchNewAIContentForChapterAndTask("book-maths", taskId, chapterId)
        }
        return openMain()
    }

    private fun openMain(): MainActivity {
        val main = screens.start() as MainActivity
        val tabs = main.requireViewById<BottomBar>(R.id.mainscreen_bottombar)
        assertTrue(await(60_000) { tabs.childCount >= 2 && tabs.getSelectedTabIndex() >= 0 })
        // Screens the start may have opened over the tabs (none is this test's).
        generateSequence { shadowOf(application).nextStartedActivity }.forEach { println("Opened by the main screen: ${it.component?.className}") }
        return main
    }

    private fun selectTab(main: MainActivity, title: String) {
        val tabs = main.requireViewById<BottomBar>(R.id.mainscreen_bottombar)
        (0 until tabs.childCount).map { tabs.getChildAt(it) }.first { viewTexts(it).any { t -> t.equals(title, true) } }.performClick()
        screens.idle()
    }

    /** The user leaves [activity] (back): it finishes and the system takes it away. */
    private fun close(activity: Activity) {
        activity.finish()
        screens.controllers.firstOrNull { it.get() === activity }?.let { it.pause().stop().destroy(); screens.controllers.remove(it) }
        screens.idle()
    }

    /** Taps the view showing [text] on the screen of [activity] (its row, or the first clickable view holding it). */
    private fun tapView(activity: Activity, text: String) {
        var shown: TextView? = null
        assertTrue("No \"$text\" on ${viewTexts(activity.window.decorView)}", await { shown = textView(activity.window.decorView, text); shown != null })
        var view: View = shown!!
        while (!view.isClickable && view.parent is View) view = view.parent as View
        view.performClick()
        screens.idle()
    }

    private fun textView(view: View, text: String): TextView? = when {
        view is TextView && view.text.toString() == text && view.isShown -> view
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { textView(view.getChildAt(it), text) }
        else -> null
    }

    private fun viewTexts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { viewTexts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Waits while time passes on the main looper's and Compose's clocks, until [condition] holds. */
    private fun await(timeoutMs: Long = 30_000, condition: () -> Boolean): Boolean = screens.await(timeoutMs) {
        compose.mainClock.advanceTimeBy(50)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        condition()
    }

    private fun clickText(text: String, substring: Boolean = false, last: Boolean = false) {
        expectText(text)
        val node = compose.onAllNodesWithText(text, substring, ignoreCase = true).let { if (last) it[it.fetchSemanticsNodes().size - 1] else it.onFirst() }
        runCatching { node.performScrollTo() }
        node.performClick()
        screens.idle()
    }

    private fun shown(text: String) =
        compose.onAllNodesWithText(text, substring = true, ignoreCase = true).fetchSemanticsNodes(atLeastOneRootRequired = false).isNotEmpty()

    private fun expectText(text: String) {
        if (!await { shown(text) }) {
            val texts = compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text), useUnmergedTree = true)
                .fetchSemanticsNodes(atLeastOneRootRequired = false).map { it.config[SemanticsProperties.Text].joinToString { t -> t.text } }
            throw AssertionError("No \"$text\" on the screens, which show $texts")
        }
    }

    private fun memberGet(path: String): String = server.memberGet(MemberSession.session.loggedUser!!.token!!, path)

    private fun look(activity: Activity, name: String) {
        screens.idle()
        println("Screen $name: ${screens.snapshot(activity, name)}")
    }
}
