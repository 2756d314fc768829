package com.jaldevan.balthazar.android.ui

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValueString
import com.jaldevan.balthazar.android.friends.MemberSession
import com.jaldevan.balthazar.android.nomadplus.memberGet
import com.jaldevan.balthazar.android.ui.championship.screens.ChampionshipActivity
import com.jaldevan.balthazar.android.ui.core.views.bottombar.BottomBar
import com.jaldevan.balthazar.android.ui.family.screens.onboarding.FamilyOnboardingActivity
import com.jaldevan.balthazar.android.ui.gaming.screens.room.GamingRoomActivity
import com.jaldevan.balthazar.android.ui.gradeSimulator.screens.GradeInputView
import com.jaldevan.balthazar.android.ui.gradeSimulator.screens.GradeSimulatorActivity
import com.jaldevan.balthazar.android.ui.main.MainActivity
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.CourseAndQuizV2Fragment
import com.jaldevan.balthazar.android.ui.main.family.placeholder.FamilyCreatePlaceholderByStepActivity
import com.jaldevan.balthazar.android.ui.main.foryou.ForYouFragment
import com.jaldevan.balthazar.android.ui.main.home.HomeV2Fragment
import com.jaldevan.balthazar.android.ui.main.partners.details.SponsorInfoActivity
import com.jaldevan.balthazar.android.ui.main.partners.myfuture.MyFutureV2Fragment
import com.jaldevan.balthazar.android.ui.main.partners.schoolBasket.SchoolBasketActivity
import com.jaldevan.balthazar.android.user.model.MemberAccessType
import com.jaldevan.jaldevan.R
import java.net.HttpURLConnection
import java.net.URL
import kotlinx.coroutines.runBlocking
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
 * The jobs of MainActivity's other tabs and of the cards on them (orientation, grade simulator,
 * gaming room's ranking and championship, family), tapped from the main screen against the server
 * replacement.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [NoCredentialProviderShadow::class, SandboxClassLoaderResourcesShadow::class], qualifiers = "w411dp-h891dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class TabsScreensTest {

    @get:Rule
    val screens = AppScreens()

    private val compose get() = screens.compose
    private val application get() = screens.application

    @Test
    fun eachTabShowsItsOwnScreenBelowTheToolbar() {
        val main = openMain("member@example.org")
        val tabs = main.requireViewById<BottomBar>(R.id.mainscreen_bottombar)
        // The tabs stand side by side under the content, below the toolbar, each with its own width.
        val toolbar = bounds(main.requireViewById(R.id.app_bar_layout))
        val tabBounds = (0 until tabs.childCount).map { bounds(tabs.getChildAt(it)) }
        assertTrue("Tabs at $tabBounds, toolbar at $toolbar", tabBounds.all { it.width() > 0 && it.top >= toolbar.bottom } &&
            tabBounds.zipWithNext().all { (left, right) -> left.right <= right.left })
        val screensOfTabs = listOf("Accueil" to HomeV2Fragment::class.java, "Révisions" to CourseAndQuizV2Fragment::class.java,
            "For you tab" to ForYouFragment::class.java, "Orientation" to MyFutureV2Fragment::class.java)
        for ((title, screen) in screensOfTabs) {
            selectTab(main, title)
            assertTrue("$title shows ${main.supportFragmentManager.findFragmentById(R.id.mainscreen_main_content_container)}", screens.await {
                val shown = main.supportFragmentManager.findFragmentById(R.id.mainscreen_main_content_container)
                screen.isInstance(shown) && shown!!.requireView().height > 0
            })
        }
    }

    @Test
    fun orientationTabOpensTheSchoolBasketAndASchoolPage() {
        val main = openMain("member@example.org")
        selectTab(main, "Orientation")
        // The tab opens the school basket once per session; the member leaves it.
        val basket = screens.follow(main)
        assertEquals(SchoolBasketActivity::class.java, basket.javaClass)
        close(basket)
        screens.snapshot(main, "tabs-orientation")

        tap("City School of Engineering")
        val page = screens.follow(main)
        assertEquals(SponsorInfoActivity::class.java, page.javaClass)
        screens.snapshot(page, "tabs-sponsor-info")
    }

    @Test
    fun gradeSimulatorFromTheRevisionTab() {
        val main = openMain("member@example.org")
        selectTab(main, "Révisions")
        tap(application.getString(R.string.courseAndQuizDisciplineListScreen_bottomButtons_gradeSimulator))
        val simulator = screens.follow(main)
        assertEquals(GradeSimulatorActivity::class.java, simulator.javaClass)
        assertTrue(screens.await { views(simulator.window.decorView, GradeInputView::class.java).size == 3 })
        screens.snapshot(simulator, "tabs-grade-simulator")
        // French and Maths count twice, Science once.
        listOf("12", "16", "14").zip(views(simulator.window.decorView, GradeInputView::class.java)).forEach { (grade, input) ->
            input.requireViewById<EditText>(com.jaldevan.balthazar.android.ui.gradeSimulator.R.id.edit_value).setText(grade)
        }
        screens.idle()
        simulator.requireViewById<View>(com.jaldevan.balthazar.android.ui.gradeSimulator.R.id.btn_validate).performClick()
        // The server's weighted average, 14, is a pass with honours.
        assertTrue(screens.await { hasNode("Passed with honours") })
        screens.snapshot(simulator, "tabs-grade-results")
    }

    @Test
    fun rankingFromTheGamingRoom() {
        val room = openGamingRoomWithAnotherMember()
        tap(application.getString(R.string.statsScreen_ranking))
        assertTrue(screens.await { hasNode("Everyone") })
        scrollTo("Zoe")
        assertTrue(hasNode("Zoe"))
        screens.snapshot(room, "tabs-ranking")
    }

    @Test
    fun championshipFromTheGamingRoom() {
        val room = openGamingRoomWithAnotherMember()
        // The member's division and place in the pool, from the profile the server serves.
        assertTrue(screens.await { hasNode("Bronze") && hasNode("1/2") })
        tap("Bronze")
        val championship = screens.follow(room)
        assertEquals(ChampionshipActivity::class.java, championship.javaClass)
        assertTrue(screens.await { hasNode(application.getString(R.string.championship_ranking_text)) && hasNode("Zoe") })
        screens.snapshot(championship, "tabs-championship")
    }

    @Test
    fun parentCreatesAFamilyFromTheFamilyTab() {
        signUpParent("Ada", "ada@example.org")
        val main = screens.start() as MainActivity
        awaitTabs(main, leaveOpened = false)
        // The parent's first tab, Famille, sends a parent without a family to the family onboarding.
        assertEquals("Famille", tabTitles(main)[main.requireViewById<BottomBar>(R.id.mainscreen_bottombar).getSelectedTabIndex()])
        val onboarding = screens.follow(main)
        assertEquals(FamilyOnboardingActivity::class.java, onboarding.javaClass)
        screens.snapshot(onboarding, "tabs-family-onboarding")
        pause(main)
        tap(application.getString(R.string.family_onboarding_start_button))
        // The family is created; the screen to add a first child follows, which the parent leaves for now.
        val next = screens.follow(onboarding)
        assertEquals(FamilyCreatePlaceholderByStepActivity::class.java, next.javaClass)
        val code = (profileField("ada@example.org", "family") as JSONObject).getString("familyCode")
        assertTrue(code.isNotEmpty())
        close(next)
        close(onboarding)
        resume(main)
        // The Famille tab now shows the family, the parent in it, and the invitation to share its code.
        assertTrue(screens.await { hasNode(application.getString(R.string.family_status_parent_text)) })
        tap(application.getString(R.string.family_invitationCode_button))
        assertTrue(screens.await { hasNode(application.getString(R.string.family_parentShareCodePopup_text)) })
        screens.snapshot(main, "tabs-family")
    }

    // region helpers

    private fun openMain(email: String): MainActivity {
        val main = screens.openMainAs(email)
        awaitTabs(main)
        return main
    }

    /**
     * Waits for the main screen's tabs; the screens that it opens by itself after its first
     * synchronisation (the school basket, the paywall) are left unopened, as a user closes them.
     */
    private fun awaitTabs(main: MainActivity, leaveOpened: Boolean = true) {
        val tabs = main.requireViewById<BottomBar>(R.id.mainscreen_bottombar)
        assertTrue("No tabs; screens ${screens.controllers.map { it.get().javaClass.simpleName }}, texts ${texts()}",
            screens.await { tabs.childCount >= 2 && tabs.getSelectedTabIndex() >= 0 })
        if (leaveOpened) {
            screens.await(2000) { false }
            generateSequence { shadowOf(application).nextStartedActivity }.forEach { println("Opened by the main screen: ${it.component?.className}") }
        }
    }

    /** The gaming room from the main toolbar's streak, for a member ranked with another one. */
    private fun openGamingRoomWithAnotherMember(): Activity {
        MemberSession.signUp("Zoe", "zoe@example.org")
        MemberSession.logOut()
        val main = openMain("member@example.org")
        compose.onAllNodes(hasClickAction() and hasText("0")).onFirst().performClick()
        val room = screens.follow(main)
        assertEquals(GamingRoomActivity::class.java, room.javaClass)
        return room
    }

    private fun bounds(view: View) = Rect().also { view.getGlobalVisibleRect(it) }

    private fun controller(activity: Activity) = screens.controllers.first { it.get() === activity }

    /** The screen that [activity] leaves for another, as the system pauses it. */
    private fun pause(activity: Activity) {
        controller(activity).pause()
    }

    private fun resume(activity: Activity) {
        controller(activity).resume()
        screens.idle()
    }

    /** The user leaves [activity] (back): it finishes and the system takes it away. */
    private fun close(activity: Activity) {
        activity.finish()
        screens.controllers.firstOrNull { it.get() === activity }?.let { controller ->
            controller.pause().stop().destroy()
            screens.controllers.remove(controller)
        }
        screens.idle()
    }

    /** Scrolls the lists on the screens until a node shows [text]. */
    private fun scrollTo(text: String) {
        val matcher = hasText(text, ignoreCase = true)
        compose.onAllNodes(hasScrollToNodeAction()).fetchSemanticsNodes().indices.forEach { i ->
            if (compose.onAllNodes(matcher).fetchSemanticsNodes().isEmpty()) {
                runCatching { compose.onAllNodes(hasScrollToNodeAction())[i].performScrollToNode(matcher) }
            }
        }
        screens.idle()
    }

    private fun tabTitles(main: MainActivity): List<String> {
        val tabs = main.requireViewById<BottomBar>(R.id.mainscreen_bottombar)
        return (0 until tabs.childCount).map { tabs.getChildAt(it).requireViewById<TextView>(com.jaldevan.balthazar.android.R.id.view_bottom_bar_item_title).text.toString() }
    }

    /** Taps the bottom tab that carries [title]. */
    private fun selectTab(main: MainActivity, title: String) {
        val tabs = main.requireViewById<BottomBar>(R.id.mainscreen_bottombar)
        val index = tabTitles(main).indexOf(title)
        assertTrue("No tab $title in ${tabTitles(main)}", index >= 0)
        tabs.getChildAt(index).performClick()
        screens.idle()
    }

    /** Taps the first node showing [text], scrolled to first when a list holds it further down. */
    private fun tap(text: String) {
        val matcher = hasText(text, ignoreCase = true)
        screens.await(5000) { compose.onAllNodes(matcher).fetchSemanticsNodes().isNotEmpty() }
        scrollTo(text)
        compose.onAllNodes(matcher).onFirst().performClick()
        screens.idle()
    }

    private fun hasNode(text: String) = compose.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty()

    /** The texts of every Compose node on the screens, for the messages. */
    private fun texts(): List<String> =
        compose.onAllNodes(SemanticsMatcher.keyIsDefined(SemanticsProperties.Text), useUnmergedTree = true).fetchSemanticsNodes()
            .map { node -> node.config[SemanticsProperties.Text].joinToString(" ") }

    private fun <T : View> views(v: View, type: Class<T>): List<T> = when {
        type.isInstance(v) -> listOf(type.cast(v))
        v is ViewGroup -> (0 until v.childCount).flatMap { views(v.getChildAt(it), type) }
        else -> emptyList()
    }

    /**
     * A parent member signed up through the parent sign-up form (its hidden access type field
     * included, as the sign-up screen adds it), its profiling ended, logged in.
     */
    private fun signUpParent(firstName: String, email: String) = runBlocking {
        val form = (MemberSession.login.getSignupForm(MemberAccessType.PARENT) as NetworkResult.Success).value!!
        val typed = mapOf("firstname" to firstName, "lastname" to "Tester", "identifier" to email, "password" to MemberSession.PASSWORD)
        val values = form.associateWith { field -> typed[field.name]?.let { FormFieldValueString(it) } ?: field.memberValue }
        val user = (MemberSession.login.registerNewUser(values) as NetworkResult.Success).value!!
        post("profilingNextStep", user.token!!, "{\"isEnd\":true}")
        MemberSession.logOut()
        MemberSession.logIn(email)
    }

    /** A field of the member's profile as the server replacement serves it. */
    private fun profileField(email: String, name: String): Any? {
        val fields = JSONArray(StubServer.ensureStarted().memberGet(MemberSession.issuedToken(email), "profile"))
        return (0 until fields.length()).map { fields.getJSONObject(it) }.firstOrNull { it.getString("name") == name }?.opt("value")
    }

    private fun post(path: String, token: String?, body: String): String {
        val connection = URL(StubServer.ensureStarted().baseUrl + path).openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json")
        token?.let { connection.setRequestProperty("AdamMemberToken", it) }
        connection.outputStream.use { it.write(body.toByteArray()) }
        check(connection.responseCode in 200..299) { "$path answered ${connection.responseCode}" }
        return connection.inputStream.reader().readText()
    }

    // endregion
}
