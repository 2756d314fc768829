/*
 * Exercises a student member's premium and social flows through AppScreens against StubServer.
 * Each test signs in, taps its way through screens, and checks both what is drawn and what the
 * server and the premium manager then hold. Server state is read back with memberGet and parsed
 * with org.json by serverProfileField and serverFriends, which accept a bare array or an object
 * wrapping one. Screens no menu opens are started from AppNavigation's destination intents. Waits
 * use awaitAsTimePasses; expect wraps it to fail with the texts on screen.
 */
package com.jaldevan.balthazar.android.ui

import android.Manifest
import android.app.Activity
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.jaldevan.balthazar.android.app.navigation.AppNavigation
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.friends.MemberSession
import com.jaldevan.balthazar.android.nomadplus.memberGet
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.ui.ai.chapter.AIChapterActivity
import com.jaldevan.balthazar.android.ui.ai.chat.AIChapterChatActivity
import com.jaldevan.balthazar.android.ui.core.dialogs.contentLocked.ContentLockedDialogFragment
import com.jaldevan.balthazar.android.ui.core.views.bottombar.BottomBar
import com.jaldevan.balthazar.android.ui.friends.add.FriendsAddActivity
import com.jaldevan.balthazar.android.ui.friends.details.FriendDetailsActivity
import com.jaldevan.balthazar.android.ui.main.MainActivity
import com.jaldevan.balthazar.android.ui.main.nomadplus.NomadPlusPurchaseActivity
import com.jaldevan.balthazar.android.ui.main.nomadplus.NomadPlusVoucherDialogActivity
import com.jaldevan.balthazar.android.ui.main.nomadplus.library.NomadPlusLibraryFragment
import com.jaldevan.balthazar.android.ui.main.nomadplus.subscriptionDetails.NomadPlusSubscriptionDetailsActivity
import com.jaldevan.balthazar.android.ui.profile.menu.MyAccountActivity
import com.jaldevan.balthazar.android.ui.referral.screens.ReferralPresentationActivity
import com.jaldevan.jaldevan.R
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
 * The premium and social jobs of a student member, from MainActivity as a user taps: the premium
 * tab and its paywall, the subscription once the server holds it, friends, AI chapters, referral;
 * against the server replacement.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [NoCredentialProviderShadow::class, SandboxClassLoaderResourcesShadow::class], qualifiers = "w411dp-h891dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class PremiumAndSocialScreensTest {

    /**
     * A fresh AppScreens for each test, applied by JUnit around it.
     */
    @get:Rule
    val screens = AppScreens()

    private val compose get() = screens.compose
    private val application get() = screens.application
    /**
     * Read through ensureStarted on each access, so each test reaches the running server.
     */
    private val server get() = StubServer.ensureStarted()
    /**
     * The premium manager is fetched from ServiceProvider on each access, so checks read the app's
     * current instance.
     */
    private val nomadPlus get() = ServiceProvider.getCoreService<INomadPlusManager>(FeatureCore.NOMAD_PLUS)

    @Test
    fun premiumTabOpensThePaywallAndTheUnpaidMemberStaysUnpaid() {
        val main = screens.openTabsAs("ada@example.org")
        val tabs = main.requireViewById<BottomBar>(R.id.mainscreen_bottombar)
        // Kept so the tab selection can be compared after the paywall: the premium tab opens a
        // separate activity instead of switching tabs.
        val before = tabs.getSelectedTabIndex()
        screens.selectTab(main, "Nomad+")
        val paywall = screens.follow(main)
        screens.look(paywall, "paywall")
        assertEquals(NomadPlusPurchaseActivity::class.java, paywall.javaClass)
        // The purchase SDK's stand-in has no offer to show: the paywall says so and nothing is bought.
        val fragments = (paywall as FragmentActivity).supportFragmentManager
        // The dialog comes only after the offers' lookup answers, so time is let pass until a
        // fragment carries that tag.
        assertTrue(screens.awaitAsTimePasses { fragments.findFragmentByTag("SimpleDialogFragment") != null })
        // The dialog draws in its own window, which a snapshot of the activity would leave out.
        lookDialog(fragments.findFragmentByTag("SimpleDialogFragment") as DialogFragment, "paywall-dialog")
        assertEquals(before, tabs.getSelectedTabIndex())
        assertTrue(main.supportFragmentManager.fragments.none { it is NomadPlusLibraryFragment })
        assertFalse(nomadPlus.isUserSubscribed())
        // The !! fails the test when the profile lacks the field; an empty array means no purchase
        // was recorded.
        assertEquals(0, serverProfileField("productsDetails")!!.let { (it as JSONArray).length() })
    }

    @Test
    fun subscribedMemberSeesTheSubscriptionDetailsAndThePremiumTab() {
        val main = screens.openTabsAs("ada@example.org")
        // Set after the main screen loaded its profile, so only a later profile fetch can see the
        // subscription.
        server.setSubscribed("ada@example.org", true)
        // The account screen fetches the profile again: the subscribe entry becomes the subscription's.
        val account = openAccount(main)
        val subscription = application.getString(R.string.menuScreen_subscription_single_title)
        screens.expectText(subscription)
        screens.look(account, "account-subscribed")
        screens.clickText(subscription)
        val details = screens.follow(account)
        assertEquals(NomadPlusSubscriptionDetailsActivity::class.java, details.javaClass)
        screens.expectText("NOMADPLUS")
        screens.look(details, "subscription-details")
        // The manager reports a subscription only after the account screen's new profile fetch.
        assertTrue(nomadPlus.isUserSubscribed())
        details.finish()
        account.finish()
        // Both screens are finished and the looper idled so the main screen is on top again before
        // its tab is selected.
        screens.idle()
        screens.selectTab(main, "Nomad+")
        screens.idle()
        // This time the library fragment is attached in the main screen itself, instead of a
        // paywall activity starting.
        assertTrue(screens.awaitAsTimePasses { main.supportFragmentManager.fragments.any { it is NomadPlusLibraryFragment } })
        screens.look(main, "premium-tab")
    }

    /**
     * No screen of this version offers the voucher entry (the account screen's voucher button is
     * gone; only its handler stays): the screen is opened from its destination's intent.
     */
    @Test
    fun voucherScreenShowsTheServersRefusalAndTheMemberStaysUnpaid() {
        val main = screens.openTabsAs("ada@example.org")
        // The !! fails the test if the destination has no intent.
        val voucher = screens.launchAndFollow(AppNavigation.getStartingIntentForDestination(main, NavigableDestination.NomadPlusVoucher)!!)
        assertEquals(NomadPlusVoucherDialogActivity::class.java, voucher.javaClass)
        voucher.requireViewById<EditText>(R.id.form_field_text_edittext).setText("FREEPREMIUM")
        // Idled after setText so the screen reacts to the typed code; the test after this one
        // checks that it enables validate.
        screens.idle()
        voucher.requireViewById<View>(R.id.btn_validate).performClick()
        val fragments = (voucher as FragmentActivity).supportFragmentManager
        // The server refuses the code and the screen answers with a fragment tagged dialog_error.
        assertTrue(screens.awaitAsTimePasses { fragments.findFragmentByTag("dialog_error") != null })
        screens.look(voucher, "voucher-refused")
        // Texts are read from the dialog's own window, which is not in the activity's view tree.
        val shown = screens.viewTexts((fragments.findFragmentByTag("dialog_error") as DialogFragment).requireDialog().window!!.decorView)
        assertTrue(shown.toString(), shown.any { it.contains("Unknown voucher") })
        assertFalse(nomadPlus.isUserSubscribed())
        assertEquals(0, (serverProfileField("productsDetails") as JSONArray).length())
    }

    /** The voucher screen made again, as when the device turns: the code typed then is still sent to the server. */
    @Test
    fun voucherScreenSendsTheCodeOnceTheDeviceTurns() {
        val main = screens.openTabsAs("ada@example.org")
        val voucher = screens.launchAndFollow(AppNavigation.getStartingIntentForDestination(main, NavigableDestination.NomadPlusVoucher)!!)
        // recreate returns a new activity; from here on only turned is used, since the first
        // instance was destroyed.
        val turned = screens.controller(voucher).recreate().get() as FragmentActivity
        screens.idle()
        turned.requireViewById<EditText>(R.id.form_field_text_edittext).setText("FREEPREMIUM")
        screens.idle()
        // The recreated screen must still enable validation from the text typed into it.
        assertTrue(turned.requireViewById<View>(R.id.btn_validate).isEnabled)
        turned.requireViewById<View>(R.id.btn_validate).performClick()
        assertTrue(screens.awaitAsTimePasses { turned.supportFragmentManager.findFragmentByTag("dialog_error") != null })
    }

    /** The parent's mail screen for a family (no screen of this version opens it: its destination's intent does) asks for the family mail. */
    @Test
    fun parentsMailScreenForAFamilySendsTheFamilyMail() {
        val main = screens.openTabsAs("ada@example.org")
        val screen = screens.launchAndFollow(AppNavigation.getStartingIntentForDestination(main, NavigableDestination.NomadPlusChildSendEmailToParent(false, null))!!)
        // Passes once the view under that id is no longer an uninflated ViewStub.
        assertFalse(screen.findViewById<View>(R.id.stub_family) is android.view.ViewStub)
        screen.requireViewById<EditText>(R.id.edit_email).setText("parent@example.org")
        screens.idle()
        screen.requireViewById<View>(R.id.btn_validate).performClick()
        // The inbox records each mail the server sent; the wait goes on until one has type
        // parentEmail.
        assertTrue(screens.awaitAsTimePasses { server.inbox().any { it["type"] == "parentEmail" } })
        val mail = server.inbox().first { it["type"] == "parentEmail" }["body"].toString()
        // The body itself is the failure message, so a wrong mail is printed.
        assertTrue(mail, mail.contains("family") && !mail.contains("solo"))
    }

    @Test
    fun memberFindsAndAddsAFriendThenOpensTheFriendsDetails() {
        // The second member is signed up directly and logged out, so the test member then signs in
        // on its own; the returned id is the one expected in the friends list.
        val graceId = MemberSession.signUp("Grace", "grace@example.org")
        MemberSession.logOut()
        // The member let the app read the contacts before (no system permission screen here).
        shadowOf(application).grantPermissions(Manifest.permission.READ_CONTACTS)
        val main = screens.openTabsAs("ada@example.org")
        val account = openAccount(main)
        screens.clickText(application.getString(R.string.menuScreen_friends_title))
        // No friend yet: the friends screen hands over to the one that adds them.
        val add = screens.follow(account).let { if (it !is FriendsAddActivity) screens.follow(it) else it }
        assertEquals(FriendsAddActivity::class.java, add.javaClass)
        screens.look(add, "friends-add")
        compose.onAllNodes(hasSetTextAction()).onFirst().performTextInput("grace")
        // The IME action submits the typed name as a search.
        compose.onAllNodes(hasSetTextAction()).onFirst().performImeAction()
        screens.idle()
        screens.expectText("Grace")
        screens.look(add, "friends-search")
        screens.clickText(application.getString(R.string.common_add))
        // Once the server took the request, a snackbar's action leads to the friends list, where the friend is tapped.
        val toList = application.getString(R.string.friends_addScreen_friendAdded_toast_button)
        screens.expectText(toList)
        // Compared with a one-element list: the server must hold exactly that one friend, no more.
        assertEquals(listOf(graceId), serverFriends())
        screens.clickText(toList)
        val list = screens.follow(add)
        screens.expectText("Grace")
        screens.look(list, "friends-list")
        // The newest screen's row (the add screen under it still shows the typed "grace").
        compose.onAllNodesWithText("Grace").let { it[it.fetchSemanticsNodes().size - 1] }.performClick()
        screens.idle()
        val details = screens.follow(list)
        assertEquals(FriendDetailsActivity::class.java, details.javaClass)
        // The request is sent, not yet accepted: the details say so.
        screens.expectText(application.getString(R.string.friends_detail_state_requesting))
    }

    @Test
    fun referralScreenShowsTheMembersCode() {
        val main = screens.openTabsAs("ada@example.org")
        val account = openAccount(main)
        screens.clickText(application.getString(R.string.menuScreen_referral_title))
        val referral = screens.follow(account)
        assertEquals(ReferralPresentationActivity::class.java, referral.javaClass)
        // The code the server issued this member; the referral screen must end up drawing the same
        // one.
        val code = JSONObject(screens.memberGet("referral")).getString("referralCode")
        assertTrue(screens.awaitAsTimePasses { screens.shownCode(referral.window.decorView) == code })
        screens.expectText("Share my code")
        screens.look(referral, "referral")
    }

    @Test
    fun newcomerEntersAFriendsReferralCodeAtSignUp() {
        // Created and logged out first so the app starts at the welcome screen, while the token
        // still reads the referrer's data from the server.
        MemberSession.signUp("Ada", "ada@example.org")
        MemberSession.logOut()
        val adaToken = MemberSession.issuedToken("ada@example.org")
        val code = JSONObject(server.memberGet(adaToken, "referral")).getString("referralCode")
        val welcome = screens.start()
        // Matched against the upper-cased resource, since the button's text is in capitals.
        compose.onNodeWithText(application.getString(R.string.welcomeScreen_signup_button_text).uppercase()).performClick()
        screens.idle()
        screens.click(R.string.welcomeScreen_signup_actionSheet_student_button)
        screens.click(R.string.signInScreen_email_button_text)
        val signup = screens.follow(welcome)
        type("First name", "Bob")
        type("Last name", "Tester")
        type("Email", "bob@example.org")
        type("Password", "secret123")
        screens.clickText("I have a referral code")
        // The code field can sit in a dialog's window, so every window root is searched; the
        // message lists the node texts when none holds it.
        val digits = checkNotNull(screens.windowRoots().firstNotNullOfOrNull { screens.codeView(it) }) { "No code field shown: ${screens.nodeTexts()}" }
        screens.look(signup, "signup-referral-dialog")
        // One character per child box, idling after each so its input is taken before the next; a
        // code longer than the boxes makes getChildAt return null and the cast fail.
        code.forEachIndexed { i, c -> (digits.getChildAt(i) as TextView).text = c.toString(); screens.idle() }
        screens.clickText(application.getString(R.string.common_validate))
        // The server verified the code: the form shows it as valid.
        screens.expectText("Referral code : $code")
        screens.look(signup, "signup-referral-valid")
        compose.onNodeWithText(application.getString(R.string.signUpScreen_validationButton)).performScrollTo().performClick()
        // The sign-up is sent on validation; following the next screen lets it finish before the
        // server is read.
        screens.follow(signup)
        // The referrer's referredFriends list must hold exactly the newcomer, checked by the first
        // word of the display name.
        val referred = JSONObject(server.memberGet(adaToken, "referral")).getJSONObject("referredFriends").getJSONArray("list")
        assertEquals(1, referred.length())
        assertEquals("Bob", referred.getJSONObject(0).getString("displayName").substringBefore(" "))
    }

    @Test
    fun unpaidMemberGeneratesOneAIChapterFromTheRevisionsBannerThenItIsLocked() {
        val main = screens.openTabsAs("ada@example.org")
        screens.selectTab(main, "Révisions")
        screens.idle()
        val banner = application.getString(R.string.aiChapters_banner_add_title)
        screens.expectText(banner)
        screens.look(main, "revisions")
        screens.clickText(banner)
        val chat = screens.follow(main)
        assertEquals(AIChapterChatActivity::class.java, chat.javaClass)
        // The chat's own discipline choice comes after the revision tab's ("Numbers" is on both screens).
        expect("the chat's disciplines", looperTime = true) { compose.onAllNodesWithText("Numbers").fetchSemanticsNodes().size >= 2 }
        screens.look(chat, "ai-chat")
        // The last node is the chat's, drawn over the tab.
        compose.onAllNodesWithText("Numbers").let { it[it.fetchSemanticsNodes().size - 1] }.performClick()
        screens.idle()
        val byText = application.getString(R.string.aiChapters_add_source_text)
        screens.expectText(byText, looperTime = true)
        screens.clickText(byText)
        expect("the text field", looperTime = true) { compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() }
        compose.onAllNodes(hasSetTextAction()).onFirst().performTextInput("Photosynthesis")
        compose.onAllNodesWithContentDescription(application.getString(R.string.aiChapters_textInput_button_text)).onFirst().performClick()
        screens.idle()
        // The generated chapter comes as a card to open.
        val card = hasText("Photosynthesis") and hasClickAction()
        // Generation gets up to ninety seconds of looper time.
        expect("the generated chapter", 90_000, looperTime = true) { compose.onAllNodes(card).fetchSemanticsNodes().isNotEmpty() }
        screens.look(chat, "ai-chat-generated")
        // The chat draws its steps again while the chapter's synchronisation ends: the card is tapped once it stands.
        expect("the generated chapter to tap", 30_000, looperTime = true) { runCatching { compose.onAllNodes(card).onFirst().performClick() }.isSuccess }
        screens.idle()
        val chapter = screens.follow(chat)
        assertEquals(AIChapterActivity::class.java, chapter.javaClass)
        screens.expectText("Photosynthesis")
        screens.look(chapter, "ai-chapter")
        // The server's category list, asked with aiChapters=1, must now hold the generated
        // chapter.
        assertTrue(JSONArray(screens.memberGet("categories?aiChapters=1")).toString().contains("Photosynthesis"))

        // The free try is used: the banner now opens the locked content's popin, and no chat.
        chapter.finish()
        screens.idle()
        screens.clickText(banner)
        assertTrue(screens.awaitAsTimePasses { main.supportFragmentManager.fragments.any { it is ContentLockedDialogFragment } })
        // Following with a one-second limit gives the main screen itself back, meaning no chat
        // activity started.
        assertTrue(screens.follow(main, 1_000) === main)
        assertFalse(nomadPlus.isUserSubscribed())
    }

    /** The account screen, from the avatar at the left of the toolbar. */
    private fun openAccount(main: MainActivity): Activity =
        screens.openMyAccount(main).also { assertEquals(MyAccountActivity::class.java, it.javaClass) }

    /**
     * Thirty seconds by default; looperTime is handed to awaitAsTimePasses unchanged.
     */
    private fun expect(what: String, timeoutMs: Long = 30_000, looperTime: Boolean = false, condition: () -> Boolean) {
        // Thrown as an AssertionError so the test fails with the texts shown at that moment.
        if (!screens.awaitAsTimePasses(timeoutMs, looperTime, condition)) throw AssertionError("No $what on the screens, which show ${screens.nodeTexts()}")
    }

    private fun type(label: String, text: String) {
        // onNode needs exactly one match: it fails when no field or several fields carry the
        // label.
        compose.onNode(hasSetTextAction() and hasText(label)).performTextInput(text)
    }

    /** The value of the field [name] in the logged member's profile on the server. */
    private fun serverProfileField(name: String): Any? {
        val body = screens.memberGet("profile")
        // A body that starts with [ is the list itself; otherwise the list is under profile, then
        // userProfile, and an empty array when neither is there.
        val items = if (body.trimStart().startsWith("[")) JSONArray(body) else JSONObject(body).let { it.optJSONArray("profile") ?: it.optJSONArray("userProfile") ?: JSONArray() }
        // The first item whose name matches gives its value; none gives null.
        return (0 until items.length()).map { items.getJSONObject(it) }.firstOrNull { it.optString("name") == name }?.opt("value")
    }

    /** The ids of the logged member's friends on the server. */
    private fun serverFriends(): List<String> {
        val body = screens.memberGet("friend")
        val items = if (body.trimStart().startsWith("[")) JSONArray(body) else JSONObject(body).let { it.optJSONArray("friends") ?: JSONArray() }
        // optString gives an empty string for a missing key, so id falls back to memberId.
        return (0 until items.length()).map { items.getJSONObject(it) }.map { it.optString("id").ifEmpty { it.optString("memberId") } }
    }

    /** A dialog's own window, drawn to target/screens/[name].png as [AppScreens.look] draws a screen. */
    private fun lookDialog(dialog: DialogFragment, name: String) {
        screens.idle()
        // Idled first so the dialog is laid out; prints what snapshotWindow returns for the
        // dialog's decor view.
        println("Screen $name: ${screens.snapshotWindow(name, dialog.requireDialog().window!!.decorView)}")
    }
}
