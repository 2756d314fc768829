package com.jaldevan.balthazar.android.ui

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithContentDescription
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.jaldevan.balthazar.android.friends.MemberSession
import com.jaldevan.balthazar.android.nomadplus.memberCall
import com.jaldevan.balthazar.android.nomadplus.memberGet
import com.jaldevan.balthazar.android.ui.core.views.MultiDigitsCodeView
import com.jaldevan.balthazar.android.ui.core.views.bottombar.BottomBar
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
import com.jaldevan.balthazar.android.ui.profile.menu.MyAccountActivity
import com.jaldevan.balthazar.android.ui.referral.screens.ReferralPresentationActivity
import com.jaldevan.balthazar.android.user.model.MemberAccessType
import com.jaldevan.jaldevan.R
import org.json.JSONArray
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
        val main = openMain("grace@example.org")
        val grace = MemberSession.session.loggedUser!!.memberId!!
        // Ada asks Grace to be friends; Zoe is a friend of both.
        server.memberCall(token("ada@example.org"), "POST", "friend/$grace")
        server.memberCall(token("ada@example.org"), "POST", "friend/$zoe", """{"forceAddFriend":true}""")
        server.memberCall(token("grace@example.org"), "POST", "friend/$zoe", """{"forceAddFriend":true}""")

        val account = openAccount(main)
        clickText(application.getString(R.string.menuScreen_friends_title))
        val list = screens.follow(account)
        assertEquals(FriendsActivity::class.java, list.javaClass)
        expectText("Ada")
        look(list, "social-friends-request")
        clickText(application.getString(R.string.common_alert_accept_text))
        assertTrue(await { friendStates("grace@example.org")[ada] == "friend" })

        clickText("Ada")
        val details = screens.follow(list)
        assertEquals(FriendDetailsActivity::class.java, details.javaClass)
        expectText(application.getString(R.string.friends_detail_state_friend))
        look(details, "social-friend-details")
        clickText(application.getString(R.string.friends_detail_display_label))
        val mutual = screens.follow(details)
        assertEquals(FriendMutualListActivity::class.java, mutual.javaClass)
        expect("Zoe in the mutual friends") { nodes("Zoe").isNotEmpty() }
        look(mutual, "social-friends-mutual")
    }

    @Test
    fun memberRemovesAFriendFromTheFriendsDetails() {
        val ada = MemberSession.signUp("Ada", "ada@example.org")
        MemberSession.logOut()
        val main = openMain("grace@example.org")
        server.memberCall(token("grace@example.org"), "POST", "friend/$ada", """{"forceAddFriend":true}""")
        val account = openAccount(main)
        clickText(application.getString(R.string.menuScreen_friends_title))
        val list = screens.follow(account)
        clickText("Ada")
        val details = screens.follow(list)
        assertEquals(FriendDetailsActivity::class.java, details.javaClass)
        clickText(application.getString(R.string.friends_detail_state_friend))
        expectText(application.getString(R.string.friends_detail_menu_remove_friend))
        look(details, "social-friend-menu")
        clickText(application.getString(R.string.friends_detail_menu_remove_friend))
        // The friendship ends on the server and the details close.
        assertTrue(await { details.isFinishing })
        assertEquals(emptyMap<String, String>(), friendStates("grace@example.org"))
    }

    @Test
    fun friendsQRCodeShowsTheMembersOwnCard() {
        // The member let the app read the contacts before (no system permission screen here).
        shadowOf(application).grantPermissions(Manifest.permission.READ_CONTACTS)
        val main = openMain("grace@example.org")
        val account = openAccount(main)
        clickText(application.getString(R.string.menuScreen_friends_title))
        // No friend yet: the friends screen hands over to the one that adds them.
        val add = screens.follow(account).let { if (it !is FriendsAddActivity) screens.follow(it) else it }
        assertEquals(FriendsAddActivity::class.java, add.javaClass)
        clickText(application.getString(R.string.friends_addScreen_invite_qr_code_button))
        val code = screens.follow(add)
        assertEquals(FriendsQRCodeActivity::class.java, code.javaClass)
        expectText("grace@example.org")
        // The QR code of the member's invitation link, once drawn.
        expect("the QR code") { compose.onAllNodesWithContentDescription("QR Code with logo").fetchSemanticsNodes(atLeastOneRootRequired = false).isNotEmpty() }
        await(1_500) { false }
        look(code, "social-friends-qrcode")
    }

    // endregion

    // region family

    @Test
    fun childJoinsTheFamilyWithItsCode() {
        val familyCode = parentWithFamily()
        val main = openMain("bob@example.org")
        // A member whose premium the server holds (the family's joined popin greets premium children).
        server.setSubscribed("bob@example.org", true)
        val account = openAccount(main)
        clickText(application.getString(R.string.menuScreen_familyCell_title))
        val family = screens.follow(account)
        assertEquals(FamilyActivity::class.java, family.javaClass)
        val digits = checkNotNull(awaitView { codeView(family.window.decorView) }) { "No code field shown: ${texts()}" }
        look(family, "social-family-code")
        familyCode.forEachIndexed { i, c -> (digits.getChildAt(i) as TextView).text = c.toString(); screens.idle() }
        clickText(application.getString(R.string.family_parentJoinFamilyPopup_button_text))
        val fragments = (family as FragmentActivity).supportFragmentManager
        val joined = FamilyJoinedDialogFragment::class.java.simpleName
        assertTrue(await { fragments.findFragmentByTag(joined) != null })
        assertEquals(familyCode, (profileField("bob@example.org", "family") as JSONObject).getString("familyCode"))
        // Behind the popin, the family's members: the parent and the child.
        (fragments.findFragmentByTag(joined) as DialogFragment).dismiss()
        expectText("Ada")
        look(family, "social-family-members")
    }

    @Test
    fun parentOpensAChildsDetailsThenAddsAChildByItsSteps() {
        val familyCode = parentWithFamily()
        MemberSession.signUp("Bob", "bob@example.org")
        server.memberCall(token("bob@example.org"), "POST", "joinAFamily", """{"code":"$familyCode"}""")
        MemberSession.logOut()
        MemberSession.logIn("ada@example.org")
        val main = screens.start() as MainActivity
        awaitTabs(main)
        expectText("Bob")
        clickText("Bob")
        val child = screens.follow(main)
        assertEquals(FamilyMemberDetailsActivity::class.java, child.javaClass)
        expectText("Bob")
        look(child, "social-family-member-details")
        close(child)

        clickText(application.getString(R.string.family_addMemberButton_text))
        val steps = screens.follow(main)
        assertEquals(FamilyCreatePlaceholderByStepActivity::class.java, steps.javaClass)
        // The class step's one choice moves on by itself; the objective step is validated.
        expectText("6e")
        look(steps, "social-family-placeholder-step")
        clickText("6e")
        expectText("light")
        clickText("light")
        screens.click(R.string.common_validate)
        // The server holds one child added, with the class chosen.
        fun placeholders(): List<JSONObject> {
            val members = (profileField("ada@example.org", "family") as JSONObject).getJSONArray("members")
            return (0 until members.length()).map { members.getJSONObject(it) }.filter { it.optBoolean("isPlaceholder") }
        }
        assertTrue(await { placeholders().singleOrNull()?.getJSONArray("profilingInfos")?.toString()?.contains("6e") == true })
    }

    // endregion

    // region gaming and referral

    @Test
    fun gamingRoomOpensTheLevels() {
        val room = openGamingRoom()
        // The member's level (the XP the server counts for the app's events may have raised it).
        val level = application.getString(R.string.gaming_level, "")
        expectText(level, 60_000)
        clickText(level)
        val levels = screens.follow(room)
        assertEquals(GamingLevelsActivity::class.java, levels.javaClass)
        expectText(application.getString(R.string.gaming_levelsScreen_levels_column_title))
        look(levels, "social-gaming-levels")
    }

    @Test
    fun referralCodeIsSharedFromTheReferralScreen() {
        val main = openMain("ada@example.org")
        val account = openAccount(main)
        clickText(application.getString(R.string.menuScreen_referral_title))
        val referral = screens.follow(account)
        assertEquals(ReferralPresentationActivity::class.java, referral.javaClass)
        val code = JSONObject(server.memberGet(token("ada@example.org"), "referral")).getString("referralCode")
        expectText("Share my code")
        clickText("Share my code")
        // The system's share sheet, with the message that carries the code.
        var chooser: Intent? = null
        assertTrue(await { chooser = shadowOf(application).nextStartedActivity; chooser != null })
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
        return (profileField("ada@example.org", "family") as JSONObject).getString("familyCode")
    }

    private fun openMain(email: String): MainActivity = screens.openMainAs(email).also { awaitTabs(it) }

    /** The gaming room from the main toolbar's streak. */
    private fun openGamingRoom(): Activity {
        val main = openMain("member@example.org")
        compose.onAllNodes(hasClickAction() and hasText("0")).onFirst().performClick()
        screens.idle()
        val room = screens.follow(main)
        assertEquals(GamingRoomActivity::class.java, room.javaClass)
        return room
    }

    /** Waits for the main screen's tabs; the screens it opens by itself after its first synchronisation are left unopened. */
    private fun awaitTabs(main: MainActivity) {
        val tabs = main.requireViewById<BottomBar>(R.id.mainscreen_bottombar)
        assertTrue(screens.await(60_000) { tabs.childCount >= 2 && tabs.getSelectedTabIndex() >= 0 })
        screens.await(2000) { false }
        generateSequence { shadowOf(application).nextStartedActivity }.forEach { println("Opened by the main screen: ${it.component?.className}") }
    }

    /** The account screen, from the avatar at the left of the toolbar. */
    private fun openAccount(main: MainActivity): Activity {
        val top = application.resources.displayMetrics.density * 90
        val avatar = compose.onAllNodes(hasClickAction()).fetchSemanticsNodes().filter { it.boundsInWindow.bottom < top }.minBy { it.boundsInWindow.left }
        clickNode(avatar)
        val account = screens.follow(main)
        assertEquals(MyAccountActivity::class.java, account.javaClass)
        return account
    }

    private fun clickNode(node: SemanticsNode) {
        compose.onNode(SemanticsMatcher("node ${node.id}") { it.id == node.id && it.boundsInWindow == node.boundsInWindow }).performClick()
        screens.idle()
    }

    /** The user leaves [activity] (back): it finishes and the system takes it away. */
    private fun close(activity: Activity) {
        activity.finish()
        screens.controllers.firstOrNull { it.get() === activity }?.let { it.pause().stop().destroy(); screens.controllers.remove(it) }
        screens.idle()
    }

    /** Taps the newest node that shows [text] (the screens below may show it too). */
    private fun clickText(text: String) {
        expectText(text)
        val all = compose.onAllNodes(hasText(text, substring = true, ignoreCase = true))
        val node = all[all.fetchSemanticsNodes().size - 1]
        runCatching { node.performScrollTo() }
        node.performClick()
        screens.idle()
    }

    private fun nodes(text: String) = compose.onAllNodes(hasText(text, substring = true, ignoreCase = true)).fetchSemanticsNodes(atLeastOneRootRequired = false)

    private fun await(timeoutMs: Long = 30_000, condition: () -> Boolean) = screens.await(timeoutMs) {
        compose.mainClock.advanceTimeBy(50)
        condition()
    }

    private fun expectText(text: String, timeoutMs: Long = 30_000) = expect("\"$text\"", timeoutMs) { nodes(text).isNotEmpty() }

    private fun expect(what: String, timeoutMs: Long = 30_000, condition: () -> Boolean) {
        if (!await(timeoutMs, condition)) throw AssertionError("No $what on the screens, which show ${texts()}")
    }

    private fun <T> awaitView(find: () -> T?): T? {
        var found: T? = null
        await { found = find(); found != null }
        return found
    }

    private fun texts(): List<String> = compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text), useUnmergedTree = true)
        .fetchSemanticsNodes(atLeastOneRootRequired = false).map { it.config[SemanticsProperties.Text].joinToString { t -> t.text } }

    private fun codeView(view: View): MultiDigitsCodeView? = when (view) {
        is MultiDigitsCodeView -> view
        is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { codeView(view.getChildAt(it)) }
        else -> null
    }

    /** The states of the member's friendships on the server: friend id to state. */
    private fun friendStates(email: String): Map<String, String> {
        val friends = JSONObject(server.memberGet(token(email), "friend")).getJSONArray("friends")
        return (0 until friends.length()).map { friends.getJSONObject(it) }.associate { it.getString("id") to it.getString("friendshipState") }
    }

    /** A field of the member's profile as the server replacement serves it. */
    private fun profileField(email: String, name: String): Any? {
        val fields = JSONArray(server.memberGet(token(email), "profile"))
        return (0 until fields.length()).map { fields.getJSONObject(it) }.firstOrNull { it.getString("name") == name }?.opt("value")
    }

    private fun look(activity: Activity, name: String) {
        screens.idle()
        println("Screen $name: ${screens.snapshot(activity, name)}")
    }

    // endregion
}
