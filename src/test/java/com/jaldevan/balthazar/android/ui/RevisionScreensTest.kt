/*
 * Opens the main screen for a student, switches MainActivity to the Révisions tab, and follows
 * taps into the discipline, chapter, course and gaming screens. Each test checks the class of the
 * screen it lands on and the texts or web content that screen shows. openRevisions is the shared
 * entry point; openChapter chains two taps, following each screen from the one before it. Texts
 * are read from both classic views and compose semantics, and web content through the Robolectric
 * WebView shadow. The locked-course test writes used trials into the content lock service before
 * tapping, so that order matters.
 */
package com.jaldevan.balthazar.android.ui

import android.app.Activity
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performClick
import androidx.fragment.app.FragmentActivity
import com.jaldevan.balthazar.android.core.service.ContentLockConfig
import com.jaldevan.balthazar.android.core.service.ContentLockedManager
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.nomadplus.memberGet
import com.jaldevan.balthazar.android.ui.core.dialogs.contentLocked.ContentLockedDialogFragment
import com.jaldevan.balthazar.android.ui.gaming.screens.room.GamingRoomActivity
import com.jaldevan.balthazar.android.ui.main.MainActivity
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.CategoryContentActivity
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.course.CourseActivity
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

/**
 * The jobs of MainActivity's "Révisions" tab, as a student taps them, against the server
 * replacement: the content comes from the member's first full synchronisation.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [NoCredentialProviderShadow::class, SandboxClassLoaderResourcesShadow::class], qualifiers = "w411dp-h891dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class RevisionScreensTest {

    @get:Rule
    val screens = AppScreens()

    /**
     * These are getters, so nothing is read from the rule before it has run.
     */
    private val compose get() = screens.compose
    private val application get() = screens.application

    @Test
    fun browseDisciplinesAndChapters() {
        val main = openRevisions()
        assertTrue(shown("Numbers") && shown("Geometry"))
        tap("Numbers")
        val discipline = screens.follow(main)
        // The class is compared exactly, so a subclass would fail.
        assertEquals(CategoryContentActivity::class.java, discipline.javaClass)
        assertTrue(screens.await { shown("Fractions") && shown("Decimal numbers") })
        // The toolbar id comes from the app module's R, not the imported one; a missing view gives
        // null and fails the equality.
        assertEquals("Numbers", discipline.findViewById<TextView>(com.jaldevan.balthazar.android.R.id.activity_toolbar_title)?.text)
        screens.look(discipline, "revision-discipline")
    }

    @Test
    fun readACourseAndMarkItFavourite() {
        val chapter = openChapter("Numbers", "Fractions")
        screens.look(chapter, "revision-chapter")
        // The course and its quiz both contain Fractions. Excluding Quiz leaves the course entry,
        // and tapLast takes the last node that matches.
        screens.tapLast(hasText("Fractions", substring = true) and !hasText("Quiz", substring = true))
        val course = screens.follow(chapter)
        assertEquals(CourseActivity::class.java, course.javaClass)
        // The screen dump is the failure message, so a failed wait prints the course screen's
        // content.
        assertTrue(screens.dump(course), screens.await { pages(course).any { it.contains("shares a whole into b equal parts") } })
        screens.look(course, "revision-course")

        // The toolbar's favourite action.
        val favourite = checkNotNull(course.findViewById<View>(com.jaldevan.balthazar.android.R.id.common_add_favorite)) { screens.dump(course) }
        favourite.performClick()
        screens.idle()
        // await polls until the member's favorites on the server include the course id
        // maths-fractions.
        assertTrue(screens.await { screens.memberGet("favorites").contains("maths-fractions") })
    }

    /**
     * Trophies, from the tab's coaching indicators: the XP card opens the gaming room on its
     * trophy list. No challenge is offered (ChallengeService.isChallengeEnabledForMember is false).
     */
    @Test
    fun trophiesFromTheRevisionCards() {
        val main = openRevisions()
        // The XP card is the last clickable node showing 0.
        screens.tapLast(hasText("0") and hasClickAction())
        val room = screens.follow(main)
        assertEquals(GamingRoomActivity::class.java, room.javaClass)
        // texts also reads compose nodes, so a title drawn by compose still counts.
        assertTrue(screens.dump(room), screens.await { texts(room).contains(application.getString(R.string.trophyList_title)) })
        assertTrue(screens.dump(room), screens.await { texts(room).any { it.contains("First quiz") } })
        assertTrue(application.getString(R.string.challengeList_title) !in texts(room))
        screens.look(room, "revision-trophies")
    }

    @Test
    fun aLockedCourseStaysLockedOnceTheTrialsAreUsed() {
        val main = openRevisions()
        // The member has already read the free trial's count of locked courses.
        val locks: ContentLockedManager = ServiceProvider.getCoreService(FeatureCore.CONTENT_LOCKED)
        (1..3).forEach { locks.saveCourseChapterFreeConsumedId("read-before-$it", ContentLockConfig("course", 3)) }
        // Geometry holds one chapter: its screen opens the chapter at once.
        tap("Geometry")
        val chapter = screens.follow(main)
        assertTrue(screens.await { shown("Quiz: Triangles") })
        screens.look(chapter, "revision-locked-chapter")
        screens.tapLast(hasText("Triangles", substring = true) and !hasText("Quiz", substring = true))
        // The cast gives access to the support fragment manager, where the lock dialog is searched
        // for.
        val course = screens.follow(chapter) as FragmentActivity
        assertEquals(CourseActivity::class.java, course.javaClass)
        assertTrue(screens.dump(course), screens.await {
            course.supportFragmentManager.fragments.any { it is ContentLockedDialogFragment }
        })
        // The overlay id comes from the app module's R; a missing view gives null and fails the
        // check.
        assertEquals(View.VISIBLE, course.findViewById<View>(com.jaldevan.balthazar.android.R.id.overlay_locked)?.visibility)
        screens.look(course, "revision-locked-course")
        screens.progressionsAnswered()
    }

    /** A student's main screen after the first synchronisation, on the "Révisions" tab. */
    private fun openRevisions(): MainActivity {
        val main = screens.openTabsAs("student@example.org")
        screens.selectTab(main, "Révisions")
        // Numbers appears only once the synced content is shown; the dump is the failure message.
        assertTrue(screens.dump(main), screens.await { shown("Numbers") })
        return main
    }

    /** The chapter screen of [chapter], reached from the tab through its [discipline]. */
    private fun openChapter(discipline: String, chapter: String): Activity {
        val main = openRevisions()
        tap(discipline)
        val disciplineScreen = screens.follow(main)
        // Each follow starts from the screen before it, so the chain main, discipline, chapter is
        // tracked step by step.
        assertTrue(screens.await { shown(chapter) })
        tap(chapter)
        val chapterScreen = screens.follow(disciplineScreen)
        assertEquals(CategoryContentActivity::class.java, chapterScreen.javaClass)
        // The "Quiz: " entry shows that the chapter screen's list has loaded.
        assertTrue(screens.await { shown("Quiz: $chapter") })
        return chapterScreen
    }

    /** The texts that [activity]'s views show, and those of every screen's compose nodes. */
    private fun texts(activity: Activity): List<String> =
        screens.views(activity.window.decorView).filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() } +
            compose.onAllNodes(SemanticsMatcher("any") { true }, useUnmergedTree = true).fetchSemanticsNodes()
                .flatMap { node -> node.config.getOrNull(SemanticsProperties.Text)?.map { it.text } ?: emptyList() }

    /** The web pages that the screen has loaded. */
    private fun pages(activity: Activity): List<String> =
        screens.views(activity.window.decorView).filterIsInstance<WebView>().filter { it.isShown }
            .mapNotNull { shadowOf(it).lastLoadDataWithBaseURL?.data }

    /**
     * This matches on a substring, so an entry such as "Quiz: Triangles" is found by searching for
     * Triangles.
     */
    private fun shown(text: String) =
        compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()

    /**
     * When several nodes contain the text, the last one is tapped.
     */
    private fun tap(text: String) = screens.tapLast(hasText(text, substring = true))
}
