package com.jaldevan.balthazar.android.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.jaldevan.balthazar.android.friends.MemberSession
import com.jaldevan.balthazar.android.nomadplus.memberCall
import com.jaldevan.balthazar.android.nomadplus.memberGet
import com.jaldevan.balthazar.android.ui.family.screens.FamilyActivity
import com.jaldevan.balthazar.android.ui.family.screens.code.FamilyJoinedDialogFragment
import com.jaldevan.balthazar.android.ui.family.screens.memberDetails.FamilyMemberDetailsActivity
import com.jaldevan.balthazar.android.ui.friends.FriendsActivity
import com.jaldevan.balthazar.android.ui.friends.add.FriendsAddActivity
import com.jaldevan.balthazar.android.ui.friends.code.FriendsQRCodeActivity
import com.jaldevan.balthazar.android.ui.friends.details.FriendDetailsActivity
import com.jaldevan.balthazar.android.ui.friends.mutual.FriendMutualListActivity
import com.jaldevan.balthazar.android.ui.gaming.screens.levels.GamingLevelsActivity
import com.jaldevan.balthazar.android.ui.gaming.screens.room.GamingRoomActivity
import com.jaldevan.balthazar.android.ui.main.MainActivity
import com.jaldevan.balthazar.android.ui.main.family.placeholder.FamilyCreatePlaceholderByStepActivity
import com.jaldevan.balthazar.android.ui.main.nomadplus.freeLibrary.NomadPlusFreeLibraryActivity
import com.jaldevan.balthazar.android.ui.referral.screens.ReferralPresentationActivity
import com.jaldevan.balthazar.android.user.model.MemberAccessType
import com.jaldevan.jaldevan.R
import org.json.JSONObject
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
 * The social and gaming jobs that the other screen tests leave: friends (a request accepted, the
 * mutual friends, a friend removed, the member's QR code), family (a child joining with the code, a
 * parent's view of a child and a child's placeholder added by steps), the gaming room's levels,
 * and the referral code shared; tapped as a user does, against the server replacement.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [NoCredentialProviderShadow::class, SandboxClassLoaderResourcesShadow::class], qualifiers = "w411dp-h891dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SocialScreensTest {

    @get:Rule
    val screens = AppScreens()

    private val compose get() = screens.compose
    private val application get() = screens.application
    private val server get() = StubServer.ensureStarted()

    // region friends

    @Test
    fun invitedMemberAcceptsTheRequestThenSeesTheMutualFriends() {
        val zoe = MemberSession.signUp("Zoe", "zoe@example.org")
        val ada = MemberSession.signUp("Ada", "ada@example.org")
        MemberSession.logOut()
        val main = screens.openTabsAs("grace@example.org")
        val grace = MemberSession.session.loggedUser!!.memberId!!
        // Ada asks Grace to be friends; Zoe is a friend of both.
        server.memberCall(token("ada@example.org"), "POST", "friend/$grace")
        server.memberCall(token("ada@example.org"), "POST", "friend/$zoe", """{"forceAddFriend":true}""")
        server.memberCall(token("grace@example.org"), "POST", "friend/$zoe", """{"forceAddFriend":true}""")

        val account = screens.openMyAccount(main)
        clickText(application.getString(R.string.menuScreen_friends_title))
        val list = screens.follow(account)
        assertEquals(FriendsActivity::class.java, list.javaClass)
        screens.expectText("Ada")
        screens.look(list, "social-friends-request")
        clickText(application.getString(R.string.common_alert_accept_text))
        assertTrue(screens.awaitAsTimePasses { friendStates("grace@example.org")[ada] == "friend" })
        // The app has stored the friends list again once its row no longer offers the accept button.
        expect("Ada accepted in the list") { nodes(application.getString(R.string.common_alert_accept_text)).isEmpty() }

        clickText("Ada")
        val details = screens.follow(list)
        assertEquals(FriendDetailsActivity::class.java, details.javaClass)
        screens.expectText(application.getString(R.string.friends_detail_state_friend))
        screens.look(details, "social-friend-details")
        clickText(application.getString(R.string.friends_detail_display_label))
        val mutual = screens.follow(details)
        assertEquals(FriendMutualListActivity::class.java, mutual.javaClass)
        expect("Zoe in the mutual friends") { nodes("Zoe").isNotEmpty() }
        screens.look(mutual, "social-friends-mutual")
    }

    @Test
    fun memberRemovesAFriendFromTheFriendsDetails() {
        val ada = MemberSession.signUp("Ada", "ada@example.org")
        MemberSession.logOut()
        val main = screens.openTabsAs("grace@example.org")
        server.memberCall(token("grace@example.org"), "POST", "friend/$ada", """{"forceAddFriend":true}""")
        val account = screens.openMyAccount(main)
        clickText(application.getString(R.string.menuScreen_friends_title))
        val list = screens.follow(account)
        clickText("Ada")
        val details = screens.follow(list)
        assertEquals(FriendDetailsActivity::class.java, details.javaClass)
        clickText(application.getString(R.string.friends_detail_state_friend))
        screens.expectText(application.getString(R.string.friends_detail_menu_remove_friend))
        screens.look(details, "social-friend-menu")
        clickText(application.getString(R.string.friends_detail_menu_remove_friend))
        // The friendship ends on the server and the details close.
        assertTrue(screens.awaitAsTimePasses { details.isFinishing })
        assertEquals(emptyMap<String, String>(), friendStates("grace@example.org"))
    }

    @Test
    fun friendsQRCodeShowsTheMembersOwnCard() {
        // The member let the app read the contacts before (no system permission screen here).
        shadowOf(application).grantPermissions(Manifest.permission.READ_CONTACTS)
        val main = screens.openTabsAs("grace@example.org")
        val account = screens.openMyAccount(main)
        clickText(application.getString(R.string.menuScreen_friends_title))
        // No friend yet: the friends screen hands over to the one that adds them.
        val add = screens.follow(account).let { if (it !is FriendsAddActivity) screens.follow(it) else it }
        assertEquals(FriendsAddActivity::class.java, add.javaClass)
        clickText(application.getString(R.string.friends_addScreen_invite_qr_code_button))
        val code = screens.follow(add)
        assertEquals(FriendsQRCodeActivity::class.java, code.javaClass)
        screens.expectText("grace@example.org")
        // The QR code of the member's invitation link, once drawn.
        expect("the QR code") { compose.onAllNodesWithContentDescription("QR Code with logo").fetchSemanticsNodes(atLeastOneRootRequired = false).isNotEmpty() }
        // Under it, once drawn, the message that explains it.
        screens.expectText(application.getString(R.string.friends_addScreen_qr_message))
        screens.awaitAsTimePasses(1_500) { false }
        screens.look(code, "social-friends-qrcode")
    }

    // endregion

    // region family

    @Test
    fun childJoinsTheFamilyWithItsCode() {
        val familyCode = parentWithFamily()
        val main = screens.openTabsAs("bob@example.org")
        // A member whose premium the server holds (the family's joined popin greets premium children).
        server.setSubscribed("bob@example.org", true)
        val account = screens.openMyAccount(main)
        clickText(application.getString(R.string.menuScreen_familyCell_title))
        val family = screens.follow(account)
        assertEquals(FamilyActivity::class.java, family.javaClass)
        val digits = checkNotNull(awaitView { screens.codeView(family.window.decorView) }) { "No code field shown: ${screens.nodeTexts()}" }
        screens.look(family, "social-family-code")
        familyCode.forEachIndexed { i, c -> (digits.getChildAt(i) as TextView).text = c.toString(); screens.idle() }
        clickText(application.getString(R.string.family_parentJoinFamilyPopup_button_text))
        val fragments = (family as FragmentActivity).supportFragmentManager
        val joined = FamilyJoinedDialogFragment::class.java.simpleName
        assertTrue(screens.awaitAsTimePasses { fragments.findFragmentByTag(joined) != null })
        assertEquals(familyCode, (screens.profileField("bob@example.org", "family") as JSONObject).getString("familyCode"))
        // Behind the popin, the family's members: the parent and the child.
        (fragments.findFragmentByTag(joined) as DialogFragment).dismiss()
        screens.expectText("Ada")
        screens.look(family, "social-family-members")
    }

    @Test
    fun parentOpensAChildsDetailsThenAddsAChildByItsSteps() {
        val familyCode = parentWithFamily()
        MemberSession.signUp("Bob", "bob@example.org")
        server.memberCall(token("bob@example.org"), "POST", "joinAFamily", """{"code":"$familyCode"}""")
        MemberSession.logOut()
        MemberSession.logIn("ada@example.org")
        val main = screens.start() as MainActivity
        screens.awaitTabs(main)
        // The parent's Révisions tab shows the child's content.
        screens.await { "Révisions" in screens.tabTitles(main) }
        assertTrue(screens.tabTitles(main).toString(), "Révisions" in screens.tabTitles(main))
        screens.expectText("Bob")
        clickText("Bob")
        val child = screens.follow(main)
        assertEquals(FamilyMemberDetailsActivity::class.java, child.javaClass)
        screens.expectText("Bob")
        screens.look(child, "social-family-member-details")
        screens.close(child)

        clickText(application.getString(R.string.family_addMemberButton_text))
        val steps = screens.follow(main)
        assertEquals(FamilyCreatePlaceholderByStepActivity::class.java, steps.javaClass)
        // The class step's one choice moves on by itself; the next step is a book of the free library.
        screens.expectText("6e")
        screens.look(steps, "social-family-placeholder-step")
        clickText("6e")
        val request = screens.startedForResult(steps, NomadPlusFreeLibraryActivity::class.java)
        val free = screens.follow(steps)
        assertEquals(NomadPlusFreeLibraryActivity::class.java, free.javaClass)
        screens.tapView(free, "My library")
        screens.look(free, "social-family-placeholder-library")
        screens.tapView(free, "Maths")
        screens.clickText(application.getString(R.string.nomadplus_library_button_selectFreeLibrary_text))
        assertTrue(screens.await { free.isFinishing })
        shadowOf(steps).receiveResult(request.intent, shadowOf(free).resultCode, shadowOf(free).resultIntent)
        screens.idle()
        // The server holds one child added, with the class and the book chosen.
        fun placeholders(): List<JSONObject> {
            val members = (screens.profileField("ada@example.org", "family") as JSONObject).getJSONArray("members")
            return (0 until members.length()).map { members.getJSONObject(it) }.filter { it.optBoolean("isPlaceholder") }
        }
        assertTrue(screens.awaitAsTimePasses { placeholders().singleOrNull()?.getJSONArray("profilingInfos")?.toString()?.let { it.contains("6e") && it.contains("book-maths") } == true })
    }

    /** The screen that adds a child by steps, made again as when the device turns: its close button still closes it. */
    @Test
    fun childStepsCloseButtonWorksOnceTheDeviceTurns() {
        parentWithFamily()
        MemberSession.logIn("ada@example.org")
        val main = screens.awaitTabs(screens.start() as MainActivity)
        clickText(application.getString(R.string.family_addMemberButton_text))
        val steps = screens.follow(main)
        assertEquals(FamilyCreatePlaceholderByStepActivity::class.java, steps.javaClass)
        screens.expectText("6e")
        val turned = screens.controller(steps).recreate().get()
        screens.idle()
        turned.requireViewById<View>(com.jaldevan.balthazar.android.R.id.btn_close).performClick()
        assertTrue(turned.isFinishing)
    }

    // endregion

    // region gaming and referral

    @Test
    fun gamingRoomOpensTheLevels() {
        val room = openGamingRoom()
        // The member's level (the XP the server counts for the app's events may have raised it).
        val level = application.getString(R.string.gaming_level, "")
        screens.expectText(level, 60_000)
        clickText(level)
        val levels = screens.follow(room)
        assertEquals(GamingLevelsActivity::class.java, levels.javaClass)
        screens.expectText(application.getString(R.string.gaming_levelsScreen_levels_column_title))
        screens.look(levels, "social-gaming-levels")
    }

    @Test
    fun referralCodeIsSharedFromTheReferralScreen() {
        val main = screens.openTabsAs("ada@example.org")
        val account = screens.openMyAccount(main)
        clickText(application.getString(R.string.menuScreen_referral_title))
        val referral = screens.follow(account)
        assertEquals(ReferralPresentationActivity::class.java, referral.javaClass)
        val code = JSONObject(server.memberGet(token("ada@example.org"), "referral")).getString("referralCode")
        screens.expectText("Share my code")
        clickText("Share my code")
        // The system's share sheet, with the message that carries the code.
        var chooser: Intent? = null
        assertTrue(screens.awaitAsTimePasses { chooser = shadowOf(application).nextStartedActivity; chooser != null })
        assertEquals(Intent.ACTION_CHOOSER, chooser!!.action)
        @Suppress("DEPRECATION") val shared = chooser!!.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, shared.action)
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT).orEmpty(), shared.getStringExtra(Intent.EXTRA_TEXT).orEmpty().contains(code))
    }

    // endregion

    // region helpers

    private fun token(email: String) = MemberSession.issuedToken(email)

    /** A parent, Ada, whose family the server holds (made from another device); returns its code. */
    private fun parentWithFamily(): String {
        MemberSession.signUp("Ada", "ada@example.org", accessType = MemberAccessType.PARENT)
        server.memberCall(token("ada@example.org"), "POST", "createAFamily")
        MemberSession.logOut()
        return (screens.profileField("ada@example.org", "family") as JSONObject).getString("familyCode")
    }

    /** The gaming room from the main toolbar's streak. */
    private fun openGamingRoom(): Activity {
        val main = screens.openTabsAs("member@example.org")
        compose.onAllNodes(hasClickAction() and hasText("0")).onFirst().performClick()
        screens.idle()
        val room = screens.follow(main)
        assertEquals(GamingRoomActivity::class.java, room.javaClass)
        return room
    }

    /** Taps the newest node that shows [text] (the screens below may show it too). */
    private fun clickText(text: String) = screens.clickText(text, substring = true, last = true)

    private fun nodes(text: String) = compose.onAllNodes(hasText(text, substring = true, ignoreCase = true)).fetchSemanticsNodes(atLeastOneRootRequired = false)

    private fun expect(what: String, timeoutMs: Long = 30_000, condition: () -> Boolean) {
        if (!screens.awaitAsTimePasses(timeoutMs, condition = condition)) throw AssertionError("No $what on the screens, which show ${screens.nodeTexts()}")
    }

    private fun <T> awaitView(find: () -> T?): T? {
        var found: T? = null
        screens.awaitAsTimePasses { found = find(); found != null }
        return found
    }

    /** The states of the member's friendships on the server: friend id to state. */
    private fun friendStates(email: String): Map<String, String> {
        val friends = JSONObject(server.memberGet(token(email), "friend")).getJSONArray("friends")
        return (0 until friends.length()).map { friends.getJSONObject(it) }.associate { it.getString("id") to it.getString("friendshipState") }
    }

    // endregion
}
