package com.jaldevan.balthazar.android.ui

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentSender
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.ImageView
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.recyclerview.widget.RecyclerView
import com.batch.android.Batch
import com.jaldevan.balthazar.android.ui.gradeSimulator.screens.GradeInputView
import com.jaldevan.balthazar.android.ui.gradeSimulator.screens.GradeSimulatorActivity
import com.jaldevan.balthazar.android.ui.login.LoginActivity
import com.jaldevan.balthazar.android.ui.main.DeeplinkToMainActivity
import com.jaldevan.balthazar.android.ui.main.MainActivity
import com.jaldevan.balthazar.android.ui.main.webview.WebviewDialogActivity
import com.jaldevan.balthazar.android.ui.profile.UserProfileActivity
import com.jaldevan.jaldevan.R
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubserver.StubServer

/**
 * The avatar picker, the share destinations and their chooser's receiver, and a push's link,
 * each from where the program offers it, tapped as a user does, against the server replacement.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [NoCredentialProviderShadow::class, SandboxClassLoaderResourcesShadow::class], qualifiers = "w411dp-h891dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SettingsAndSharingScreensTest {

    @get:Rule
    val screens = AppScreens()

    private val compose get() = screens.compose
    private val application get() = screens.application

    private companion object {
        const val EMAIL = "settings-member@example.org"
    }

    /** Account screen, profile, its edit form: the avatar button opens the picker; the avatar picked is saved. */
    @Test
    fun anAvatarPickedInTheProfileFormIsSavedOnTheServer() {
        val account = screens.openMyAccount(screens.openMainAs(EMAIL))
        assertTrue(screens.await { screens.hasNode(application.getString(R.string.menuScreen_profileCell_title)) })
        screens.click(R.string.menuScreen_profileCell_title)
        val profile = screens.follow(account)
        assertTrue(profile is UserProfileActivity)
        assertTrue(screens.await { screens.hasNode("Tester") })
        screens.click(R.string.editUserProfileScreen_title_text)
        val edit = screens.follow(profile)
        assertTrue(edit is LoginActivity)
        assertTrue(screens.await { compose.onAllNodesWithContentDescription(application.getString(R.string.common_alert_modifyButton_text)).fetchSemanticsNodes().isNotEmpty() })
        compose.onAllNodesWithContentDescription(application.getString(R.string.common_alert_modifyButton_text)).onFirst().performClick()
        screens.idle()
        // The picker, for a result: the configuration's avatars under their group's name.
        val request = shadowOf(edit).nextStartedActivityForResult
        val picker = screens.launchAndFollow(request.intent)
        val avatars = screens.views(picker.window.decorView).filterIsInstance<RecyclerView>().single()
        val shown = screens.await { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); avatars.childCount >= 4 }
        // Their images load on their own.
        screens.await(5_000) { (1 until avatars.childCount).all { (avatars.getChildAt(it) as? ImageView)?.drawable != null } }
        screens.look(picker, "avatar-picker")
        assertTrue("${avatars.adapter?.itemCount} items, ${avatars.childCount} shown", shown)
        avatars.getChildAt(2).performClick()
        screens.idle()
        assertTrue(picker.isFinishing)
        // The system hands the picked avatar back to the form, which is then validated.
        shadowOf(edit).receiveResult(request.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        screens.idle()
        compose.onAllNodes(hasClickAction() and hasText(application.getString(R.string.common_validate))).onFirst().performClick()
        screens.idle()
        assertTrue(screens.await { screens.profileField(EMAIL, "avatar") == "avatar-2" })
    }

    /** The grade simulator's result (Révisions tab): its share-to-parents button's sheet sends the parent's mail. */
    @Test
    fun gradeResultsShareToParentsSendsTheParentsMail() {
        openGoodGradeResults()
        screens.clickText(application.getString(R.string.courseAndQuiz_exerciseResult_shareParents_good_button))
        val validate = application.getString(R.string.courseAndQuiz_exerciseResult_shareParentsPopin_validate_button)
        screens.expectText(validate)
        println("SCREEN share-parents-sheet: ${screens.snapshotWindow("share-parents-sheet")}")
        compose.onAllNodes(hasSetTextAction()).onFirst().performTextInput("parent@example.org")
        screens.idle()
        screens.clickText(validate)
        // The sheet's success state recomposes it without end (it lowers and raises its dialog's flag in each
        // composition), so Compose never settles from here: only the main looper runs while the mail goes out.
        val server = StubServer.ensureStarted()
        val end = System.currentTimeMillis() + 20_000
        while (server.inbox().none { it["type"] == "parentEmail" } && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        val mail = server.inbox().firstOrNull { it["type"] == "parentEmail" }
        assertTrue("${server.inbox()}", mail?.get("body").toString().contains("parent@example.org"))
    }

    /**
     * The same sheet's share button opens the share chooser; the app the user picks there comes
     * back to the chooser's callback (ChooserSelectionReceiver), which records it as an app event.
     */
    @Test
    fun theAppPickedInTheShareChooserIsRecordedAsAnAppEvent() {
        openGoodGradeResults()
        screens.clickText(application.getString(R.string.courseAndQuiz_exerciseResult_shareParents_good_button))
        screens.clickText(application.getString(R.string.courseAndQuiz_exerciseResult_shareParentsPopin_share_button_good))
        val chooser = checkNotNull(shadowOf(application).nextStartedActivity)
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val shared = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)?.getStringExtra(Intent.EXTRA_TEXT).orEmpty()
        assertTrue(shared, shared.contains("14"))
        // The system sends the chooser's callback (which Android 15's createChooser hands on under its chooser-result key) the app picked.
        @Suppress("DEPRECATION")
        val callback = checkNotNull(chooser.getParcelableExtra<IntentSender>("android.intent.extra.CHOOSER_RESULT_INTENT_SENDER"))
        callback.sendIntent(application, 0, Intent().putExtra(Intent.EXTRA_CHOSEN_COMPONENT, ComponentName("com.whatsapp", "com.whatsapp.ContactPicker")), null, null)
        assertTrue(screens.memberGet("appevents"), screens.await { screens.memberGet("appevents").contains("whatsapp") })
    }

    /** A push whose link is a web page, tapped: the app opens on its main screen and shows the page in its web dialog. */
    @Test
    fun aPushWithAWebLinkOpensThePage() {
        val main = screens.openTabsAs(EMAIL)
        val tap = checkNotNull(Batch.Actions.intentForPushTap(application, "https://www.example.org/news"))
        // The link's screen, as the manifest resolves it, hands the link on as it starts, and finishes.
        assertEquals(DeeplinkToMainActivity::class.java.name, application.packageManager.resolveActivity(tap, 0)?.activityInfo?.name)
        val link = Robolectric.buildActivity(DeeplinkToMainActivity::class.java, tap).create().start()
        screens.controllers.add(link)
        assertTrue(link.get().isFinishing)
        // As on a device, the main screen below comes back to the top with the link (CLEAR_TOP, SINGLE_TOP).
        val handedOn = checkNotNull(shadowOf(application).nextStartedActivity)
        assertEquals(MainActivity::class.java.name, handedOn.component?.className)
        screens.controllers.first { it.get() === main }.newIntent(handedOn)
        screens.idle()
        val page = screens.follow(main)
        assertTrue("${page.javaClass}", page is WebviewDialogActivity)
        val web = screens.views(page.window.decorView).filterIsInstance<WebView>().single()
        assertTrue(screens.await { shadowOf(web).lastLoadedUrl == "https://www.example.org/news" })
        screens.look(page, "push-web-page")
    }

    /** The grade simulator from the Révisions tab, filled with grades whose average (14) passes with honours. */
    private fun openGoodGradeResults(): Activity {
        val main = screens.openTabsAs(EMAIL)
        screens.selectTab(main, "Révisions")
        screens.scrollToAndTap(application.getString(R.string.courseAndQuizDisciplineListScreen_bottomButtons_gradeSimulator))
        val simulator = screens.follow(main)
        assertEquals(GradeSimulatorActivity::class.java, simulator.javaClass)
        assertTrue(screens.await { screens.views(simulator.window.decorView).filterIsInstance<GradeInputView>().size == 3 })
        listOf("12", "16", "14").zip(screens.views(simulator.window.decorView).filterIsInstance<GradeInputView>()).forEach { (grade, input) ->
            input.requireViewById<EditText>(com.jaldevan.balthazar.android.ui.gradeSimulator.R.id.edit_value).setText(grade)
        }
        screens.idle()
        simulator.requireViewById<View>(com.jaldevan.balthazar.android.ui.gradeSimulator.R.id.btn_validate).performClick()
        assertTrue(screens.await { screens.hasNode("Passed with honours") })
        return simulator
    }
}
