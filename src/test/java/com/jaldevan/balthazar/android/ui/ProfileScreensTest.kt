/*
 * Drives the account screen and the Révisions tab under Robolectric as one member. Each test
 * checks one outcome: the activity a tap starts, the intent handed to the system, or the fields
 * the stub server stores for that member. Screens are reached through AppScreens: openMainAs or
 * openTabsAs opens the main screen for the email, openMyAccount moves to the account screen, and
 * follow gives the activity opened from the one passed in. Compose taps are followed by
 * screens.idle, and checks go through screens.await, so queued work runs before anything is
 * asserted. The private helpers chain: openEditUser builds on openProfile, which builds on the
 * account screen, so a change in one step shows in every test that uses it.
 */
package com.jaldevan.balthazar.android.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import android.webkit.WebView
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import com.jaldevan.balthazar.android.ui.debug.DebugModeManager
import com.jaldevan.balthazar.android.ui.debug.DebugOptionsActivity
import com.jaldevan.balthazar.android.ui.login.LoginActivity
import com.jaldevan.balthazar.android.ui.main.about.AboutActivity
import com.jaldevan.balthazar.android.ui.main.webview.WebviewFullScreenActivity
import com.jaldevan.balthazar.android.ui.profile.UserProfileActivity
import com.jaldevan.jaldevan.R
import java.util.Locale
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
 * The account screen's jobs that other screen tests don't take (the member's profile and its
 * edition, the support page, the debug options) and the Révisions tab's interstitial, each tapped
 * as a user does from MainActivity, against the server replacement.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [NoCredentialProviderShadow::class, SandboxClassLoaderResourcesShadow::class], qualifiers = "w411dp-h891dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class ProfileScreensTest {

    @get:Rule
    val screens = AppScreens()

    /**
     * These are getters, not stored fields, so nothing is read from the rule while the class is
     * constructed, before the rule has run.
     */
    private val compose get() = screens.compose
    private val application get() = screens.application

    private companion object {
        /**
         * Every test uses this one member, so the assertions rely on the stub server holding
         * Member as its first name and Tester as its last name.
         */
        const val EMAIL = "profile-member@example.org"
    }

    @Test
    fun profileEditsTheNamesOnTheServer() {
        val edit = openEditUser()
        screens.look(edit, "edit-user")
        // The field is found by its current text, then pinned by its semantics node id, because
        // once it is cleared hasText("Tester") no longer matches it.
        val lastName = compose.onNode(hasSetTextAction() and hasText("Tester")).fetchSemanticsNode().id
        compose.onNode(SemanticsMatcher("last name") { it.id == lastName }).apply { performTextClearance(); performTextInput("Lovelace") }
        // The validate label may sit on more than one clickable node, so the first one is tapped.
        compose.onAllNodes(hasClickAction() and hasText(application.getString(R.string.common_validate))).onFirst().performClick()
        screens.idle()
        assertTrue(screens.await { screens.profileField(EMAIL, "lastname") == "Lovelace" })
        // The first name must come back unchanged, so only the last name was altered.
        assertEquals("Member", screens.profileField(EMAIL, "firstname"))
        // Saving finishes the form; await lets that happen on the looper before the check.
        assertTrue(screens.await { edit.isFinishing })
    }

    @Test
    fun profileEditsTheProfilingOnTheServer() {
        val profile = openProfile()
        screens.click(R.string.profileUserScreen_profiling_infos_edit_button_text)
        // The warning first: a new profiling may change the content.
        screens.click(application.getString(R.string.profileUserScreen_profiling_infos_edit_warning_popup_validate_button).uppercase(Locale.ROOT))
        // The profiling form runs in LoginActivity, opened from the profile screen.
        val profiling = screens.follow(profile)
        assertTrue(profiling is LoginActivity)
        assertTrue(screens.await { shown("5e") })
        screens.look(profiling, "edit-profiling")
        screens.click("5e")
        // The objective options are awaited again after the level tap, before "light" is tapped.
        assertTrue(screens.await { shown("light") })
        screens.click("light")
        screens.click(R.string.common_validate)
        // After validate, the server stores the level under levelOfEducation and the objective
        // under objective.
        assertTrue(screens.await { screens.profileField(EMAIL, "levelOfEducation") == "5e" })
        assertEquals("light", screens.profileField(EMAIL, "objective"))
    }

    @Test
    fun supportOpensTheFaqPage() {
        val account = screens.openMyAccount(screens.openMainAs(EMAIL))
        assertTrue(screens.await { shown(application.getString(R.string.alias_common_alert_support_text)) })
        // The support entry is scrolled into view before the tap.
        compose.onAllNodesWithText(application.getString(R.string.alias_common_alert_support_text)).onFirst().performScrollTo().performClick()
        screens.idle()
        // The configuration's FAQ link, in the app's own web page screen.
        val faq = screens.follow(account)
        assertTrue(faq is WebviewFullScreenActivity)
        // single fails the test if the screen holds no WebView or more than one.
        val web = screens.views(faq.window.decorView).filterIsInstance<WebView>().single()
        // The shadow records the URL the WebView was asked to load, without fetching any page.
        assertEquals("http://127.0.0.1:8765/faq", shadowOf(web).lastLoadedUrl)
        assertTrue(screens.viewTexts(faq.window.decorView).contains(application.getString(R.string.alias_common_alert_support_text)))
        screens.look(faq, "faq")
    }

    @Test
    fun aboutEntryOpensItsPage() {
        val account = screens.openMyAccount(screens.openMainAs(EMAIL))
        tapMenuEntry("About Jaldevan")
        // The about category's post, in its own screen.
        val about = screens.follow(account)
        assertTrue(about is AboutActivity)
        assertTrue(screens.await { screens.viewTexts(about.window.decorView).contains("About Jaldevan") })
        val web = screens.views(about.window.decorView).filterIsInstance<WebView>().single()
        // The post arrives through loadDataWithBaseURL as page data, not as a URL, so its text is
        // searched in the recorded data.
        assertTrue(screens.await { shadowOf(web).lastLoadDataWithBaseURL?.data?.contains("revise their lessons") == true })
        screens.look(about, "about")
    }

    @Test
    fun rateEntryOpensTheStorePage() {
        screens.openMyAccount(screens.openMainAs(EMAIL))
        tapMenuEntry(application.getString(R.string.family_profileButton_rateApp))
        // nextStartedActivity takes the intent Robolectric recorded, so no store app is needed.
        val store = shadowOf(application).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        // The package name comes from the running app. The message argument shows the full link if
        // the suffix check fails.
        assertTrue(store.dataString!!, store.dataString!!.endsWith("details?id=${application.packageName}"))
    }

    @Test
    fun shareEntryStartsTheShareChooser() {
        screens.openMyAccount(screens.openMainAs(EMAIL))
        tapMenuEntry(application.getString(R.string.family_profileButton_shareApp))
        val chooser = shadowOf(application).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The untyped getParcelableExtra is deprecated on newer API levels, hence the suppression.
        @Suppress("DEPRECATION")
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        // orEmpty turns a missing text into a blank one, so it fails the assertion rather than
        // throwing.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).orEmpty().isNotBlank())
    }

    @Test
    fun aTestMemberOpensTheDebugOptionsAndTurnsTheAdsOff() {
        val main = screens.openMainAs(EMAIL)
        // The server marks the member as a test member; the account screen reads it from the profile.
        StubServer.ensureStarted().setTestMember(EMAIL, true)
        val account = screens.openMyAccount(main)
        val title = application.getString(R.string.menuScreen_mainSection_title)
        // The icon has no text of its own; debugIcon finds it by its position beside the section
        // title, and await polls until it is composed.
        assertTrue(screens.await { debugIcon(title) != null })
        screens.look(account, "my-account-debug")
        val icon = debugIcon(title)
        compose.onNode(SemanticsMatcher("debug icon") { it.id == icon }).performClick()
        screens.idle()
        val debug = screens.follow(account)
        assertTrue(debug is DebugOptionsActivity)
        screens.look(debug, "debug-options")
        val manager = DebugModeManager.getInstance(application)
        // Ads start enabled, so the one checkbox click must turn the flag to true.
        assertEquals(false, manager.isAdsDisabled())
        debug.requireViewById<View>(R.id.checkbox_disable_ads).performClick()
        assertEquals(true, manager.isAdsDisabled())
    }

    @Test
    fun revisionTabGoesOnWhenTheAdHasNoFill() {
        val main = screens.openTabsAs(EMAIL)
        // The Révisions tab asks the ad SDK for an interstitial; its stand-in has none to give.
        screens.selectTab(main, "Révisions")
        // The average-grade label shows that the tab's content appeared.
        assertTrue(screens.await { shown(application.getString(R.string.statsScreen_averageGrade)) })
        // follow returning main itself within the 2_000 limit means no other activity opened over
        // the tab.
        assertTrue(screens.follow(main, 2_000) === main)
        screens.look(main, "revisions-without-ad")
    }

    /** The member's profile, from the account screen's profile button. */
    private fun openProfile(): Activity {
        val account = screens.openMyAccount(screens.openMainAs(EMAIL))
        // The profile cell appears only once the account screen has loaded, so the tap waits for
        // it.
        assertTrue(screens.await { shown(application.getString(R.string.menuScreen_profileCell_title)) })
        screens.click(R.string.menuScreen_profileCell_title)
        val profile = screens.follow(account)
        assertTrue(profile is UserProfileActivity)
        // Tester, the member's last name, shows that the profile's data was loaded.
        assertTrue(screens.await { shown("Tester") })
        screens.look(profile, "user-profile")
        return profile
    }

    /** Taps the account screen's menu entry [label], below the first screenful. */
    private fun tapMenuEntry(label: String) {
        assertTrue(screens.await { shown(label) })
        compose.onAllNodesWithText(label).onFirst().performScrollTo().performClick()
        // idle lets the started activity or intent be recorded before the caller checks it.
        screens.idle()
    }

    /** The form that edits the member's account, from the profile's edit button, filled with the member's names. */
    private fun openEditUser(): Activity {
        val profile = openProfile()
        screens.click(R.string.editUserProfileScreen_title_text)
        val edit = screens.follow(profile)
        assertTrue(edit is LoginActivity)
        // This waits for an editable field holding Tester; profileEditsTheNamesOnTheServer then
        // finds that field with the same matcher.
        assertTrue(screens.await { compose.onAllNodes(hasSetTextAction() and hasText("Tester")).fetchSemanticsNodes().isNotEmpty() })
        return edit
    }

    /** The id of the clickable node in the row of the account screen's title [title]: the debug icon. */
    private fun debugIcon(title: String): Int? {
        // Returns null while the title is not yet composed, which lets await keep polling.
        val row = compose.onAllNodesWithText(title).fetchSemanticsNodes().firstOrNull()?.boundsInWindow ?: return null
        // A clickable node qualifies when its vertical centre lies within the title's top and
        // bottom and it starts at or right of the title's right edge. For example, with a title
        // spanning y 100..140 and ending at x 200, a button centred at y 120 starting at x 320
        // matches. The first match is taken.
        return compose.onAllNodes(hasClickAction()).fetchSemanticsNodes()
            .firstOrNull { it.boundsInWindow.center.y in row.top..row.bottom && it.boundsInWindow.left >= row.right }?.id
    }

    /**
     * The match is on the full text, not a substring, in the merged tree.
     */
    private fun shown(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()
}
