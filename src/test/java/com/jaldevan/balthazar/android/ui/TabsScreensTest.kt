/*
 * Robolectric tests that drive MainActivity's bottom-bar tabs and the screens they lead to, all
 * through the AppScreens rule. A test opens the main screen as a member, selects a tab or taps a
 * node by its text, then takes the next activity with follow and checks its class, its visible
 * nodes or the profile the server replacement stores. Snapshots record the screens reached.
 * Sign-ups go through MemberSession and StubServer before the app starts. Where a test leaves the
 * main screen and comes back, it pauses and resumes that screen by hand.
 */
package com.jaldevan.balthazar.android.ui

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.widget.EditText
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValueString
import com.jaldevan.balthazar.android.friends.MemberSession
import com.jaldevan.balthazar.android.nomadplus.memberCall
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
import kotlinx.coroutines.runBlocking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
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

    /**
     * Every step below goes through this rule. JUnit builds a new test class instance for each
     * test, so each test gets its own rule.
     */
    @get:Rule
    val screens = AppScreens()

    /**
     * These are getters rather than stored values, so each read asks the rule at that moment.
     */
    private val compose get() = screens.compose
    private val application get() = screens.application

    @Test
    fun eachTabShowsItsOwnScreenBelowTheToolbar() {
        val main = screens.openTabsAs("member@example.org")
        val tabs = main.requireViewById<BottomBar>(R.id.mainscreen_bottombar)
        // The tabs stand side by side under the content, below the toolbar, each with its own width.
        val toolbar = bounds(main.requireViewById(R.id.app_bar_layout))
        // The bounds are kept in child order so that zipWithNext below compares each tab with the
        // one that follows it.
        val tabBounds = (0 until tabs.childCount).map { bounds(tabs.getChildAt(it)) }
        // For example, tabs at 0–102 and 102–205 pass, because one right edge may equal the next
        // left edge. Any overlap, zero width or tab above the toolbar's bottom fails, and the
        // message shows both sets of bounds.
        assertTrue("Tabs at $tabBounds, toolbar at $toolbar", tabBounds.all { it.width() > 0 && it.top >= toolbar.bottom } &&
            tabBounds.zipWithNext().all { (left, right) -> left.right <= right.left })
        // Each tab title is paired with the fragment class it must put in the main content
        // container.
        val screensOfTabs = listOf("Accueil" to HomeV2Fragment::class.java, "Révisions" to CourseAndQuizV2Fragment::class.java,
            "For you tab" to ForYouFragment::class.java, "Orientation" to MyFutureV2Fragment::class.java)
        for ((title, screen) in screensOfTabs) {
            screens.selectTab(main, title)
            assertTrue("$title shows ${main.supportFragmentManager.findFragmentById(R.id.mainscreen_main_content_container)}", screens.await {
                val shown = main.supportFragmentManager.findFragmentById(R.id.mainscreen_main_content_container)
                // The wait needs both the expected class and a view with positive height, so an
                // attached but unmeasured fragment keeps it polling. The !! holds because
                // isInstance is false for null.
                screen.isInstance(shown) && shown!!.requireView().height > 0
            })
        }
    }

    @Test
    fun orientationTabOpensTheSchoolBasketAndASchoolPage() {
        val main = screens.openTabsAs("member@example.org")
        screens.selectTab(main, "Orientation")
        // The tab opens the school basket once per session; the member leaves it.
        val basket = screens.follow(main)
        // The class is compared with equality, so a subclass of SchoolBasketActivity would fail
        // here.
        assertEquals(SchoolBasketActivity::class.java, basket.javaClass)
        // Closing the basket returns to main, so the snapshot shows the Orientation tab itself.
        screens.close(basket)
        screens.snapshot(main, "tabs-orientation")

        // The school entry is scrolled into view before it is tapped.
        screens.scrollToAndTap("City School of Engineering")
        val page = screens.follow(main)
        assertEquals(SponsorInfoActivity::class.java, page.javaClass)
        screens.snapshot(page, "tabs-sponsor-info")
    }

    @Test
    fun gradeSimulatorFromTheRevisionTab() {
        val main = screens.openTabsAs("member@example.org")
        screens.selectTab(main, "Révisions")
        // The button is found by its string resource rather than a fixed label.
        screens.scrollToAndTap(application.getString(R.string.courseAndQuizDisciplineListScreen_bottomButtons_gradeSimulator))
        val simulator = screens.follow(main)
        assertEquals(GradeSimulatorActivity::class.java, simulator.javaClass)
        // Three grade rows are awaited before typing, because zip below would quietly stop at the
        // shorter list if fewer rows were present.
        assertTrue(screens.await { screens.views(simulator.window.decorView).filterIsInstance<GradeInputView>().size == 3 })
        screens.snapshot(simulator, "tabs-grade-simulator")
        // French and Maths count twice, Science once.
        listOf("12", "16", "14").zip(screens.views(simulator.window.decorView).filterIsInstance<GradeInputView>()).forEach { (grade, input) ->
            input.requireViewById<EditText>(com.jaldevan.balthazar.android.ui.gradeSimulator.R.id.edit_value).setText(grade)
        }
        // This settles the work left by the three setText calls before validation reads the
        // values.
        screens.idle()
        // Validation is a plain View click outside Compose.
        simulator.requireViewById<View>(com.jaldevan.balthazar.android.ui.gradeSimulator.R.id.btn_validate).performClick()
        // The server's weighted average, 14, is a pass with honours.
        assertTrue(screens.await { screens.hasNode("Passed with honours") })
        screens.snapshot(simulator, "tabs-grade-results")
    }

    @Test
    fun gradeSimulatorSectionTotalKeepsTheHalfPoints() {
        val main = screens.openTabsAs("member@example.org")
        screens.selectTab(main, "Révisions")
        screens.scrollToAndTap(application.getString(R.string.courseAndQuizDisciplineListScreen_bottomButtons_gradeSimulator))
        val simulator = screens.follow(main)
        assertTrue(screens.await { screens.views(simulator.window.decorView).filterIsInstance<GradeInputView>().size == 3 })
        // 12.5 keeps a decimal, so a total rounded to whole points would read 42/60 or 43/60 and
        // fail the check below.
        listOf("12.5", "16", "14").zip(screens.views(simulator.window.decorView).filterIsInstance<GradeInputView>()).forEach { (grade, input) ->
            input.requireViewById<EditText>(com.jaldevan.balthazar.android.ui.gradeSimulator.R.id.edit_value).setText(grade)
        }
        screens.idle()
        // The written exams' total row: 12.5 + 16 + 14 out of 3 x 20.
        assertTrue(screens.await { screens.viewTexts(simulator.window.decorView).contains("42.5/60") })
    }

    @Test
    fun rankingFromTheGamingRoom() {
        // The helper signs up Zoe first, so the ranking has a second member to list.
        val room = openGamingRoomWithAnotherMember()
        screens.scrollToAndTap(application.getString(R.string.statsScreen_ranking))
        // Waiting for this node first means the list has loaded before Zoe is scrolled to.
        assertTrue(screens.await { screens.hasNode("Everyone") })
        // Zoe may sit below the fold, so scrolling comes before the presence check.
        screens.scrollTo("Zoe")
        assertTrue(screens.hasNode("Zoe"))
        screens.snapshot(room, "tabs-ranking")
    }

    @Test
    fun championshipFromTheGamingRoom() {
        val room = openGamingRoomWithAnotherMember()
        // The member's division and place in the pool, from the profile the server serves.
        assertTrue(screens.await { screens.hasNode("Bronze") && screens.hasNode("1/2") })
        // The division label is also the way into the championship.
        screens.scrollToAndTap("Bronze")
        val championship = screens.follow(room)
        assertEquals(ChampionshipActivity::class.java, championship.javaClass)
        // Zoe, signed up by the helper, must appear in this ranking too.
        assertTrue(screens.await { screens.hasNode(application.getString(R.string.championship_ranking_text)) && screens.hasNode("Zoe") })
        screens.snapshot(championship, "tabs-championship")
    }

    @Test
    fun parentCreatesAFamilyFromTheFamilyTab() {
        // The parent is signed up before start, so the app opens already logged in as that parent.
        signUpParent("Ada", "ada@example.org")
        val main = screens.start() as MainActivity
        val tabs = main.requireViewById<BottomBar>(R.id.mainscreen_bottombar)
        // The wait is raised to 60 seconds for the first start, which must lay out at least two
        // tabs and select one before the index means anything.
        assertTrue(screens.await(60_000) { tabs.childCount >= 2 && tabs.getSelectedTabIndex() >= 0 })
        // The parent's first tab, Famille, sends a parent without a family to the family onboarding.
        assertEquals("Famille", screens.tabTitles(main)[tabs.getSelectedTabIndex()])
        val onboarding = screens.follow(main)
        assertEquals(FamilyOnboardingActivity::class.java, onboarding.javaClass)
        screens.snapshot(onboarding, "tabs-family-onboarding")
        // Main is paused before the onboarding is used and resumed after both closes, so it passes
        // through its resume step and can show the new family.
        pause(main)
        screens.scrollToAndTap(application.getString(R.string.family_onboarding_start_button))
        // The family is created; the screen to add a first child follows, which the parent leaves for now.
        val next = screens.follow(onboarding)
        assertEquals(FamilyCreatePlaceholderByStepActivity::class.java, next.javaClass)
        // The family code is read from the profile the server replacement keeps, which shows the
        // family exists there and not only on screen.
        val code = (screens.profileField("ada@example.org", "family") as JSONObject).getString("familyCode")
        assertTrue(code.isNotEmpty())
        // The screens close in the reverse order they opened, child screen first, returning to
        // main.
        screens.close(next)
        screens.close(onboarding)
        resume(main)
        // The Famille tab now shows the family, the parent in it, and the invitation to share its code.
        assertTrue(screens.await { screens.hasNode(application.getString(R.string.family_status_parent_text)) })
        // The share button opens a popup whose text is checked next.
        screens.scrollToAndTap(application.getString(R.string.family_invitationCode_button))
        assertTrue(screens.await { screens.hasNode(application.getString(R.string.family_parentShareCodePopup_text)) })
        screens.snapshot(main, "tabs-family")
    }

    // region helpers

    /** The gaming room from the main toolbar's streak, for a member ranked with another one. */
    private fun openGamingRoomWithAnotherMember(): Activity {
        // Zoe is logged out right after sign-up, so the member below logs in on a fresh session
        // and Zoe exists only as another ranked member.
        MemberSession.signUp("Zoe", "zoe@example.org")
        MemberSession.logOut()
        val main = screens.openTabsAs("member@example.org")
        // The streak reads 0 for a member with no activity. The first clickable node with that
        // text is taken, which relies on the streak coming before any other such node.
        compose.onAllNodes(hasClickAction() and hasText("0")).onFirst().performClick()
        val room = screens.follow(main)
        assertEquals(GamingRoomActivity::class.java, room.javaClass)
        return room
    }

    /**
     * getGlobalVisibleRect fills the rect in window-global coordinates, and its Boolean result is
     * dropped.
     */
    private fun bounds(view: View) = Rect().also { view.getGlobalVisibleRect(it) }

    /** The screen that [activity] leaves for another, as the system pauses it. */
    private fun pause(activity: Activity) {
        screens.controller(activity).pause()
    }

    /**
     * Resuming is the counterpart of pause above.
     */
    private fun resume(activity: Activity) {
        screens.controller(activity).resume()
        // Idling after resume lets the tab reload before the test reads its nodes.
        screens.idle()
    }

    /**
     * A parent member signed up through the parent sign-up form (its hidden access type field
     * included, as the sign-up screen adds it), its profiling ended, logged in.
     */
    private fun signUpParent(firstName: String, email: String) = runBlocking {
        // If the result is not Success, the cast throws, so the test fails at the form step.
        val form = (MemberSession.login.getSignupForm(MemberAccessType.PARENT) as NetworkResult.Success).value!!
        val typed = mapOf("firstname" to firstName, "lastname" to "Tester", "identifier" to email, "password" to MemberSession.PASSWORD)
        // A field whose name appears in typed gets that string, for example firstname gets "Ada".
        // Every other field keeps its memberValue, which carries the hidden access type.
        val values = form.associateWith { field -> typed[field.name]?.let { FormFieldValueString(it) } ?: field.memberValue }
        val user = (MemberSession.login.registerNewUser(values) as NetworkResult.Success).value!!
        // Profiling is marked ended on the server with isEnd true, under the new user's token.
        StubServer.ensureStarted().memberCall(user.token!!, "POST", "profilingNextStep", "{\"isEnd\":true}")
        // Logging out and back in by email leaves the session holding the parent's login rather
        // than the registration's.
        MemberSession.logOut()
        MemberSession.logIn(email)
    }

    // endregion
}
