package com.jaldevan.balthazar.android.ui

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.jaldevan.balthazar.android.friends.MemberSession
import com.jaldevan.balthazar.android.ui.core.views.bottombar.BottomBar
import com.jaldevan.balthazar.android.ui.login.LoginActivity
import com.jaldevan.balthazar.android.ui.login.welcome.WelcomeActivity
import com.jaldevan.balthazar.android.ui.main.MainActivity
import com.jaldevan.jaldevan.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.android.controller.ActivityController
import stubserver.StubServer

/**
 * The two start jobs that don't pass yet (see README.md here). They belong in StartJobsTest and use its
 * compose rule and its start, follow, click and await helpers; only what they add is written here.
 */
class StartJobsPendingTest {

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
        click(R.string.signUpScreen_validationButton)

        var screen = follow(signup)
        for (answer in listOf("6e", "light")) {
            compose.onAllNodesWithText(answer).onFirst().performClick()
            click(R.string.common_validate)
            screen = follow(screen)
        }
        assertTrue(screen is MainActivity)
        val tabs = screen.findViewById<BottomBar>(R.id.mainscreen_bottombar)!!
        assertTrue(await { tabs.childCount >= 2 && tabs.getSelectedTabIndex() >= 0 })
    }

    @Test
    fun emptyRequiredFieldIsRefused() {
        val welcome = start()
        openSignup()
        val signup = follow(welcome)
        type("First name", "Ada")
        type("Email", "ada@example.org")
        type("Password", "secret123")
        compose.onNodeWithText(application.getString(R.string.signUpScreen_validationButton)).assertIsNotEnabled()
        click(R.string.signUpScreen_validationButton)
        assertTrue(follow(signup, 500) === signup)
    }

    /** Sign-up from the welcome screen: the access type sheet, then the sign-up choice sheet. */
    private fun openSignup() {
        // The welcome screen shows this label in capitals.
        compose.onNodeWithText(application.getString(R.string.welcomeScreen_signup_button_text).uppercase()).performClick()
        idle()
        click(R.string.welcomeScreen_signup_actionSheet_student_button)
        click(R.string.signInScreen_email_button_text)
    }

    private fun type(label: String, text: String) {
        compose.onNode(hasSetTextAction() and hasText(label)).performTextInput(text)
    }
}
