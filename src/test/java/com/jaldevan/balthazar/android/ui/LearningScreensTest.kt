package com.jaldevan.balthazar.android.ui

import android.app.Activity
import android.webkit.WebView
import android.widget.TextView
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.fragment.app.FragmentActivity
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.friends.MemberSession
import com.jaldevan.balthazar.android.nomadplus.memberGet
import com.jaldevan.balthazar.android.progressionsV2.service.ProgressionsV2Service
import com.jaldevan.balthazar.android.ui.core.views.bottombar.BottomBar
import com.jaldevan.balthazar.android.ui.main.MainActivity
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.ExerciseActivity
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.results.ExerciseResultsActivity
import com.jaldevan.balthazar.android.ui.main.survey.SurveyListActivity
import com.jaldevan.balthazar.android.ui.main.survey.SurveyResultsActivity
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.results.dailyQuiz.ExerciseDailyQuizResultDialogFragment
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
 * The learning jobs of the Révisions tab, as a student taps them, against the server replacement:
 * a chapter's quiz answered to its results, the quiz of the day, a survey.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [NoCredentialProviderShadow::class, SandboxClassLoaderResourcesShadow::class], qualifiers = "w411dp-h891dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LearningScreensTest {

    @get:Rule
    val screens = AppScreens()

    private val compose get() = screens.compose
    private val application get() = screens.application

    /**
     * A chapter's quiz: one right and one wrong answer, then the results screen with the score;
     * the finished progression is posted to the server.
     */
    @Test
    fun aQuizAnsweredToItsResults() {
        val chapter = openChapter("Numbers", "Fractions")
        tap(hasText("Quiz: Fractions"))
        val quiz = screens.follow(chapter)
        assertEquals(ExerciseActivity::class.java, quiz.javaClass)
        assertTrue(dump(quiz), screens.await { screens.quizPage(quiz)?.contains("What is 1/5 + 2/5?") == true })
        snap(quiz, "quiz")
        screens.answer(quiz, right = true)
        snap(quiz, "quiz-answered")
        tap(hasContentDescription(application.getString(R.string.courseAndQuiz_quizScreen_next_question_button_text)))
        assertTrue(dump(quiz), screens.await { screens.quizPage(quiz)?.contains("Which fraction equals one half?") == true })
        screens.answer(quiz, right = false)
        tap(hasContentDescription(application.getString(R.string.courseAndQuiz_quizScreen_finish_question_button_text)))

        val results = screens.follow(quiz)
        assertEquals(ExerciseResultsActivity::class.java, results.javaClass)
        assertTrue(dump(results), screens.await { shown(hasText("/20")) && shown(hasText("10")) })
        snap(results, "quiz-results")
        assertTrue(screens.await { memberGet("progressionsv2").contains("maths-fractions-quiz") })
        progressionsAnswered()
    }

    /**
     * The quiz of the day, from the gaming levels (the Révisions tab's XP card, the room's level):
     * questions drawn from the member's book (those whose statistics say they are quick and well
     * answered), answered to the daily quiz's result.
     */
    @Test
    fun theQuizOfTheDay() {
        val main = openRevisions()
        tap(hasText("0") and hasClickAction())
        val room = screens.follow(main)
        assertTrue(dump(room), screens.await(60_000) { shown(hasText(application.getString(R.string.gaming_level, ""), substring = true)) })
        tap(hasText(application.getString(R.string.gaming_level, ""), substring = true))
        val levels = screens.follow(room)
        assertTrue(dump(levels), screens.await { shown(hasText(application.getString(R.string.gaming_levelsScreen_xpToNextLevel_button))) })
        tap(hasText(application.getString(R.string.gaming_levelsScreen_xpToNextLevel_button)))
        val quiz = screens.follow(levels)
        assertEquals(ExerciseActivity::class.java, quiz.javaClass)
        assertTrue(dump(quiz), screens.await { screens.quizPage(quiz) != null })
        snap(quiz, "quiz-of-the-day")
        val first = screens.quizPage(quiz)
        screens.answer(quiz, right = true)
        tap(hasContentDescription(application.getString(R.string.courseAndQuiz_quizScreen_next_question_button_text)))
        assertTrue(dump(quiz), screens.await { screens.quizPage(quiz).let { it != null && it != first } })
        screens.answer(quiz, right = true)
        tap(hasContentDescription(application.getString(R.string.courseAndQuiz_quizScreen_finish_question_button_text)))
        assertTrue(dump(quiz), screens.await {
            (quiz as FragmentActivity).supportFragmentManager.fragments.any { it is ExerciseDailyQuizResultDialogFragment }
                && shown(hasText(application.getString(R.string.dailyQuiz_result_retryButton)))
        })
        snap(quiz, "quiz-of-the-day-result")
        assertTrue(screens.await { memberGet("progressionsv2").contains("000000000000000000000010") })
        progressionsAnswered()
    }

    /** A survey, from the account screen (toolbar avatar): its question answered to the survey's end. */
    @Test
    fun aSurveyFromTheAccountScreen() {
        val main = openRevisions()
        screens.tapToolbarAvatar()
        val account = screens.follow(main)
        val surveys = application.getString(R.string.menuScreen_survey_title)
        assertTrue(dump(account), screens.await { shown(hasText(surveys)) })
        tap(hasText(surveys))
        val list = screens.follow(account)
        assertEquals(SurveyListActivity::class.java, list.javaClass)
        assertTrue(dump(list), screens.await { shown(hasText("How do you revise?")) })
        snap(list, "surveys")
        tap(hasText("How do you revise?"))
        val survey = screens.follow(list)
        assertEquals(ExerciseActivity::class.java, survey.javaClass)
        assertTrue(dump(survey), screens.await { screens.quizPage(survey)?.contains("When do you revise?") == true })
        screens.answer(survey, right = true)
        // A survey moves on by itself once answered: its last question ends it.
        val end = screens.follow(survey)
        assertEquals(SurveyResultsActivity::class.java, end.javaClass)
        assertTrue(dump(end), screens.await { shown(hasText(application.getString(R.string.surveyScreen_finished_message))) })
        snap(end, "survey-end")
        progressionsAnswered()
    }

    /** A student's main screen after the first synchronisation, on the "Révisions" tab. */
    private fun openRevisions(): MainActivity {
        val main = screens.openMainAs("student@example.org")
        // As on a device, a link that no activity answers opens nothing (the app catches the refusal).
        shadowOf(application).checkActivities(true)
        val tabs = main.requireViewById<BottomBar>(R.id.mainscreen_bottombar)
        assertTrue(dump(main), screens.await(60_000) { tabs.childCount >= 2 && tabs.getSelectedTabIndex() >= 0 })
        // What the first synchronisation started over the main screen (the paywall for an unpaid member) is left unopened.
        generateSequence { shadowOf(application).nextStartedActivity }.count()
        (0 until tabs.childCount).map { tabs.getChildAt(it) }
            .first { it.findViewById<TextView>(com.jaldevan.balthazar.android.R.id.view_bottom_bar_item_title)?.text == "Révisions" }
            .performClick()
        assertTrue(dump(main), screens.await { shown(hasText("Numbers")) })
        return main
    }

    private fun openChapter(discipline: String, chapter: String): Activity {
        val main = openRevisions()
        tap(hasText(discipline))
        val disciplineScreen = screens.follow(main)
        assertTrue(screens.await { shown(hasText(chapter)) })
        tap(hasText(chapter))
        val chapterScreen = screens.follow(disciplineScreen)
        assertTrue(screens.await { shown(hasText("Quiz: $chapter")) })
        return chapterScreen
    }

    /** Waits for the server's answer to the progressions the app posted (one left in flight would reach the next test's server). */
    private fun progressionsAnswered() {
        val progressions = ServiceProvider.getCoreService<ProgressionsV2Service>(FeatureCore.PROGRESSIONS_V2)
        screens.await { progressions.lastSentProgressions.isEmpty() }
    }

    private fun shown(matcher: SemanticsMatcher) = compose.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty()

    /** Taps the newest screen's node that matches (the screens behind it keep their nodes). */
    private fun tap(matcher: SemanticsMatcher) {
        compose.onAllNodes(matcher).onLast().performClick()
        screens.idle()
    }

    private fun memberGet(path: String): String =
        StubServer.ensureStarted().memberGet(MemberSession.session.loggedUser!!.token!!, path)

    private fun snap(activity: Activity, name: String) {
        println("Screen $name: ${screens.snapshot(activity, "learning-$name")}")
    }

    private fun dump(activity: Activity): String = buildString {
        appendLine("Screen ${activity.javaClass.name}")
        compose.onAllNodes(SemanticsMatcher("any") { true }, useUnmergedTree = true).fetchSemanticsNodes().forEach { node ->
            val text = node.config.getOrNull(SemanticsProperties.Text)?.joinToString("|")
            val description = node.config.getOrNull(SemanticsProperties.ContentDescription)?.joinToString("|")
            if (text != null || description != null) appendLine("  node '$text' '$description' ${node.boundsInRoot}")
        }
        screens.views(activity.window.decorView).forEach { v ->
            when {
                v is WebView -> appendLine("  web page shown=${v.isShown} ${screens.webPage(v).substringAfter("<body>").take(300)}")
                v is TextView && v.isShown -> appendLine("  text '${v.text}'")
            }
        }
    }
}
