/*
 * Drives the library screens under Robolectric against StubServer, checking each screen reached
 * and the resulting LibraryService state or the member's profile on the server. Most tests sign up
 * a member, set a feature flag or subscription on the server, start MainActivity through
 * AppScreens and tap through with screens.follow. Two tests remake a screen through
 * screens.controller to check it still shows its own book. One test round-trips a LibraryBox
 * through a Parcel without any screen. The camera test plays the camera and crop roles itself:
 * startedForResult finds each intent the chat started for a result, and the answers are fed back
 * with receiveResult.
 */
package com.jaldevan.balthazar.android.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.os.Parcel
import android.provider.MediaStore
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
import androidx.fragment.app.FragmentActivity
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.app.navigation.getStartingIntentForDestination
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.friends.MemberSession
import com.jaldevan.balthazar.android.library.model.LibraryBox
import com.jaldevan.balthazar.android.library.model.LibraryButtonConfig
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
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.box.bookInfo.LibraryBookInfoActivity
import com.jaldevan.jaldevan.R
import java.io.File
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

    /**
     * Built with looperTimePasses = true, so the waits here can pass the looper's time; long steps
     * pass larger limits.
     */
    @get:Rule
    val screens = AppScreens(looperTimePasses = true)

    private val compose get() = screens.compose
    private val application get() = screens.application
    private val server get() = StubServer.ensureStarted()
    /**
     * Looked up on each use, after the rule has set the application up.
     */
    private val libraryService get() = ServiceProvider.getCoreService<LibraryService>(FeatureCore.LIBRARY)

    @Test
    fun memberWithoutAMainBookPicksAFreeOneWhichTheMainScreenThenShows() {
        MemberSession.signUp("Member", "ada@example.org")
        // The free library flag is set on the server before the app starts, so the first
        // synchronisation sees it.
        server.setFeatureFlag("ada@example.org", "freeLibrary", true)
        // The first synchronisation finds no main book: the main screen opens the free library.
        val main = screens.start()
        val freeLibrary = NomadPlusFreeLibraryActivity::class.java.name
        assertTrue(screens.awaitAsTimePasses(60_000) {
            // peekNextStartedActivity leaves the intent in place; any other screen is printed and
            // taken off with nextStartedActivity, so the next poll sees the one after it.
            val next = shadowOf(application).peekNextStartedActivity()
            if (next != null && next.component?.className != freeLibrary) println("Opened by the main screen: ${shadowOf(application).nextStartedActivity}")
            next?.component?.className == freeLibrary
        }.also { if (!it) screens.look(main, "free-library-not-opened") }.let { it || throw AssertionError("No free library: the member's content " +
            libraryService.getUserContentToSync().map { c -> "${c.libraryBookId}:${c.type}" } + ", flag " + profileField("featureFlags")) })
        val free = screens.follow(main)
        assertEquals(NomadPlusFreeLibraryActivity::class.java, free.javaClass)
        screens.tapView(free, "My library")
        screens.look(free, "free-library")
        screens.tapView(free, "Maths")
        screens.clickText(application.getString(R.string.nomadplus_library_button_selectFreeLibrary_text))
        screens.look(free, "free-library-book")
        screens.clickText(application.getString(R.string.common_alert_OkButton_text))
        // The pick is the member's main book on the server, and the main screen opens anew with it.
        val picked = screens.follow(free, 30_000)
        assertEquals(MainActivity::class.java, picked.javaClass)
        // The server's profile now names the picked book as the member's main one.
        assertEquals("book-maths", profileField("userAssociatedAppId"))
        val tabs = picked.requireViewById<BottomBar>(R.id.mainscreen_bottombar)
        // At least two tabs with one selected before selectTab, since a fresh main screen builds
        // its bar asynchronously.
        assertTrue(screens.awaitAsTimePasses(60_000) { tabs.childCount >= 2 && tabs.getSelectedTabIndex() >= 0 })
        screens.selectTab(picked, "Révisions")
        screens.expectText("Numbers")
        screens.look(picked, "free-library-picked")
    }

    @Test
    fun revisionsTabSwitchesToTheMembersOtherBook() {
        MemberSession.signUp("Member", "ada@example.org")
        server.setSubscribed("ada@example.org", true)
        // The member added French on another device.
        server.memberCall(token(), "POST", "members/updateAddedAppIds", """{"appIds":["book-french"]}""")
        val main = screens.awaitTabs(screens.start() as MainActivity)
        screens.selectTab(main, "Révisions")
        screens.expectText("Numbers")
        screens.expectText("French")
        screens.look(main, "library-switcher")
        screens.clickText("French")
        // Not downloaded yet: the switcher asks first.
        screens.clickText(application.getString(R.string.common_download_label))
        screens.expectText("Grammar")
        // After the download the service reports French as the displayed book, not only the
        // screen.
        assertTrue(screens.awaitAsTimePasses { libraryService.getCurrentLibraryBookDisplayed() == "book-french" })
        screens.look(main, "library-switcher-french")
        // No download step is tapped here, Maths being the main book.
        screens.clickText("Maths")
        screens.expectText("Numbers")
        assertTrue(screens.awaitAsTimePasses { libraryService.getCurrentLibraryBookDisplayed() == "book-maths" })
    }

    @Test
    fun extraContentBookOpensOnItsOwnHomeScreen() {
        MemberSession.signUp("Member", "ada@example.org")
        // Library books are for subscribed members.
        server.setSubscribed("ada@example.org", true)
        val main = screens.awaitTabs(screens.start() as MainActivity)
        screens.selectTab(main, "Révisions")
        screens.clickText(application.getString(R.string.courseAndQuizDisciplineListScreen_bottomButtons_library))
        val library = screens.follow(main)
        assertEquals(LibraryActivity::class.java, library.javaClass)
        screens.tapView(library, "My library")
        screens.tapView(library, "History")
        screens.clickText(application.getString(R.string.nomadplus_library_button_open_text))
        screens.clickText(application.getString(R.string.common_alert_OkButton_text))
        // Added on the server, downloaded, and opened on its own home screen: the main book stays.
        val home = screens.follow(library, 90_000)
        assertEquals(LibraryBookHomeActivity::class.java, home.javaClass)
        screens.expectText("Antiquity")
        screens.look(home, "library-book-home")
        assertTrue(screens.memberGet("profile").contains("book-history"))
        // Opening an extra-content book leaves the main content's book as it was.
        assertEquals("book-maths", libraryService.getMainContentLibraryBookId())
        // The main book, opened from outside the library on this screen, brings back the main screen.
        val back = home.getStartingIntentForDestination(NavigableDestination.LibraryBookFromOutsideOfLibrary(libraryService.getMainContentLibraryBook()!!))
        assertEquals(MainActivity::class.java.name, back?.component?.className)
    }

    /** A box with the library button in a bundle (a library screen's arguments), written to a parcel as the system saves them. */
    @Test
    fun libraryBoxWithItsButtonGoesThroughAParcel() {
        // A third argument of null is enough for the round trip.
        val button = LibraryButtonConfig("Library", "Your books", null)
        // Only the named argument sets the button; the other fields stay null to show the button
        // survives on its own.
        val box = LibraryBox("box", null, "Box", null, null, null, null, null, null, null, null, homeNomadPlusLibraryButton = button)
        val parcel = Parcel.obtain()
        // setDataPosition(0) rewinds the parcel, so readBundle reads from the start of what was
        // written.
        parcel.writeBundle(Bundle().apply { putParcelable("EXTRA_LIBRARY_BOX", box) })
        parcel.setDataPosition(0)
        // The deprecated typed getParcelable is used, hence the suppression; LibraryBox's class
        // loader lets the bundle rebuild the box. assertEquals goes through LibraryButtonConfig's
        // equals.
        @Suppress("DEPRECATION")
        assertEquals(button, parcel.readBundle(LibraryBox::class.java.classLoader)!!.getParcelable<LibraryBox>("EXTRA_LIBRARY_BOX")?.homeNomadPlusLibraryButton)
    }

    /** The extra-content book's home screen, then the device turned: the toolbar keeps the book's name. */
    @Test
    fun extraContentBookHomeKeepsItsTitleWhenTheDeviceTurns() {
        MemberSession.signUp("Member", "ada@example.org")
        server.setSubscribed("ada@example.org", true)
        val main = screens.awaitTabs(screens.start() as MainActivity)
        screens.selectTab(main, "Révisions")
        screens.clickText(application.getString(R.string.courseAndQuizDisciplineListScreen_bottomButtons_library))
        val library = screens.follow(main)
        screens.tapView(library, "My library")
        screens.tapView(library, "History")
        screens.clickText(application.getString(R.string.nomadplus_library_button_open_text))
        screens.clickText(application.getString(R.string.common_alert_OkButton_text))
        val home = screens.follow(library, 90_000)
        assertEquals(LibraryBookHomeActivity::class.java, home.javaClass)
        // The toolbar's id comes from the balthazar package's R, not from the app's R imported
        // above.
        val title = home.requireViewById<TextView>(com.jaldevan.balthazar.android.R.id.activity_toolbar_title).text.toString()
        assertTrue(title.isNotEmpty())
        // The screen is made again, as when the device turns.
        val turned = screens.controller(home).recreate().get()
        screens.idle()
        assertEquals(title, turned.requireViewById<TextView>(com.jaldevan.balthazar.android.R.id.activity_toolbar_title).text.toString())
    }

    /** A book's info screen made again, as when the device turns, after another book's info was opened: it still shows its own book. */
    @Test
    fun bookInfoKeepsItsBookWhenMadeAgain() {
        // openTabsAs signs the member in and returns the main screen with its tabs.
        val main = screens.openTabsAs("ada@example.org")
        val maths = libraryService.getLibraryBookById("book-maths")!!
        val info = screens.launchAndFollow(LibraryBookInfoActivity.getStartingIntent(main, maths))
        // A second info screen for another book opens on top, so the first must rebuild from its
        // own arguments.
        screens.launchAndFollow(LibraryBookInfoActivity.getStartingIntent(main, libraryService.getLibraryBookById("book-history")!!))
        val turned = screens.controller(info).recreate().get()
        screens.idle()
        // The remade first screen still shows the maths book's title.
        assertEquals(maths.title, turned.requireViewById<TextView>(com.jaldevan.balthazar.android.R.id.txt_title).text.toString())
    }

    @Test
    fun bookDownloadedFromTheLibraryOpensTheMainScreenOnIt() {
        MemberSession.signUp("Member", "ada@example.org")
        server.setSubscribed("ada@example.org", true)
        val main = screens.awaitTabs(screens.start() as MainActivity)
        screens.selectTab(main, "Révisions")
        screens.clickText(application.getString(R.string.courseAndQuizDisciplineListScreen_bottomButtons_library))
        val library = screens.follow(main)
        screens.tapView(library, "My library")
        screens.tapView(library, "French")
        screens.clickText(application.getString(R.string.nomadplus_library_button_open_text))
        screens.clickText(application.getString(R.string.common_alert_OkButton_text))
        // Added, downloaded, and shown on a new main screen.
        val opened = screens.follow(library, 90_000)
        assertEquals(MainActivity::class.java, opened.javaClass)
        assertTrue(screens.awaitAsTimePasses { libraryService.getCurrentLibraryBookDisplayed() == "book-french" })
    }

    @Test
    fun aiChatCameraPhotoIsCroppedAndMadeIntoAChapter() {
        MemberSession.signUp("Member", "ada@example.org")
        // Camera permission is granted up front, so the chat can start the capture intent without
        // a permission dialog.
        shadowOf(application).grantPermissions(Manifest.permission.CAMERA)
        val main = screens.awaitTabs(screens.start() as MainActivity)
        screens.selectTab(main, "Révisions")
        screens.clickText(application.getString(R.string.aiChapters_banner_add_title))
        val chat = screens.follow(main)
        assertEquals(AIChapterChatActivity::class.java, chat.javaClass)
        // Waits for at least two nodes, then taps the last, the choice in the chat rather than an
        // earlier mention.
        assertTrue(screens.awaitAsTimePasses { compose.onAllNodesWithText("Numbers").fetchSemanticsNodes().size >= 2 })
        compose.onAllNodesWithText("Numbers").let { it[it.fetchSemanticsNodes().size - 1] }.performClick()
        screens.idle()
        screens.clickText(application.getString(R.string.aiChapters_add_source_camera))
        // The camera (a device): it writes its picture where the app asked, and answers OK.
        val camera = startedForResult(chat) { it.action == MediaStore.ACTION_IMAGE_CAPTURE }
        // Drains the other started activities, so later follow calls see only what comes next;
        // count only runs the sequence to its end.
        generateSequence { shadowOf(application).nextStartedActivity }.count()
        // The Uri the app handed the camera to write its picture to.
        val output = camera.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
        application.contentResolver.openOutputStream(output)!!.use {
            // A 640 by 480 bitmap of one colour, written as a quality 90 JPEG into that Uri as a
            // camera would.
            Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.rgb(40, 120, 200)) }
                .compress(Bitmap.CompressFormat.JPEG, 90, it)
        }
        // The result intent is empty, the picture being already at the Uri given in the request.
        shadowOf(chat).receiveResult(camera, Activity.RESULT_OK, Intent())
        // The picture, uploaded and accepted, is shown with its add and crop buttons (40 dp squares, crop below).
        val validate = application.getString(R.string.common_validate)
        screens.expectText(validate)
        screens.look(chat, "ai-chat-camera")
        // 40 dp in pixels: at a density of 2 this is 80.
        val side = application.resources.displayMetrics.density * 40
        // Clickable nodes with no text and both sides within 3 px of 40 dp; the crop button sits
        // below the add button, so it has the largest top.
        val cropButton = compose.onAllNodes(hasClickAction()).fetchSemanticsNodes()
            .filter { it.config.getOrNull(SemanticsProperties.Text) == null && abs(it.boundsInWindow.width - side) < 3 && abs(it.boundsInWindow.height - side) < 3 }
            .maxBy { it.boundsInWindow.top }
        // Clicked by its semantics id, since it has no text to match on.
        compose.onNode(SemanticsMatcher("the crop button") { it.id == cropButton.id }).performClick()
        screens.idle()
        // The crop request is kept before follow, so its intent can carry the crop's result back.
        val cropRequest = startedForResult(chat) { it.component?.className == ImagesCropActivity::class.java.name }
        val crop = screens.follow(chat)
        assertEquals(ImagesCropActivity::class.java, crop.javaClass)
        // The picture is shown once the screen has selected it.
        assertTrue(screens.awaitAsTimePasses { (crop as FragmentActivity).supportFragmentManager.findFragmentByTag("UCropFragment")?.view != null })
        screens.look(crop, "ai-crop")
        screens.clickText(application.getString(R.string.aiChapters_crop_button))
        // The crop writes a file starting with temp_crop_ to the cache directory; listFiles!!
        // throws if that directory cannot be listed.
        assertTrue(screens.awaitAsTimePasses { crop.cacheDir.listFiles { f: File -> f.name.startsWith("temp_crop_") }!!.isNotEmpty() })
        // Closing after the crop is what finishes the screen with RESULT_OK.
        compose.onAllNodesWithContentDescription(application.getString(R.string.close)).onFirst().performClick()
        screens.idle()
        assertTrue(screens.awaitAsTimePasses { crop.isFinishing })
        assertEquals(Activity.RESULT_OK, shadowOf(crop).resultCode)
        // The crop's result code and intent go back to the chat by hand, as the system would.
        shadowOf(chat).receiveResult(cropRequest, shadowOf(crop).resultCode, shadowOf(crop).resultIntent)
        screens.close(crop)
        // The cropped picture replaces the photo; validated, it is made into a chapter.
        screens.clickText(validate)
        // The card with the chapter's name must also be clickable, telling it from other text.
        val card = hasText("Chapter from 1 file(s)") and hasClickAction()
        // Upload, chapter making and its task take the larger limit.
        assertTrue(screens.awaitAsTimePasses(90_000) { compose.onAllNodes(card).fetchSemanticsNodes().isNotEmpty() })
        screens.look(chat, "ai-chat-camera-chapter")
        // The chapter is also among the server's categories with AI chapters.
        assertTrue(screens.memberGet("categories?aiChapters=1").contains("Chapter from 1 file(s)"))
    }

    /** The first intent that [activity] has started for a result since and that [what] matches. */
    private fun startedForResult(activity: Activity, what: (Intent) -> Boolean): Intent {
        // Set inside the polling lambda and read once the wait succeeds.
        var found: Intent? = null
        // Each poll drains started-for-result intents until one matches; the ones skipped before
        // it are consumed.
        assertTrue(screens.awaitAsTimePasses { found = generateSequence { shadowOf(activity).nextStartedActivityForResult?.intent }.firstOrNull(what); found != null })
        return found!!
    }

    /**
     * Throws if no member is signed in or the member has no token.
     */
    private fun token() = MemberSession.session.loggedUser!!.token!!

    /**
     * The profile is a JSON array of name and value objects; a missing name gives null, and opt
     * also gives null for a missing value.
     */
    private fun profileField(name: String): Any? = JSONArray(screens.memberGet("profile")).let { p ->
        (0 until p.length()).map { p.getJSONObject(it) }.firstOrNull { it.getString("name") == name }?.opt("value")
    }
}
