package com.jaldevan.balthazar.android.ui

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import com.jaldevan.balthazar.android.friends.MemberSession
import com.jaldevan.balthazar.android.ui.login.LoginActivity
import com.jaldevan.balthazar.android.ui.main.MainActivity
import com.jaldevan.balthazar.android.ui.main.partners.schoolBasket.postProfiling.ProfilingSchoolBasketActivity
import com.jaldevan.balthazar.android.ui.profile.UserProfileActivity
import com.jaldevan.jaldevan.R
import java.util.Locale
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubserver.StubServer

/** The school basket that the app opens after a profiling, for a member given that feature by the server. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [NoCredentialProviderShadow::class, SandboxClassLoaderResourcesShadow::class], qualifiers = "w411dp-h891dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class SchoolBasketAfterProfilingTest {

    @get:Rule
    val screens = AppScreens()

    private val compose get() = screens.compose
    private val application get() = screens.application

    /**
     * The profile's profiling edited to its end (account screen, profile): the server's answer offers the basket, which
     * the main screen opens; a school of the member's wished domain picked, the contact agreed to and the details
     * confirmed, the request is on the server's `progressionsv2`.
     */
    @Test
    fun aSchoolPickedInTheBasketAfterProfilingIsRequested() {
        MemberSession.signUp("Member", EMAIL)
        StubServer.ensureStarted().setFeatureFlag(EMAIL, "profilingSchoolBasket", true)
        val account = screens.openMyAccount(screens.start() as MainActivity)
        screens.clickText(application.getString(R.string.menuScreen_profileCell_title))
        val profile = screens.follow(account)
        assertTrue(profile is UserProfileActivity)
        screens.clickText(application.getString(R.string.profileUserScreen_profiling_infos_edit_button_text))
        screens.click(application.getString(R.string.profileUserScreen_profiling_infos_edit_warning_popup_validate_button).uppercase(Locale.ROOT))
        val profiling = screens.follow(profile)
        assertTrue(profiling is LoginActivity)
        screens.clickText("5e")
        screens.clickText("light")
        screens.click(R.string.common_validate)
        // The main screen anew, and over it the basket.
        val opened = screens.follow(profiling)
        val basket = screens.controllers.map { it.get() }.lastOrNull { it is ProfilingSchoolBasketActivity }
        assertTrue("Opened ${opened.javaClass.name}", basket != null)
        screens.expectText("City School of Engineering")
        screens.expectText("Engineering")
        screens.snapshot(basket!!, "profiling-school-basket")
        screens.clickText("City School of Engineering")
        screens.clickText(application.getString(R.string.common_validate), last = true)
        val agree = listOf(R.string.sponsorContactScreen_contactConfirmPopup_text_singleSchool, R.string.sponsorContactScreen_contactConfirmPopup_text_multipleSchools)
        assertTrue(screens.nodeTexts().toString(), screens.awaitAsTimePasses { agree.any { screens.hasNode(application.getString(it)) } })
        compose.onAllNodes(hasText("   ${application.getString(R.string.common_validate)}   ")).onFirst().performClick()
        screens.idle()
        screens.expectText(application.getString(R.string.sponsorContactScreen_contactInformationPopup_text))
        // The dialog's validate button comes with the member's details, loaded in the background after its header:
        // before them the newest "Validate" is the basket's own, whose tap asks for the confirmation again.
        screens.expectText(application.getString(R.string.common_alert_modifyButton_text))
        screens.clickText(application.getString(R.string.common_validate), last = true)
        screens.expectText(application.getString(R.string.profilingSchoolBasket_end_message))
        screens.snapshot(basket, "profiling-school-basket-sent")
        assertTrue(screens.await { screens.memberGet("progressionsv2").contains("sponsorinfo_profilingschoolbasket") })
    }

    private companion object {
        const val EMAIL = "basket-member@example.org"
    }
}
