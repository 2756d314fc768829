package com.jaldevan.balthazar.android.ui

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.fragment.app.FragmentActivity
import com.jaldevan.balthazar.android.core.service.ContentLockConfig
import com.jaldevan.balthazar.android.core.service.ContentLockedManager
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.friends.MemberSession
import com.jaldevan.balthazar.android.nomadplus.memberGet
import com.jaldevan.balthazar.android.progressionsV2.service.ProgressionsV2Service
import com.jaldevan.balthazar.android.ui.core.dialogs.contentLocked.ContentLockedDialogFragment
import com.jaldevan.balthazar.android.ui.core.views.bottombar.BottomBar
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
import stubserver.StubServer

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

    private val compose get() = screens.compose
    private val application get() = screens.application

    @Test
    fun browseDisciplinesAndChapters() {
        val main = openRevisions()
        assertTrue(shown("Numbers") && shown("Geometry"))
        tap("Numbers")
        val discipline = screens.follow(main)
        assertEquals(CategoryContentActivity::class.java, discipline.javaClass)
        assertTrue(screens.await { shown("Fractions") && shown("Decimal numbers") })
        assertEquals("Numbers", discipline.findViewById<TextView>(com.jaldevan.balthazar.android.R.id.activity_toolbar_title)?.text)
        snap(discipline, "discipline")
    }

    @Test
    fun readACourseAndMarkItFavourite() {
        val chapter = openChapter("Numbers", "Fractions")
        snap(chapter, "chapter")
        tap(hasText("Fractions", substring = true) and !hasText("Quiz", substring = true))
        val course = screens.follow(chapter)
        assertEquals(CourseActivity::class.java, course.javaClass)
        assertTrue(dump(course), screens.await { pages(course).any { it.contains("shares a whole into b equal parts") } })
        snap(course, "course")

        // The toolbar's favourite action.
        val favourite = checkNotNull(course.findViewById<View>(com.jaldevan.balthazar.android.R.id.common_add_favorite)) { dump(course) }
        favourite.performClick()
        screens.idle()
        assertTrue(screens.await { memberGet("favorites").contains("maths-fractions") })
    }

    /**
     * Trophies, from the tab's coaching indicators: the XP card opens the gaming room on its
     * trophy list. No challenge is offered (ChallengeService.isChallengeEnabledForMember is false).
     */
    @Test
    fun trophiesFromTheRevisionCards() {
        val main = openRevisions()
        tap(hasText("0") and hasClickAction())
        val room = screens.follow(main)
        assertEquals(GamingRoomActivity::class.java, room.javaClass)
        assertTrue(dump(room), screens.await { texts(room).contains(application.getString(R.string.trophyList_title)) })
        assertTrue(dump(room), screens.await { texts(room).any { it.contains("First quiz") } })
        assertTrue(application.getString(R.string.challengeList_title) !in texts(room))
        snap(room, "trophies")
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
        snap(chapter, "locked-chapter")
        tap(hasText("Triangles", substring = true) and !hasText("Quiz", substring = true))
        val course = screens.follow(chapter) as FragmentActivity
        assertEquals(CourseActivity::class.java, course.javaClass)
        assertTrue(dump(course), screens.await {
            course.supportFragmentManager.fragments.any { it is ContentLockedDialogFragment }
        })
        assertEquals(View.VISIBLE, course.findViewById<View>(com.jaldevan.balthazar.android.R.id.overlay_locked)?.visibility)
        snap(course, "locked-course")
        progressionsAnswered()
    }

    /** A student's main screen after the first synchronisation, on the "Révisions" tab. */
    private fun openRevisions(): MainActivity {
        val main = screens.openMainAs("student@example.org")
        val tabs = main.requireViewById<BottomBar>(R.id.mainscreen_bottombar)
        assertTrue(dump(main), screens.await(60_000) { tabs.childCount >= 2 && tabs.getSelectedTabIndex() >= 0 })
        // What the first synchronisation started over the main screen (the paywall for an unpaid
        // member) is left unopened: the member goes on to the tab.
        generateSequence { shadowOf(application).nextStartedActivity }.count()
        (0 until tabs.childCount).map { tabs.getChildAt(it) }
            .first { it.findViewById<TextView>(com.jaldevan.balthazar.android.R.id.view_bottom_bar_item_title)?.text == "Révisions" }
            .performClick()
        assertTrue(dump(main), screens.await { shown("Numbers") })
        return main
    }

    /** The chapter screen of [chapter], reached from the tab through its [discipline]. */
    private fun openChapter(discipline: String, chapter: String): Activity {
        val main = openRevisions()
        tap(discipline)
        val disciplineScreen = screens.follow(main)
        assertTrue(screens.await { shown(chapter) })
        tap(chapter)
        val chapterScreen = screens.follow(disciplineScreen)
        assertEquals(CategoryContentActivity::class.java, chapterScreen.javaClass)
        assertTrue(screens.await { shown("Quiz: $chapter") })
        return chapterScreen
    }

    /**
     * Waits for the answer to the progressions that the app has posted (trial counts, exercises):
     * one left in flight is answered after the next test's reset of the server, and its refused
     * token ends the next member's session.
     */
    private fun progressionsAnswered() {
        val progressions = ServiceProvider.getCoreService<ProgressionsV2Service>(FeatureCore.PROGRESSIONS_V2)
        screens.await { progressions.lastSentProgressions.isEmpty() }
    }

    /** The texts that [activity]'s views show, and those of every screen's compose nodes. */
    private fun texts(activity: Activity): List<String> =
        views(activity.window.decorView).filterIsInstance<TextView>().filter { it.isShown }.map { it.text.toString() } +
            compose.onAllNodes(SemanticsMatcher("any") { true }, useUnmergedTree = true).fetchSemanticsNodes()
                .flatMap { node -> node.config.getOrNull(SemanticsProperties.Text)?.map { it.text } ?: emptyList() }

    /** The web pages that the screen has loaded. */
    private fun pages(activity: Activity): List<String> =
        views(activity.window.decorView).filterIsInstance<WebView>().filter { it.isShown }
            .mapNotNull { shadowOf(it).lastLoadDataWithBaseURL?.data }

    private fun shown(text: String) =
        compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()

    private fun tap(text: String) = tap(hasText(text, substring = true))

    /** Taps the newest screen's node that matches (the screens behind it keep their nodes). */
    private fun tap(matcher: SemanticsMatcher) {
        compose.onAllNodes(matcher).onLast().performClick()
        screens.idle()
    }

    /** What the server replacement holds at [path] for the logged member. */
    private fun memberGet(path: String): String =
        StubServer.ensureStarted().memberGet(MemberSession.session.loggedUser!!.token!!, path)

    private fun snap(activity: Activity, name: String) {
        println("Screen $name: ${screens.snapshot(activity, "revision-$name")}")
    }

    /** The texts of the screens and views of [activity], for a failed assertion's message. */
    private fun dump(activity: Activity): String = buildString {
        appendLine("Screen ${activity.javaClass.name}")
        compose.onAllNodes(SemanticsMatcher("any") { true }, useUnmergedTree = true).fetchSemanticsNodes().forEach { node ->
            val text = node.config.getOrNull(SemanticsProperties.Text)?.joinToString("|")
            val description = node.config.getOrNull(SemanticsProperties.ContentDescription)?.joinToString("|")
            if (text != null || description != null) appendLine("  node '$text' '$description' ${node.boundsInRoot}")
        }
        views(activity.window.decorView).forEach { v ->
            val id = runCatching { v.resources.getResourceEntryName(v.id) }.getOrDefault("")
            when {
                v is WebView -> appendLine("  web page shown=${v.isShown} ${shadowOf(v).lastLoadDataWithBaseURL?.data?.substringAfter("<body>")?.take(400)}")
                v is TextView && v.isShown -> appendLine("  text $id '${v.text}'")
                v.id != View.NO_ID && v.isShown -> appendLine("  view ${v.javaClass.simpleName} $id ${v.width}x${v.height}")
            }
        }
    }

    private fun views(v: View): List<View> =
        listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())
}
