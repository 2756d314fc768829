package com.jaldevan.balthazar.android.ui

import android.os.Looper
import android.webkit.WebView
import android.widget.ImageView
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.recyclerview.widget.RecyclerView
import com.batch.android.Batch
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
}
