/*
 * Drives the revisions tab's practice list, a quiz retry, a sponsor's categories and a dimension
 * test through the AppScreens rule. Each test signs a student in, taps, and takes each started
 * activity from the one before it with screens.follow. Every check waits with screens.await, and
 * most pass screens.dump as the failure message so a failed wait reports the screen. Compose
 * content is matched with shown; text drawn inside WebViews is read with pages, because Compose
 * matchers don't see it.
 */
package com.jaldevan.balthazar.android.ui

import android.app.Activity
import android.os.Looper
import android.view.View
import android.webkit.WebView
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentActivity
import com.jaldevan.balthazar.android.nomadplus.memberGet
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.customer.CustomerCategoriesActivity
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.ExerciseActivity
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.results.ExerciseResultsActivity
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.results.customer.ExerciseResultsCustomerActivity
import com.jaldevan.balthazar.android.ui.main.practice.PracticeActivity
import com.jaldevan.balthazar.android.ui.main.practice.list.PracticeListActivity
import com.jaldevan.balthazar.android.ui.main.results.dimensionTest.DimensionTestResultsActivity
import com.jaldevan.balthazar.android.ui.main.results.dimensionTest.ResultsSkillsFragment
import com.jaldevan.jaldevan.R
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Practice, a dimension test's results, a sponsor's categories and the retry of a quiz, from the
 * Révisions tab as a student taps them, against the server replacement.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [NoCredentialProviderShadow::class, SandboxClassLoaderResourcesShadow::class], qualifiers = "w411dp-h891dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PracticeAndAdventureScreensTest {

    /**
     * A fresh AppScreens for each test, applied by JUnit around it; all steps here go through it.
     */
    @get:Rule
    val screens = AppScreens()

    /**
     * Getters, not stored values, so each use reads from the rule's current instance.
     */
    private val compose get() = screens.compose
    private val application get() = screens.application

    /** The tab's practice category lists its past papers; one opens on its subject's text, and back leaves it. */
    @Test
    fun aPastPaperFromThePracticeList() {
        val main = screens.openRevisions("student@example.org")
        screens.tapLast(hasText("Past papers"))
        val list = screens.follow(main)
        assertEquals(PracticeListActivity::class.java, list.javaClass)
        // assertTrue's first argument is only the message, printed when the wait ends false.
        assertTrue(screens.dump(list), screens.await { shown(hasText("Brevet 2025")) })
        screens.look(list, "practice-list")
        screens.tapLast(hasText("Brevet 2025"))
        val practice = screens.follow(list)
        assertEquals(PracticeActivity::class.java, practice.javaClass)
        // The subject is shown in a WebView, so its text is searched in the pages loaded, not in
        // semantics nodes.
        assertTrue(screens.dump(practice), screens.await { pages(practice).any { it.contains("Compute 3/4 + 1/8") } })
        screens.look(practice, "practice-subject")
        // onBackPressed finishes the activity, so isFinishing is already true on the next line
        // without idling.
        practice.onBackPressed()
        assertTrue(practice.isFinishing)
    }

    /** A quiz's results offer the retry options; "in order" starts the quiz again from its first question. */
    @Test
    fun aQuizRetriedFromItsResults() {
        val main = screens.openRevisions("student@example.org")
        screens.tapLast(hasText("Numbers"))
        val discipline = screens.follow(main)
        assertTrue(screens.await { shown(hasText("Fractions")) })
        screens.tapLast(hasText("Fractions"))
        val chapter = screens.follow(discipline)
        assertTrue(screens.await { shown(hasText("Quiz: Fractions")) })
        screens.tapLast(hasText("Quiz: Fractions"))
        val quiz = screens.follow(chapter)
        // quizPage is null until the question is drawn; == true turns that null into false so the
        // wait goes on.
        assertTrue(screens.dump(quiz), screens.await { screens.quizPage(quiz)?.contains("What is 1/5 + 2/5?") == true })
        // One right answer here and one wrong one below, so the results hold both kinds of answer
        // before the retry options are shown.
        screens.answer(quiz, right = true)
        screens.tapLast(hasContentDescription(application.getString(R.string.courseAndQuiz_quizScreen_next_question_button_text)))
        assertTrue(screens.dump(quiz), screens.await { screens.quizPage(quiz)?.contains("Which fraction equals one half?") == true })
        screens.answer(quiz, right = false)
        screens.tapLast(hasContentDescription(application.getString(R.string.courseAndQuiz_quizScreen_finish_question_button_text)))
        // The quiz's end goes through followToResults rather than follow.
        val results = screens.followToResults(quiz)
        assertEquals(ExerciseResultsActivity::class.java, results.javaClass)
        assertTrue(screens.dump(results), screens.await { shown(hasText(application.getString(R.string.courseAndQuiz_quizResult_restart_button_text))) })
        screens.progressionsAnswered()
        // Once a session, a finished quiz's results open the paywall a second later for an unpaid member: the student closes it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        screens.idle()
        // nextStartedActivity is null when nothing was started, as when the paywall already came
        // this session; otherwise it is launched and closed so the results are on top again.
        shadowOf(application).nextStartedActivity?.let { screens.close(screens.launchAndFollow(it)) }

        screens.tapLast(hasText(application.getString(R.string.courseAndQuiz_quizResult_restart_button_text)))
        val inOrder = application.getString(R.string.courseAndQuiz_quizResult_restart_popup_option_inorder_text)
        assertTrue(screens.dump(results), screens.await {
            // The second option is matched as a substring, so the drawn label may hold more text
            // around the string resource.
            shown(hasText(inOrder)) && shown(hasText(application.getString(R.string.courseAndQuiz_quizResult_restart_popup_option_incorrectonly_text), substring = true))
        })
        screens.look(results, "practice-retry-options")
        screens.tapLast(hasText(inOrder))
        val again = screens.follow(results)
        assertEquals(ExerciseActivity::class.java, again.javaClass)
        // In order means the first question again, the same as the first run's.
        assertTrue(screens.dump(again), screens.await { screens.quizPage(again)?.contains("What is 1/5 + 2/5?") == true })
    }

    /**
     * A sponsor's discipline opens on its page of categories; the quiz of one, answered, ends on
     * the sponsor's results with the XP reward, and its progression reaches the server.
     */
    @Test
    fun aSponsorsCategoriesAndTheirResults() {
        val main = screens.openRevisions("student@example.org")
        screens.tapLast(hasText("Percentages with our partner"))
        val page = screens.follow(main)
        assertEquals(CustomerCategoriesActivity::class.java, page.javaClass)
        // Both categories must be drawn before the first is tapped.
        assertTrue(screens.dump(page), screens.await { shown(hasText("Percent")) && shown(hasText("Discounts")) })
        screens.look(page, "practice-customer-categories")
        screens.tapLast(hasText("Percent"))
        val quiz = screens.follow(page)
        assertEquals(ExerciseActivity::class.java, quiz.javaClass)
        assertTrue(screens.dump(quiz), screens.await { screens.quizPage(quiz)?.contains("What is 10% of 50?") == true })
        screens.answer(quiz, right = true)
        screens.tapLast(hasContentDescription(application.getString(R.string.courseAndQuiz_quizScreen_finish_question_button_text)))
        val results = screens.followToResults(quiz)
        // A sponsor's quiz ends on its own results activity, not on ExerciseResultsActivity.
        assertEquals(ExerciseResultsCustomerActivity::class.java, results.javaClass)
        assertTrue(screens.dump(results), screens.await {
            shown(hasText(application.getString(R.string.courseAndQuiz_customerInfoExerciseWithXpRewardResult_title)))
                && shown(hasText(application.getString(R.string.courseAndQuiz_customerInfoExerciseWithXpRewardResult_retryButton)))
                && shown(hasText("50", substring = true))
        })
        screens.look(results, "practice-customer-results")
        // The progression is posted in the background, so the server is polled until it lists the
        // quiz.
        assertTrue(screens.await { screens.memberGet("progressionsv2").contains("partner-percent-quiz") })
        screens.progressionsAnswered()
    }

    /** The tab's dimension test, answered, ends on its results: the results category's analysis. */
    @Test
    fun aDimensionTestToItsResults() {
        val main = screens.openRevisions("student@example.org")
        screens.tapLast(hasText("Your learner profile"))
        val test = screens.follow(main)
        assertEquals(ExerciseActivity::class.java, test.javaClass)
        assertTrue(screens.dump(test), screens.await { screens.quizPage(test)?.contains("How do you like to learn?") == true })
        screens.answer(test, right = true)
        screens.tapLast(hasContentDescription(application.getString(R.string.courseAndQuiz_quizScreen_finish_question_button_text)))
        // The dimension test goes straight to its results through follow, not through
        // followToResults.
        val results = screens.follow(test)
        assertEquals(DimensionTestResultsActivity::class.java, results.javaClass)
        // The analysis is drawn in a WebView, so it is searched in the loaded pages.
        assertTrue(screens.dump(results), screens.await { pages(results).any { it.contains("Your answers tell how you like to learn.") } })
        screens.look(results, "practice-dimension-results")
        screens.progressionsAnswered()
    }

    /** The results category's skills page, whose answers give no dimension, ends its loading. */
    @Test
    fun aDimensionTestsSkillsPageWithoutDimensions() {
        val main = screens.openRevisions("student@example.org")
        screens.tapLast(hasText("Your learner profile"))
        val test = screens.follow(main)
        assertTrue(screens.dump(test), screens.await { screens.quizPage(test)?.contains("How do you like to learn?") == true })
        screens.answer(test, right = true)
        screens.tapLast(hasContentDescription(application.getString(R.string.courseAndQuiz_quizScreen_finish_question_button_text)))
        // Cast to FragmentActivity to reach supportFragmentManager for the nested fragment below.
        val results = screens.follow(test) as FragmentActivity
        // ResultsSkillsFragment sits in the child manager of one of the activity's fragments, so
        // the search goes one level down; re-run on each call, since it returns null until that
        // fragment is attached.
        val skills = { results.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.filterIsInstance<ResultsSkillsFragment>().firstOrNull() }
        // A missing fragment, view or progress view gives null, and null == false is false, so the
        // wait ends only once the progress view exists and is hidden.
        assertTrue(screens.dump(results), screens.await { skills()?.view?.findViewById<View>(R.id.progress)?.isVisible == false })
    }

    /**
     * True as soon as at least one node matches; false while the screen hasn't drawn any.
     */
    private fun shown(matcher: SemanticsMatcher) = compose.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty()

    /** The web pages that [activity]'s views have loaded. */
    private fun pages(activity: Activity): List<String> =
        screens.views(activity.window.decorView).filterIsInstance<WebView>().map { screens.webPage(it) }
}
