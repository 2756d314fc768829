package com.jaldevan.balthazar.android.ui

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.ImageView
import androidx.compose.ui.test.hasContentDescription
import androidx.fragment.app.FragmentActivity
import com.jaldevan.balthazar.android.friends.MemberSession
import com.jaldevan.balthazar.android.nomadplus.memberCall
import com.jaldevan.balthazar.android.ui.main.MainActivity
import com.jaldevan.balthazar.android.ui.main.adventure.AdventureActivity
import com.jaldevan.balthazar.android.ui.main.adventure.AdventureQuizTextView
import com.jaldevan.balthazar.android.ui.main.adventure.story.StoryDialogFragment
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.ExerciseActivity
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.results.ExerciseResultsActivity
import com.jaldevan.jaldevan.R
import org.junit.Assert.assertEquals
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
 * The adventure, from the Révisions tab as a student taps: a library book whose content is an
 * adventure (the seed's "Island quest") switched to, its intro, the adventure map with its story,
 * and each of its quizzes played to its stars.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [NoCredentialProviderShadow::class, SandboxClassLoaderResourcesShadow::class], qualifiers = "w411dp-h891dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AdventureScreensTest {

    @get:Rule
    val screens = AppScreens(looperTimePasses = true)

    private val application get() = screens.application

    @Test
    fun anAdventureBookPlayedFromItsIntroToItsLastQuiz() {
        MemberSession.signUp("Member", "ada@example.org")
        StubServer.ensureStarted().setSubscribed("ada@example.org", true)
        // The member added the adventure book on another device.
        StubServer.ensureStarted().memberCall(MemberSession.session.loggedUser!!.token!!, "POST", "members/updateAddedAppIds", """{"appIds":["book-adventure"]}""")
        val main = screens.awaitTabs(screens.start() as MainActivity)
        // As on a device, a link that no activity answers opens nothing (the app catches the refusal).
        shadowOf(application).checkActivities(true)
        screens.selectTab(main, "Révisions")
        screens.clickText("Island quest")
        screens.clickText(application.getString(R.string.common_download_label))
        // A book with an adventure and no courses: the tab shows the adventure's intro.
        screens.expectText(application.getString(R.string.adventure_introScreen_text))
        screens.look(main, "adventure-intro")
        screens.clickText(application.getString(R.string.adventure_introScreen_button_text))
        val adventure = screens.follow(main)
        assertEquals(AdventureActivity::class.java, adventure.javaClass)

        // The first visit tells the story so far, page by page, over the map.
        val story = awaitStory(adventure)
        screens.snapshotWindow("adventure-story")
        repeat(3) { story.requireDialog().requireViewById<ImageView>(com.jaldevan.balthazar.android.R.id.ic_close).performClick(); screens.idle() }
        assertTrue(screens.awaitAsTimePasses { !story.isAdded })

        for ((number, chapterQuiz) in listOf(1 to "adventure-beach-quiz", 2 to "adventure-cave-quiz")) {
            // The quiz's circle is open once the one before has its stars.
            val circle = awaitCircles(adventure) { circles -> circles.any { it.text == "$number" } }.first { it.text == "$number" }
            if (number == 1) screens.look(adventure, "adventure-map")
            circle.performClick()
            screens.idle()
            val quiz = screens.follow(adventure)
            assertEquals(ExerciseActivity::class.java, quiz.javaClass)
            // The map goes to the background, as the system pauses it under the quiz.
            screens.controller(adventure).pause()
            assertTrue(screens.dump(quiz), screens.await { screens.quizPage(quiz)?.contains(if (number == 1) "3 shells" else "12 bats") == true })
            screens.answer(quiz, right = true)
            screens.tapLast(hasContentDescription(application.getString(R.string.courseAndQuiz_quizScreen_finish_question_button_text)))
            val results = screens.followToResults(quiz)
            assertEquals(ExerciseResultsActivity::class.java, results.javaClass)
            screens.expectText(application.getString(R.string.courseAndQuiz_exerciseResult_showAnswer))
            if (number == 1) screens.look(results, "adventure-results")
            assertTrue(screens.await { screens.memberGet("progressionsv2").contains(chapterQuiz) })
            screens.progressionsAnswered()
            // Back on the map, which the system resumes.
            screens.close(results)
            if (!quiz.isFinishing) screens.close(quiz)
            screens.controller(adventure).resume()
            screens.idle()
        }
        // Both quizzes of the adventure have their stars.
        val circles = awaitCircles(adventure) { circles -> circles.count { it.compoundDrawables[1] != null } == 2 }
        assertEquals(listOf("1", "2"), circles.map { it.text.toString() })
        screens.look(adventure, "adventure-map-done")
    }

    /** The story dialog that the adventure map opens once its scroll to the first quiz has ended. */
    private fun awaitStory(adventure: Activity): StoryDialogFragment {
        var story: StoryDialogFragment? = null
        assertTrue(screens.dump(adventure), screens.awaitAsTimePasses(60_000) {
            drawMap(adventure)
            story = (adventure as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<StoryDialogFragment>().firstOrNull { it.dialog?.isShowing == true }
            story != null
        })
        return story!!
    }

    /**
     * Draws the whole map as a device's renderer records it (the scroll view's content, out of sight
     * too): its background pictures are ready once drawn, and the quizzes are placed on them then.
     */
    private fun drawMap(adventure: Activity) {
        val map = adventure.requireViewById<View>(com.jaldevan.balthazar.android.R.id.container)
        if (map.width > 0 && map.height > 0) Bitmap.createBitmap(map.width, map.height, Bitmap.Config.ARGB_8888).let { map.draw(Canvas(it)); it.recycle() }
    }

    /** The quiz circles that the adventure map shows once [condition] holds for them. */
    private fun awaitCircles(adventure: Activity, condition: (List<AdventureQuizTextView>) -> Boolean): List<AdventureQuizTextView> {
        var circles = emptyList<AdventureQuizTextView>()
        assertTrue(screens.dump(adventure), screens.awaitAsTimePasses(60_000) {
            drawMap(adventure)
            circles = screens.views(adventure.window.decorView).filterIsInstance<AdventureQuizTextView>()
            condition(circles)
        })
        return circles
    }
}
