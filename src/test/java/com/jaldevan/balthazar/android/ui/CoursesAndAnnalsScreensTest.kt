package com.jaldevan.balthazar.android.ui

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.provider.MediaStore
import android.speech.tts.TextToSpeech
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.fragment.app.FragmentActivity
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.tabs.TabLayout
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.service.ContentLockConfig
import com.jaldevan.balthazar.android.core.service.ContentLockedManager
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.progressionsV2.service.ProgressionsV2Service
import com.jaldevan.balthazar.android.ui.core.dialogs.SimpleDialogFragment
import com.jaldevan.balthazar.android.ui.core.dialogs.contentLocked.ContentLockedDialogFragment
import com.jaldevan.balthazar.android.ui.core.tts.TextToSpeechHelper
import com.jaldevan.balthazar.android.ui.main.annals.annalsContent.AnnalOrEssentialActivity
import com.jaldevan.balthazar.android.ui.main.annals.annalsContent.correctionDetails.AnnalsCorrectionDetailsActivity
import com.jaldevan.balthazar.android.ui.main.annals.annalsContent.subject.PDFViewerActivity
import com.jaldevan.balthazar.android.ui.main.annals.locked.PostPDFLockedActivity
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.chapters.CategoryContentActivity
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.course.CourseActivity
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.course.video.PostVideoOnDemandActivity
import com.jaldevan.jaldevan.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * Courses and annals as a student reaches them from the "Révisions" tab, against the server
 * replacement: the seed's "Exam practice" chapter (Numbers) holds an annal with its subject PDF
 * and corrections, a locked essential, a video post and a PDF post; the "Fractions" course offers
 * text-to-speech and the error report.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [NoCredentialProviderShadow::class, SandboxClassLoaderResourcesShadow::class, HostPdfProcessorShadow::class], qualifiers = "w411dp-h891dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class CoursesAndAnnalsScreensTest {

    @get:Rule
    val screens = AppScreens()

    private val compose get() = screens.compose
    private val application get() = screens.application
    private val content: ILibraryBookContentDatasource get() = ServiceProvider.getCoreService(FeatureCore.LIBRARY_BOOK_CONTENT)

    /** An annal: its subject PDF downloaded and shown, its corrections listed, one correction read. */
    @Test
    fun anAnnalItsSubjectAndACorrection() {
        val chapter = openChapter("Numbers", "Exam practice")
        tap("Brevet 2024")
        val annal = screens.follow(chapter)
        assertEquals(AnnalOrEssentialActivity::class.java, annal.javaClass)
        val tabs = annal.requireViewById<TabLayout>(com.jaldevan.balthazar.android.R.id.training_annals_tablayout)
        assertTrue(screens.await { tabs.tabCount == 2 })
        assertEquals("Brevet 2024 subject", tabs.getTabAt(0)?.text?.toString())
        // The subject's PDF, downloaded from the server, opened with its one page.
        assertTrue(screens.await { content.getMediaWithFile("maths-brevet-2024-subject-pdf")?.isFileExists() == true })
        assertTrue(screens.await { screens.pdfPages(annal) == 1 })
        screens.look(annal, "courses-annal-subject")

        tabs.getTabAt(1)?.select()
        screens.idle()
        val list = { annal.findViewById<RecyclerView>(com.jaldevan.balthazar.android.R.id.training_annals_correction_recyclerview) }
        assertTrue(screens.await { list()?.childCount == 2 })
        assertEquals(listOf("Exercise 1 correction", "Exercise 2 correction"), screens.viewTexts(list()!!))
        screens.look(annal, "courses-annal-corrections")
        list()!!.getChildAt(0).performClick()
        screens.idle()
        val correction = screens.follow(annal)
        assertEquals(AnnalsCorrectionDetailsActivity::class.java, correction.javaClass)
        assertEquals("Corrections", correction.requireViewById<TextView>(com.jaldevan.balthazar.android.R.id.training_annals_correction_details_title_textview).text)
        assertTrue(screens.await { pages(correction).any { it.contains("0.25 + 0.5 = 0.75") } })
        screens.look(correction, "courses-annal-correction")
    }

    /** A PDF post opens the PDF viewer on its downloaded file, with the file's page. */
    @Test
    fun aPdfPost() {
        val chapter = openChapter("Numbers", "Exam practice")
        tap("Percentages sheet")
        val pdf = screens.follow(chapter)
        assertEquals(PDFViewerActivity::class.java, pdf.javaClass)
        assertTrue(screens.await { content.getMediaWithFile("maths-percentages-sheet-pdf")?.isFileExists() == true })
        assertTrue(screens.await { screens.pdfPages(pdf) == 1 })
        screens.look(pdf, "courses-pdf-post")
    }

    /**
     * A PDF post downloaded from its viewer: with no PDF app on the device the copy is still
     * reported done and goes to the downloads; once a PDF app is there, it opens the copied file.
     */
    @Test
    fun aPdfPostDownloaded() {
        val chapter = openChapter("Numbers", "Exam practice")
        tap("Percentages sheet")
        val pdf = screens.follow(chapter) as FragmentActivity
        assertTrue(screens.await { screens.pdfPages(pdf) == 1 })
        val download = pdf.requireViewById<View>(com.jaldevan.balthazar.android.R.id.training_annals_subject_download_button)
        shadowOf(application).checkActivities(true)
        download.performClick()
        screens.idle()
        assertTrue(pdf.supportFragmentManager.fragments.none { it is SimpleDialogFragment })
        assertTrue(shadowOf(application.contentResolver).insertStatements.any { it.uri == MediaStore.Downloads.EXTERNAL_CONTENT_URI })

        val viewer = ComponentName("org.example.pdf", "org.example.pdf.Viewer")
        shadowOf(application.packageManager).addActivityIfNotPresent(viewer)
        shadowOf(application.packageManager).addIntentFilterForActivity(viewer, IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataType("application/pdf") })
        download.performClick()
        screens.idle()
        val opened = shadowOf(application).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals(content.getMediaWithFile("maths-percentages-sheet-pdf")!!.mediaFile!!.readBytes().toList(),
            application.contentResolver.openInputStream(opened.data!!)!!.use { it.readBytes() }.toList())
    }

    /** A locked essential, once the member's free trial of essentials is used: the locked PDF screen and its popin. */
    @Test
    fun aLockedEssentialOnceItsTrialIsUsed() {
        val chapter = openChapter("Numbers", "Exam practice")
        val locks: ContentLockedManager = ServiceProvider.getCoreService(FeatureCore.CONTENT_LOCKED)
        locks.saveOnAnnalsOrEssentialFreeConsumed(Category("read-before", "Read before", ContentType.ESSENTIAL), ContentLockConfig(null, 1))
        tap("Decimals in one page")
        val locked = screens.follow(chapter) as FragmentActivity
        assertEquals(PostPDFLockedActivity::class.java, locked.javaClass)
        assertTrue(screens.await { locked.supportFragmentManager.fragments.any { it is ContentLockedDialogFragment } })
        assertEquals("Decimals in one page", locked.requireViewById<TextView>(com.jaldevan.balthazar.android.R.id.activity_toolbar_title).text)
        screens.look(locked, "courses-locked-essential")
        // The trial count posted as a progression is answered before the next test resets the server.
        val progressions = ServiceProvider.getCoreService<ProgressionsV2Service>(FeatureCore.PROGRESSIONS_V2)
        screens.await { progressions.lastSentProgressions.isEmpty() }
    }

    /** A video post opens its player on the downloaded video. */
    @Test
    fun aVideoPost() {
        val chapter = openChapter("Numbers", "Exam practice")
        tap("Decimals in video")
        val video = screens.follow(chapter)
        assertEquals(PostVideoOnDemandActivity::class.java, video.javaClass)
        assertTrue(screens.await { content.getMediaWithFile("maths-decimals-video-file")?.isFileExists() == true })
        assertTrue(screens.await { video.findViewById<View>(com.jaldevan.balthazar.android.R.id.exo_play)?.isShown == true })
        screens.look(video, "courses-video-post")
    }

    /** A video post left for another app and opened again: its player is built anew on the video. */
    @Test
    fun aVideoPostOpenedAgain() {
        val chapter = openChapter("Numbers", "Exam practice")
        tap("Decimals in video")
        val video = screens.follow(chapter)
        assertEquals(PostVideoOnDemandActivity::class.java, video.javaClass)
        val playerView = video.requireViewById<PlayerView>(com.jaldevan.balthazar.android.R.id.player_view)
        assertTrue(screens.await { playerView.player?.currentMediaItem != null })
        val released = playerView.player
        screens.controller(video).pause().stop().restart().resume()
        screens.idle()
        assertNotSame(released, playerView.player)
        assertNotNull(playerView.player?.currentMediaItem)
    }

    /**
     * A course read aloud (the post allows text-to-speech once the device's engine is ready), then
     * an error reported from the toolbar: the member's flag `editoReporting` sends it to the server.
     */
    @Test
    fun aCourseReadAloudAndAnErrorReported() {
        val chapter = openChapter("Numbers", "Fractions")
        screens.tapLast(hasText("Fractions", substring = true) and !hasText("Quiz", substring = true))
        val course = screens.follow(chapter) as FragmentActivity
        assertEquals(CourseActivity::class.java, course.javaClass)
        assertTrue(screens.await { pages(course).any { it.contains("shares a whole into b equal parts") } })
        // The device's text-to-speech engine answers that it is ready.
        val helper = TextToSpeechHelper.getInstance(application)
        if (!helper.isReady()) engine(helper)?.let { shadowOf(it).onInitListener.onInit(TextToSpeech.SUCCESS) }
        val listen = compose.onAllNodes(hasContentDescription(application.getString(R.string.post_content_listen_button_content_description)))
        assertTrue(screens.await { listen.fetchSemanticsNodes().isNotEmpty() })
        screens.look(course, "courses-course-buttons")
        listen.onLast().performClick()
        screens.idle()
        assertTrue(screens.await { shadowOf(engine(helper)!!).lastSpokenText?.contains("shares a whole into b equal parts") == true })

        val toolbar = screens.views(course.window.decorView).filterIsInstance<Toolbar>().first()
        toolbar.menu.performIdentifierAction(com.jaldevan.balthazar.android.R.id.common_report_content, 0)
        screens.idle()
        assertTrue(screens.await { screens.hasNode(application.getString(R.string.mistakeReporting_reason_contentError)) })
        screens.look(course, "courses-course-report")
        screens.click(R.string.mistakeReporting_reason_contentError)
        screens.click(R.string.courseAndQuiz_feedback_validate_button)
        // The confirmation shows once the server has taken the report.
        assertTrue(screens.await { screens.hasNode(application.getString(R.string.mistakeReporting_confirmMessage)) })
    }

    /** The chapter [chapter] of [discipline], from the "Révisions" tab of a student's main screen. */
    private fun openChapter(discipline: String, chapter: String): Activity {
        val main = screens.openTabsAs("exams@example.org")
        screens.selectTab(main, "Révisions")
        assertTrue(screens.await { screens.hasNode(discipline) })
        tap(discipline)
        val disciplineScreen = screens.follow(main)
        assertTrue(screens.await { screens.hasNode(chapter) })
        tap(chapter)
        val chapterScreen = screens.follow(disciplineScreen)
        assertEquals(CategoryContentActivity::class.java, chapterScreen.javaClass)
        assertTrue(screens.await { screens.hasNode(if (chapter == "Fractions") "Quiz: Fractions" else "Brevet 2024") })
        return chapterScreen
    }

    /** The engine that the app's text-to-speech helper started. */
    private fun engine(helper: TextToSpeechHelper): TextToSpeech? {
        val manager = TextToSpeechHelper::class.java.getDeclaredField("manager").apply { isAccessible = true }.get(helper)
        return manager.javaClass.getDeclaredField("textToSpeech").apply { isAccessible = true }.get(manager) as TextToSpeech?
    }

    private fun tap(text: String) = screens.tapLast(hasText(text, substring = true))

    /** The web pages that the screen has loaded. */
    private fun pages(activity: Activity): List<String> =
        screens.views(activity.window.decorView).filterIsInstance<WebView>().mapNotNull { shadowOf(it).lastLoadDataWithBaseURL?.data }
}
