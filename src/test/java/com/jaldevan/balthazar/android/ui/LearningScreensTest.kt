package com.jaldevan.balthazar.android.ui

import android.Manifest
import android.app.Activity
import android.app.NotificationManager
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.fragment.app.FragmentActivity
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.friends.MemberSession
import com.jaldevan.balthazar.android.nomadplus.memberGet
import com.jaldevan.balthazar.android.ui.gaming.dialogs.GamingStreakChangedDialogFragment
import com.jaldevan.balthazar.android.ui.gaming.screens.room.GamingRoomActivity
import com.jaldevan.balthazar.android.ui.main.MainActivity
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.ExerciseActivity
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.results.ExerciseResultsActivity
import com.jaldevan.balthazar.android.ui.main.survey.SurveyListActivity
import com.jaldevan.balthazar.android.ui.main.survey.SurveyResultsActivity
import com.jaldevan.balthazar.android.ui.main.trophies.TrophiesAndChallengesActivity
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
 * a chapter's quiz answered to its results, the trophy that a first quiz wins, the quiz of the day,
 * a survey.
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
        screens.tapLast(hasText("Quiz: Fractions"))
        val quiz = screens.follow(chapter)
        assertEquals(ExerciseActivity::class.java, quiz.javaClass)
        assertTrue(screens.dump(quiz), screens.await { screens.quizPage(quiz)?.contains("What is 1/5 + 2/5?") == true })
        screens.look(quiz, "learning-quiz")
        screens.answer(quiz, right = true)
        screens.look(quiz, "learning-quiz-answered")
        screens.tapLast(hasContentDescription(application.getString(R.string.courseAndQuiz_quizScreen_next_question_button_text)))
        assertTrue(screens.dump(quiz), screens.await { screens.quizPage(quiz)?.contains("Which fraction equals one half?") == true })
        screens.answer(quiz, right = false)
        screens.tapLast(hasContentDescription(application.getString(R.string.courseAndQuiz_quizScreen_finish_question_button_text)))

        val results = screens.followToResults(quiz)
        assertEquals(ExerciseResultsActivity::class.java, results.javaClass)
        assertTrue(screens.dump(results), screens.await { shown(hasText("/20")) && shown(hasText("10")) })
        screens.look(results, "learning-quiz-results")
        assertTrue(screens.await { screens.memberGet("progressionsv2").contains("maths-fractions-quiz") })
        screens.progressionsAnswered()
    }

    /**
     * The quiz of the day, from the gaming levels (the Révisions tab's XP card, the room's level):
     * questions drawn from the member's book (those whose statistics say they are quick and well
     * answered), answered to the daily quiz's result.
     */
    @Test
    fun theQuizOfTheDay() {
        val main = screens.openRevisions("student@example.org")
        screens.tapLast(hasText("0") and hasClickAction())
        val room = screens.follow(main)
        assertTrue(screens.dump(room), screens.await(60_000) { shown(hasText(application.getString(R.string.gaming_level, ""), substring = true)) })
        screens.tapLast(hasText(application.getString(R.string.gaming_level, ""), substring = true))
        val levels = screens.follow(room)
        assertTrue(screens.dump(levels), screens.await { shown(hasText(application.getString(R.string.gaming_levelsScreen_xpToNextLevel_button))) })
        screens.tapLast(hasText(application.getString(R.string.gaming_levelsScreen_xpToNextLevel_button)))
        val quiz = screens.follow(levels)
        assertEquals(ExerciseActivity::class.java, quiz.javaClass)
        assertTrue(screens.dump(quiz), screens.await { screens.quizPage(quiz) != null })
        screens.look(quiz, "learning-quiz-of-the-day")
        val first = screens.quizPage(quiz)
        screens.answer(quiz, right = true)
        screens.tapLast(hasContentDescription(application.getString(R.string.courseAndQuiz_quizScreen_next_question_button_text)))
        assertTrue(screens.dump(quiz), screens.await { screens.quizPage(quiz).let { it != null && it != first } })
        screens.answer(quiz, right = true)
        screens.tapLast(hasContentDescription(application.getString(R.string.courseAndQuiz_quizScreen_finish_question_button_text)))
        assertTrue(screens.dump(quiz), screens.await {
            (quiz as FragmentActivity).supportFragmentManager.fragments.any { it is ExerciseDailyQuizResultDialogFragment }
                && shown(hasText(application.getString(R.string.dailyQuiz_result_retryButton)))
        })
        screens.look(quiz, "learning-quiz-of-the-day-result")
        assertTrue(screens.await { screens.memberGet("progressionsv2").contains("000000000000000000000010") })
        screens.progressionsAnswered()
    }

    /**
     * A quiz finished on a first day of study starts the member's streak: the streak dialog asks for
     * the notifications (off on the device); its button asks the system, and once the member has
     * allowed them the dialog records it (an app event on the server).
     */
    @Test
    fun theStreakDialogAfterAQuizTurnsTheNotificationsOn() {
        val notifications = shadowOf(application.getSystemService(NotificationManager::class.java))
        notifications.setNotificationsEnabled(false)
        val results = finishFractionsQuiz()
        val authorize = application.getString(R.string.gaming_newStreak_notificationsNotAuthorized_button_authorize)
        assertTrue(screens.dump(results), screens.await { shown(hasText(authorize)) })
        val dialogs = screens.controllers.associateWith { c -> (c.get() as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<GamingStreakChangedDialogFragment>() }
            .filterValues { it.isNotEmpty() }
        println("Screen streak-dialog: ${screens.snapshotWindow("learning-streak-dialog", dialogs.values.first().first().requireDialog().window!!.decorView)}")
        val hosts = dialogs.keys
        // The system's permission prompt is no activity of the app's.
        shadowOf(application).checkActivities(false)
        screens.tapLast(hasText(authorize))
        // The system's prompt: the member allows the notifications, and comes back to the dialog.
        assertTrue(hosts.any { shadowOf(it.get()).lastRequestedPermission?.requestedPermissions?.contains(Manifest.permission.POST_NOTIFICATIONS) == true })
        shadowOf(application).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        notifications.setNotificationsEnabled(true)
        hosts.forEach { it.pause().resume() }
        screens.idle()
        assertTrue(screens.dump(results), screens.await { shown(hasText(application.getString(R.string.gaming_newStreak_button_close))) })
        // The next synchronisation of the app events sends the dialog's record.
        ServiceProvider.getCoreService<AppEventsService>(FeatureCore.APP_EVENTS).syncPendingAppEventsAsync()
        assertTrue(screens.await { screens.memberGet("appevents").contains("newStreakNotificationAuthorized") })
        screens.progressionsAnswered()
    }

    /**
     * A first quiz ended wins the seed's "First quiz" trophy: the server's answer to the quiz's app
     * events tells of it, the results screen shows the unlocked-trophies dialog, and its button opens
     * the trophies in the gaming room.
     */
    @Test
    fun aFirstQuizWinsATrophy() {
        val results = finishFractionsQuiz(behindPaused = true)
        val open = application.getString(R.string.gaming_newTrophy_button_openTrophies)
        // The dialog stands over the results' own content.
        assertTrue(screens.dump(results), screens.await {
            results.findViewById<ViewGroup>(android.R.id.content)!!.childCount == 2 && shown(hasText(open)) && shown(hasText("First quiz", substring = true))
        })
        screens.look(results, "learning-trophy-unlocked")
        screens.tapLast(hasText(open))
        // The unpaid member's paywall may open over the results too (once a session).
        screens.follow(results)
        assertTrue(screens.dump(results), screens.controllers.any { it.get() is GamingRoomActivity })
        screens.progressionsAnswered()
    }

    /**
     * A member without the gaming room: the trophy that a first quiz wins opens the trophies
     * screen, which keeps its title once the device is turned.
     */
    @Test
    fun theTrophiesScreenKeepsItsTitleWhenTurned() {
        MemberSession.signUp("Member", "student@example.org")
        StubServer.ensureStarted().setFeatureFlag("student@example.org", "gaming", false)
        MemberSession.logOut()
        MemberSession.logIn("student@example.org")
        val main = screens.awaitTabs(screens.start() as MainActivity)
        shadowOf(application).checkActivities(true)
        screens.selectTab(main, "Révisions")
        assertTrue(screens.dump(main), screens.await { shown(hasText("Numbers")) })
        val results = finishFractionsQuiz(behindPaused = true, main = main)
        val open = application.getString(R.string.gaming_newTrophy_button_openTrophies)
        assertTrue(screens.dump(results), screens.await { shown(hasText(open)) })
        screens.tapLast(hasText(open))
        screens.follow(results)
        val trophies = screens.controllers.map { it.get() }.filterIsInstance<TrophiesAndChallengesActivity>().single()
        val title = application.getString(R.string.trophyList_title)
        fun titleShown(activity: Activity) = activity.findViewById<TextView>(com.jaldevan.balthazar.android.R.id.activity_toolbar_title)?.text?.toString() == title
        assertTrue(screens.dump(trophies), screens.await { titleShown(trophies) })
        val turned = screens.controller(trophies).recreate().get()
        assertTrue(screens.dump(turned), screens.await { titleShown(turned) })
        screens.look(turned, "learning-trophies-turned")
    }

    /** A survey, from the account screen (toolbar avatar): its question answered to the survey's end. */
    @Test
    fun aSurveyFromTheAccountScreen() {
        val main = screens.openRevisions("student@example.org")
        screens.tapToolbarAvatar()
        val account = screens.follow(main)
        val surveys = application.getString(R.string.menuScreen_survey_title)
        assertTrue(screens.dump(account), screens.await { shown(hasText(surveys)) })
        screens.tapLast(hasText(surveys))
        val list = screens.follow(account)
        assertEquals(SurveyListActivity::class.java, list.javaClass)
        assertTrue(screens.dump(list), screens.await { shown(hasText("How do you revise?")) })
        screens.look(list, "learning-surveys")
        screens.tapLast(hasText("How do you revise?"))
        val survey = screens.follow(list)
        assertEquals(ExerciseActivity::class.java, survey.javaClass)
        assertTrue(screens.dump(survey), screens.await { screens.quizPage(survey)?.contains("When do you revise?") == true })
        screens.answer(survey, right = true)
        // A survey moves on by itself once answered: its last question ends it.
        val end = screens.follow(survey)
        assertEquals(SurveyResultsActivity::class.java, end.javaClass)
        assertTrue(screens.dump(end), screens.await { shown(hasText(application.getString(R.string.surveyScreen_finished_message))) })
        screens.look(end, "learning-survey-end")
        screens.progressionsAnswered()
    }

    /**
     * The Fractions chapter's quiz answered right to the end: the results screen. [behindPaused]: the
     * screens behind the quiz paused, as on a device (they stay resumed here).
     */
    private fun finishFractionsQuiz(behindPaused: Boolean = false, main: Activity? = null): Activity {
        val chapter = openChapter("Numbers", "Fractions", main)
        screens.tapLast(hasText("Quiz: Fractions"))
        val quiz = screens.follow(chapter)
        if (behindPaused) screens.controllers.filter { it.get() !== quiz }.forEach { it.pause() }
        assertTrue(screens.dump(quiz), screens.await { screens.quizPage(quiz)?.contains("What is 1/5 + 2/5?") == true })
        screens.answer(quiz, right = true)
        screens.tapLast(hasContentDescription(application.getString(R.string.courseAndQuiz_quizScreen_next_question_button_text)))
        assertTrue(screens.dump(quiz), screens.await { screens.quizPage(quiz)?.contains("Which fraction equals one half?") == true })
        screens.answer(quiz, right = true)
        screens.tapLast(hasContentDescription(application.getString(R.string.courseAndQuiz_quizScreen_finish_question_button_text)))
        return screens.followToResults(quiz)
    }

    private fun openChapter(discipline: String, chapter: String, main: Activity? = null): Activity {
        val main = main ?: screens.openRevisions("student@example.org")
        screens.tapLast(hasText(discipline))
        val disciplineScreen = screens.follow(main)
        assertTrue(screens.await { shown(hasText(chapter)) })
        screens.tapLast(hasText(chapter))
        val chapterScreen = screens.follow(disciplineScreen)
        assertTrue(screens.await { shown(hasText("Quiz: $chapter")) })
        return chapterScreen
    }

    private fun shown(matcher: SemanticsMatcher) = compose.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty()
}
