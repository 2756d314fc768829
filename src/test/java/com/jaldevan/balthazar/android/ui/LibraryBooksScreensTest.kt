package com.jaldevan.balthazar.android.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.provider.MediaStore
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.fragment.app.FragmentActivity
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.friends.MemberSession
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.nomadplus.memberCall
import com.jaldevan.balthazar.android.nomadplus.memberGet
import com.jaldevan.balthazar.android.ui.ai.chat.AIChapterChatActivity
import com.jaldevan.balthazar.android.ui.ai.chat.steps.ImagesCropActivity
import com.jaldevan.balthazar.android.ui.core.views.bottombar.BottomBar
import com.jaldevan.balthazar.android.ui.main.MainActivity
import com.jaldevan.balthazar.android.ui.main.nomadplus.freeLibrary.NomadPlusFreeLibraryActivity
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.box.LibraryActivity
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.box.bookHome.LibraryBookHomeActivity
import com.jaldevan.jaldevan.R
import java.io.File
import java.time.Duration
import kotlin.math.abs
import org.json.JSONArray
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
 * The member's library books as a user taps, against the server replacement: the free library
 * that a member without a main book picks one from, the Révisions tab's book switcher, an
 * extra-content book's own home screen, and a photo from the AI chat's camera step cropped.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [NoCredentialProviderShadow::class, SandboxClassLoaderResourcesShadow::class], qualifiers = "w411dp-h891dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class LibraryBooksScreensTest {

    @get:Rule
    val screens = AppScreens()

    private val compose get() = screens.compose
    private val application get() = screens.application
    private val server get() = StubServer.ensureStarted()
    private val libraryService get() = ServiceProvider.getCoreService<LibraryService>(FeatureCore.LIBRARY)

    @Test
    fun memberWithoutAMainBookPicksAFreeOneWhichTheMainScreenThenShows() {
        MemberSession.signUp("Member", "ada@example.org")
        server.setFeatureFlag("ada@example.org", "freeLibrary", true)
        // The first synchronisation finds no main book: the main screen opens the free library.
        val main = screens.start()
        val freeLibrary = NomadPlusFreeLibraryActivity::class.java.name
        assertTrue(await(60_000) {
            val next = shadowOf(application).peekNextStartedActivity()
            if (next != null && next.component?.className != freeLibrary) println("Opened by the main screen: ${shadowOf(application).nextStartedActivity}")
            next?.component?.className == freeLibrary
        }.also { if (!it) look(main, "free-library-not-opened") }.let { it || throw AssertionError("No free library: the member's content " +
            libraryService.getUserContentToSync().map { c -> "${c.libraryBookId}:${c.type}" } + ", flag " + profileField("featureFlags")) })
        val free = screens.follow(main)
        assertEquals(NomadPlusFreeLibraryActivity::class.java, free.javaClass)
        tapView(free, "My library")
        look(free, "free-library")
        tapView(free, "Maths")
        clickText(application.getString(R.string.nomadplus_library_button_selectFreeLibrary_text))
        look(free, "free-library-book")
        clickText(application.getString(R.string.common_alert_OkButton_text))
        // The pick is the member's main book on the server, and the main screen opens anew with it.
        val picked = screens.follow(free, 30_000)
        assertEquals(MainActivity::class.java, picked.javaClass)
        assertEquals("book-maths", profileField("userAssociatedAppId"))
        val tabs = picked.requireViewById<BottomBar>(R.id.mainscreen_bottombar)
        assertTrue(await(60_000) { tabs.childCount >= 2 && tabs.getSelectedTabIndex() >= 0 })
        screens.selectTab(picked, "Révisions")
        expectText("Numbers")
        look(picked, "free-library-picked")
    }

    @Test
    fun revisionsTabSwitchesToTheMembersOtherBook() {
        MemberSession.signUp("Member", "ada@example.org")
        server.setSubscribed("ada@example.org", true)
        // The member added French on another device.
        server.memberCall(token(), "POST", "members/updateAddedAppIds", """{"appIds":["book-french"]}""")
        val main = openMain()
        screens.selectTab(main, "Révisions")
        expectText("Numbers")
        expectText("French")
        look(main, "library-switcher")
        clickText("French")
        // Not downloaded yet: the switcher asks first.
        clickText(application.getString(R.string.common_download_label))
        expectText("Grammar")
        assertTrue(await { libraryService.getCurrentLibraryBookDisplayed() == "book-french" })
        look(main, "library-switcher-french")
        clickText("Maths")
        expectText("Numbers")
        assertTrue(await { libraryService.getCurrentLibraryBookDisplayed() == "book-maths" })
    }

    @Test
    fun extraContentBookOpensOnItsOwnHomeScreen() {
        MemberSession.signUp("Member", "ada@example.org")
        // Library books are for subscribed members.
        server.setSubscribed("ada@example.org", true)
        val main = openMain()
        screens.selectTab(main, "Révisions")
        clickText(application.getString(R.string.courseAndQuizDisciplineListScreen_bottomButtons_library))
        val library = screens.follow(main)
        assertEquals(LibraryActivity::class.java, library.javaClass)
        tapView(library, "My library")
        tapView(library, "History")
        clickText(application.getString(R.string.nomadplus_library_button_open_text))
        clickText(application.getString(R.string.common_alert_OkButton_text))
        // Added on the server, downloaded, and opened on its own home screen: the main book stays.
        val home = screens.follow(library, 90_000)
        assertEquals(LibraryBookHomeActivity::class.java, home.javaClass)
        expectText("Antiquity")
        look(home, "library-book-home")
        assertTrue(memberGet("profile").contains("book-history"))
        assertEquals("book-maths", libraryService.getMainContentLibraryBookId())
    }

    @Test
    fun aiChatCameraPhotoIsCroppedAndMadeIntoAChapter() {
        MemberSession.signUp("Member", "ada@example.org")
        shadowOf(application).grantPermissions(Manifest.permission.CAMERA)
        val main = openMain()
        screens.selectTab(main, "Révisions")
        clickText(application.getString(R.string.aiChapters_banner_add_title))
        val chat = screens.follow(main)
        assertEquals(AIChapterChatActivity::class.java, chat.javaClass)
        assertTrue(await { compose.onAllNodesWithText("Numbers").fetchSemanticsNodes().size >= 2 })
        compose.onAllNodesWithText("Numbers").let { it[it.fetchSemanticsNodes().size - 1] }.performClick()
        screens.idle()
        clickText(application.getString(R.string.aiChapters_add_source_camera))
        // The camera (a device): it writes its picture where the app asked, and answers OK.
        val camera = startedForResult(chat) { it.action == MediaStore.ACTION_IMAGE_CAPTURE }
        generateSequence { shadowOf(application).nextStartedActivity }.count()
        val output = camera.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        application.contentResolver.openOutputStream(output)!!.use {
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(40, 120, 200)) }
                .compress(Bitmap.CompressFormat.JPEG, 90, it)
        }
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, Intent())
        // The picture, uploaded and accepted, is shown with its add and crop buttons (40 dp squares, crop below).
        val validate = application.getString(R.string.common_validate)
        expectText(validate)
        look(chat, "ai-chat-camera")
        val side = application.resources.displayMetrics.density * 40
        val cropButton = compose.onAllNodes(hasClickAction()).fetchSemanticsNodes()
            .filter { it.config.getOrNull(SemanticsProperties.Text) == null && abs(it.boundsInWindow.width - side) < 3 && abs(it.boundsInWindow.height - side) < 3 }
            .maxBy { it.boundsInWindow.top }
        compose.onNode(SemanticsMatcher("the crop button") { it.id == cropButton.id }).performClick()
        screens.idle()
        val cropRequest = startedForResult(chat) { it.component?.className == ImagesCropActivity::class.java.name }
        val crop = screens.follow(chat)
        assertEquals(ImagesCropActivity::class.java, crop.javaClass)
        // The picture is shown once the screen has selected it.
        assertTrue(await { (crop as FragmentActivity).supportFragmentManager.findFragmentByTag("UCropFragment")?.view != null })
        look(crop, "ai-crop")
        clickText(application.getString(R.string.aiChapters_crop_button))
        assertTrue(await { crop.cacheDir.listFiles { f: File -> f.name.startsWith("temp_crop_") }!!.isNotEmpty() })
        compose.onAllNodesWithContentDescription(application.getString(R.string.close)).onFirst().performClick()
        screens.idle()
        assertTrue(await { crop.isFinishing })
        assertEquals(Activity.RESULT_OK, shadowOf(crop).resultCode)
        shadowOf(chat).receiveResult(cropRequest, shadowOf(crop).resultCode, shadowOf(crop).resultIntent)
        screens.close(crop)
        // The cropped picture replaces the photo; validated, it is made into a chapter.
        clickText(validate)
        val card = hasText("Chapter from 1 file(s)") and hasClickAction()
        assertTrue(await(90_000) { compose.onAllNodes(card).fetchSemanticsNodes().isNotEmpty() })
        look(chat, "ai-chat-camera-chapter")
        assertTrue(memberGet("categories?aiChapters=1").contains("Chapter from 1 file(s)"))
    }

    private fun openMain(): MainActivity {
        val main = screens.start() as MainActivity
        val tabs = main.requireViewById<BottomBar>(R.id.mainscreen_bottombar)
        assertTrue(await(60_000) { tabs.childCount >= 2 && tabs.getSelectedTabIndex() >= 0 })
        // Screens the start may have opened over the tabs (none is this test's).
        generateSequence { shadowOf(application).nextStartedActivity }.forEach { println("Opened by the main screen: ${it.component?.className}") }
        return main
    }

    /** The first intent that [activity] has started for a result since and that [what] matches. */
    private fun startedForResult(activity: Activity, what: (Intent) -> Boolean): Intent {
        var found: Intent? = null
        assertTrue(await { found = generateSequence { shadowOf(activity).nextStartedActivityForResult?.intent }.firstOrNull(what); found != null })
        return found!!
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

    private fun clickText(text: String) {
        expectText(text)
        val node = compose.onAllNodesWithText(text, ignoreCase = true).onFirst()
        runCatching { node.performScrollTo() }
        node.performClick()
        screens.idle()
    }

    private fun expectText(text: String) {
        if (!await { screens.hasNode(text) }) {
            val texts = compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text), useUnmergedTree = true)
                .fetchSemanticsNodes(atLeastOneRootRequired = false).map { it.config[SemanticsProperties.Text].joinToString { t -> t.text } }
            throw AssertionError("No \"$text\" on the screens, which show $texts")
        }
    }

    private fun token() = MemberSession.session.loggedUser!!.token!!

    private fun memberGet(path: String): String = server.memberGet(token(), path)

    private fun profileField(name: String): Any? = JSONArray(memberGet("profile")).let { p ->
        (0 until p.length()).map { p.getJSONObject(it) }.firstOrNull { it.getString("name") == name }?.opt("value")
    }

    private fun look(activity: Activity, name: String) {
        screens.idle()
        println("Screen $name: ${screens.snapshot(activity, name)}")
    }
}
