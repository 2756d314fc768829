package com.jaldevan.balthazar.android.ui

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.fragment.app.FragmentActivity
import com.jaldevan.balthazar.android.appConfiguration.network.service.IAppConfigurationService
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.friends.MemberSession
import com.jaldevan.balthazar.android.nomadplus.memberCall
import com.jaldevan.balthazar.android.ui.core.dialogs.SimpleDialogFragment
import com.jaldevan.balthazar.android.ui.core.utils.AppThemeManager
import com.jaldevan.balthazar.android.ui.core.views.bottombar.BottomBar
import com.jaldevan.balthazar.android.ui.login.LoginActivity
import com.jaldevan.balthazar.android.ui.login.authToken.AuthTokenFromDeeplinkActivity
import com.jaldevan.balthazar.android.ui.login.welcome.WelcomeActivity
import com.jaldevan.balthazar.android.ui.main.MainActivity
import com.jaldevan.balthazar.android.ui.main.partners.details.SponsorInfoActivity
import com.jaldevan.balthazar.android.ui.timebomb.TimebombActivity
import com.jaldevan.jaldevan.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubserver.StubServer

/**
 * The jobs of the start, each from SplashScreenActivity as the launcher starts it, against the
 * server replacement.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [NoCredentialProviderShadow::class, SandboxClassLoaderResourcesShadow::class])
class StartJobsTest {

    @get:Rule
    val screens = AppScreens()

    private val compose get() = screens.compose
    private val application get() = screens.application

    @Test
    fun memberLogsIn() {
        registerMember("member@example.org")
        val welcome = start()
        signIn("member@example.org", MemberSession.PASSWORD)
        assertEquals(MainActivity::class.java, follow(welcome).javaClass)
    }

    /** A member whose profile's theme names no colour code logs in: the app keeps its own colours. */
    @Test
    fun memberWithAThemeColourThatIsNoColourCodeLogsIn() {
        MemberSession.signUp("Member", "member@example.org")
        StubServer.ensureStarted().memberCall(MemberSession.session.loggedUser!!.token!!, "POST", "memberProfile", """{"theme":{"appColor":"ocean"}}""")
        MemberSession.logOut()
        val welcome = start()
        signIn("member@example.org", MemberSession.PASSWORD)
        assertEquals(MainActivity::class.java, follow(welcome).javaClass)
    }

    /** A sponsor's page whose colour is blank tints its themed views in the app's own colour. */
    @Test
    fun aBlankSponsorColourTintsInTheAppsColour() {
        val sponsorPage = Robolectric.buildActivity(SponsorInfoActivity::class.java).get().apply { customColorCode = "" }
        assertEquals(AppThemeManager.getColorStateListForContext(application).defaultColor, AppThemeManager.getColorStateListForContext(sponsorPage).defaultColor)
    }

    @Test
    fun wrongPasswordShowsTheError() {
        registerMember("member@example.org")
        val welcome = start()
        signIn("member@example.org", "wrong-password")
        val fragments = (welcome as FragmentActivity).supportFragmentManager
        assertTrue(await { fragments.findFragmentByTag("SimpleDialogFragment") is SimpleDialogFragment })
        // The server's own summary of the refusal, as ErrorUtils hands it to the dialog.
        val dialog = fragments.findFragmentByTag("SimpleDialogFragment")!!
        assertEquals("Wrong email or password", dialog.requireArguments().getString("EXTRA_MESSAGE"))
        assertTrue(follow(welcome, 500) === welcome)
    }

    @Test
    fun logOutReturnsToWelcome() {
        registerMember("member@example.org")
        val welcome = start()
        signIn("member@example.org", MemberSession.PASSWORD)
        val main = follow(welcome) as MainActivity
        main.onLogoutButtonClicked()
        assertTrue(follow(main) is WelcomeActivity)
    }

    @Test
    fun newUserSignsUpCompletesProfilingAndReachesTheTabs() {
        val welcome = start()
        assertTrue(welcome is WelcomeActivity)

        openSignup()
        val signup = follow(welcome)
        assertTrue(signup is LoginActivity)
        type("First name", "Ada")
        type("Last name", "Lovelace")
        type("Email", "ada@example.org")
        type("Password", "secret123")
        // The button stands below the form, out of the small screen.
        compose.onNodeWithText(application.getString(R.string.signUpScreen_validationButton)).performScrollTo().performClick()

        val profiling = follow(signup)
        // The class step's one choice moves on by itself; the objective step has a second field and is validated.
        assertTrue(await { compose.onAllNodesWithText("6e").fetchSemanticsNodes().isNotEmpty() })
        compose.onAllNodesWithText("6e").onFirst().performClick()
        assertTrue(await { compose.onAllNodesWithText("light").fetchSemanticsNodes().isNotEmpty() })
        compose.onAllNodesWithText("light").onFirst().performClick()
        click(R.string.common_validate)
        follow(profiling)
        // The main screen; once its first synchronisation ends, a student who has not subscribed may get the paywall over it.
        val main = screens.controllers.map { it.get() }.single { it is MainActivity }
        // After the first full synchronisation, the tabs that AppMenuBuilder builds, one selected.
        val tabs = main.requireViewById<BottomBar>(R.id.mainscreen_bottombar)
        assertTrue(await { tabs.childCount >= 2 && tabs.getSelectedTabIndex() >= 0 })
    }

    @Test
    fun emptyRequiredFieldIsRefused() {
        val welcome = start()
        openSignup()
        follow(welcome)
        type("First name", "Ada")
        type("Email", "ada@example.org")
        type("Password", "secret123")
        compose.onNodeWithText(application.getString(R.string.signUpScreen_validationButton)).assertIsNotEnabled()
    }

    @Test
    fun forgottenPasswordSendsTheMail() {
        registerMember("member@example.org")
        val welcome = start()
        click(R.string.welcomeScreen_signin_button_text)
        compose.onAllNodes(hasSetTextAction())[0].performTextInput("member@example.org")
        click(R.string.signInScreen_forgotten_password_button_text)
        // The forgotten password screen takes the typed address; the screen's validate button sends it.
        val screen = follow(welcome) as LoginActivity
        screen.findViewById<View>(R.id.login_validate_button)!!.performClick()
        val fragments = screen.supportFragmentManager
        assertTrue(await { fragments.findFragmentByTag("SimpleDialogFragment") is SimpleDialogFragment })
        val dialog = fragments.findFragmentByTag("SimpleDialogFragment")!!
        assertEquals(application.getString(R.string.signInForgotPasswordScreen_popupSuccess_text), dialog.requireArguments().getString("EXTRA_MESSAGE"))
        assertEquals(listOf("member@example.org"), StubServer.ensureStarted().inbox().filter { it["type"] == "forgot" }.map { it["email"] })
    }

    /** The forgotten password sent, then the device turned: the success message is shown once. */
    @Test
    fun forgottenPasswordSuccessShowsOnceAfterRotation() {
        registerMember("member@example.org")
        val welcome = start()
        click(R.string.welcomeScreen_signin_button_text)
        compose.onAllNodes(hasSetTextAction())[0].performTextInput("member@example.org")
        click(R.string.signInScreen_forgotten_password_button_text)
        val screen = follow(welcome) as LoginActivity
        screen.findViewById<View>(R.id.login_validate_button)!!.performClick()
        assertTrue(await { screen.supportFragmentManager.findFragmentByTag("SimpleDialogFragment") is SimpleDialogFragment })
        // The screen is made again, its fragments and their view models kept.
        val turned = screens.controllers.single { it.get() === screen }.recreate().get() as LoginActivity
        screens.idle()
        assertEquals(1, turned.supportFragmentManager.fragments.filterIsInstance<SimpleDialogFragment>().size)
    }

    @Test
    fun authTokenDeeplinkLogsTheMemberIn() {
        registerMember("member@example.org")
        // The app was opened before (a first opening through a link goes through the data migration to Welcome).
        start()
        val segment = application.getString(R.string.app_deeplink_auth_token_segment)
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("jaldevan://app.jaldevan.example/$segment/${MemberSession.issuedToken("member@example.org")}"))
        // The activity that the manifest's link filter gives, followed to the token's screen and on.
        val target = checkNotNull(application.packageManager.resolveActivity(link, 0)).activityInfo
        val screen = launchAndFollow(link.setClassName(target.packageName, target.name))
            .let { if (it is AuthTokenFromDeeplinkActivity) follow(it) else it }
        assertEquals(MainActivity::class.java, screen.javaClass)
        assertEquals("member@example.org", MemberSession.session.loggedUser?.email)
    }

    @Test
    fun outdatedVersionShowsTheTimebomb() {
        val configuration: IAppConfigurationService = ServiceProvider.getCoreService(FeatureCore.APP_CONFIG)
        val server = StubServer.ensureStarted()
        // The app asks for its configuration again only once more than 15 whole seconds have passed: an earlier test's request is let pass first.
        Thread.sleep(16_500)
        server.setTimebombVersion("9.17")
        try {
            // A new process asks for the configuration at its first screen (ForegroundAppInitializer, once a
            // process); this JVM's process started with an earlier test, so the request is made as it makes it.
            configuration.refreshAppConfigurations()
            assertTrue(await { configuration.getAppConfiguration()?.timebomb?.version == "9.17" })
            // The app opened: the timebomb screen, over the welcome screen.
            start()
            val shown = screens.controllers.map { it.get() }
            val screen = shown.filterIsInstance<TimebombActivity>().lastOrNull()
            assertEquals(shown.map { it.javaClass.simpleName }.toString(), "Update needed", screen?.requireViewById<TextView>(R.id.txt_title)?.text?.toString())
        } finally {
            // The configuration as the seed serves it again, so the next tests open the app past the timebomb.
            server.reset()
            Thread.sleep(16_500)
            configuration.refreshAppConfigurations()
            await { configuration.getAppConfiguration()?.timebomb?.version == "9.16" }
        }
    }

    /** Sign-up from the welcome screen: the access type sheet, then the sign-up choice sheet. */
    private fun openSignup() {
        // The welcome screen shows this label in capitals.
        compose.onNodeWithText(application.getString(R.string.welcomeScreen_signup_button_text).uppercase()).performClick()
        screens.idle()
        click(R.string.welcomeScreen_signup_actionSheet_student_button)
        click(R.string.signInScreen_email_button_text)
    }

    private fun type(label: String, text: String) {
        // The form comes from the server: its fields show once it has answered.
        await { compose.onAllNodes(hasSetTextAction() and hasText(label)).fetchSemanticsNodes().isNotEmpty() }
        compose.onNode(hasSetTextAction() and hasText(label)).performTextInput(text)
    }

    /** An existing member who has ended profiling, logged out before the app starts. */
    private fun registerMember(email: String) {
        MemberSession.signUp("Member", email)
        MemberSession.logOut()
    }

    private fun signIn(email: String, password: String) {
        click(R.string.welcomeScreen_signin_button_text)
        // The sheet's two fields, under their captions "E-mail" and the password label.
        val fields = compose.onAllNodes(hasSetTextAction())
        fields[0].performTextInput(email)
        fields[1].performTextInput(password)
        click(R.string.common_validate)
    }

    private fun click(textId: Int) = screens.click(textId)

    private fun start() = screens.start()

    private fun follow(from: Activity, timeoutMs: Long = 20_000) = screens.follow(from, timeoutMs)

    private fun launchAndFollow(first: Intent) = screens.launchAndFollow(first)

    private fun await(condition: () -> Boolean) = screens.await(condition = condition)
}
