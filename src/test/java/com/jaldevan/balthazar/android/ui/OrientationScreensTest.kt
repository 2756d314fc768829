package com.jaldevan.balthazar.android.ui

import android.content.Intent
import android.net.Uri
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import com.jaldevan.balthazar.android.friends.MemberSession
import com.jaldevan.balthazar.android.nomadplus.memberGet
import com.jaldevan.balthazar.android.ui.main.MainActivity
import com.jaldevan.balthazar.android.ui.main.events.details.EventDetailsActivity
import com.jaldevan.balthazar.android.ui.main.events.list.EventsListActivity
import com.jaldevan.balthazar.android.ui.main.partners.details.SponsorInfoActivity
import com.jaldevan.balthazar.android.ui.main.partners.list.contacted.SponsorInfoContactedListActivity
import com.jaldevan.balthazar.android.ui.main.partners.myfuture.MyFutureV2BoxActivity
import com.jaldevan.balthazar.android.ui.main.partners.schoolBasket.SchoolBasketActivity
import com.jaldevan.jaldevan.R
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
 * The orientation tab's jobs (schools and their pages, events, contact requests, the school basket,
 * the search), tapped from the main screen against the server replacement.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [NoCredentialProviderShadow::class, SandboxClassLoaderResourcesShadow::class], qualifiers = "w411dp-h891dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class OrientationScreensTest {

    @get:Rule
    val screens = AppScreens()

    private val compose get() = screens.compose
    private val application get() = screens.application

    @Test
    fun anUnknownEventLinkShowsNoContent() {
        screens.openMainAs("member@example.org")
        // A link to an event that the server doesn't know (any more): the screen says there is nothing to show.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("jaldevan://app.jaldevan.example/event/no-such-event"))
        val target = checkNotNull(application.packageManager.resolveActivity(link, 0)).activityInfo
        screens.launchAndFollow(link.setClassName(target.packageName, target.name))
        assertTrue(screens.controllers.any { it.get() is EventDetailsActivity })
        assertTrue(screens.await { screens.hasNode(application.getString(R.string.common_errorView_noContentError_title)) })
    }

    @Test
    fun eventFromTheOrientationTabAgenda() {
        val main = screens.openOrientationTab("member@example.org")
        screens.snapshot(main, "orientation-tab")
        screens.scrollToAndTap(application.getString(R.string.myfuture_events_button_text))
        val agenda = screens.follow(main)
        assertEquals(EventsListActivity::class.java, agenda.javaClass)
        screens.snapshot(agenda, "orientation-agenda")
        screens.scrollToAndTap("Open day")
        val details = screens.follow(agenda)
        assertEquals(EventDetailsActivity::class.java, details.javaClass)
        // The event's page, with its add-to-calendar button.
        assertTrue(screens.await { screens.hasNode(application.getString(R.string.sponsorEventScreen_button_agenda)) })
        screens.snapshot(details, "orientation-event-details")
    }

    @Test
    fun schoolBasketFromTheOrientationTab() {
        val main = screens.openOrientationTab("member@example.org")
        screens.scrollToAndTap(application.getString(R.string.myfuture_swipeSchool_button_text))
        val basket = screens.follow(main)
        assertEquals(SchoolBasketActivity::class.java, basket.javaClass)
        assertTrue(screens.await { screens.hasNode(application.getString(R.string.schoolBasketScreen_like_button)) })
        screens.snapshot(basket, "orientation-school-basket")
        screens.scrollToAndTap(application.getString(R.string.schoolBasketScreen_like_button))
        // The last school liked: the member agrees to be contacted and confirms the details sent.
        confirmContact()
        // The basket's result names the school liked; its request is kept on the server.
        assertTrue(screens.await { screens.hasNode(application.getString(R.string.schoolBasketScreen_result_label_text)) })
        screens.snapshot(basket, "orientation-school-basket-liked")
        assertTrue(screens.await { progressions().contains("sponsorinfo_schoolbasket") })
    }

    @Test
    fun contactRequestFromASchoolPage() {
        val main = screens.openOrientationTab("member@example.org")
        screens.scrollToAndTap("City School of Engineering")
        val page = screens.follow(main)
        assertEquals(SponsorInfoActivity::class.java, page.javaClass)
        assertTrue(screens.await { screens.hasNode(application.getString(R.string.sponsorInfo_infoView_button_brochure_text)) })
        screens.snapshot(page, "orientation-sponsor-page")
        // The brochure for the school's one formation.
        screens.scrollToAndTap(application.getString(R.string.sponsorInfo_infoView_button_brochure_text))
        confirmContact()
        screens.snapshot(page, "orientation-lead-sent")
        assertTrue(screens.await { progressions().contains("sponsorinfo_brochure") })
        // Back on the tab: its requests button lists the school contacted, with the campus chosen.
        screens.close(page)
        screens.controller(main).pause().resume()
        screens.scrollToAndTap(application.getString(R.string.myfuture_requests_button_text))
        val contacted = screens.follow(main)
        assertEquals(SponsorInfoContactedListActivity::class.java, contacted.javaClass)
        assertTrue(screens.await { screens.hasNode("City School of Engineering (North campus)") })
        screens.snapshot(contacted, "orientation-contacted")
    }

    @Test
    fun schoolSearchFromTheOrientationTab() {
        val main = screens.openOrientationTab("member@example.org")
        screens.scrollToAndTap("Search")
        val search = screens.follow(main)
        assertEquals(MyFutureV2BoxActivity::class.java, search.javaClass)
        val shown = { compose.onAllNodes(hasText("City School of Engineering")).fetchSemanticsNodes().size }
        val before = shown()
        assertTrue(screens.await { compose.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() })
        compose.onAllNodes(hasSetTextAction()).onFirst().performTextInput("City")
        // The school found, on the search screen as well as on the tab behind it.
        assertTrue(screens.await { shown() > before })
        screens.snapshot(search, "orientation-search")
    }

    // region helpers

    /** The consent to be contacted by schools, then the member's details, confirmed. */
    private fun confirmContact() {
        assertTrue(screens.await { screens.hasNode(application.getString(R.string.sponsorContactScreen_contactConfirmPopup_text_singleSchool)) })
        compose.onAllNodes(hasText("   ${application.getString(R.string.common_validate)}   ")).onFirst().performClick()
        screens.idle()
        assertTrue(screens.await { screens.hasNode(application.getString(R.string.sponsorContactScreen_contactInformationPopup_text)) })
        // Its validate button comes with the member's details, which the dialog loads in the background after its header.
        assertTrue(screens.await { screens.hasNode(application.getString(R.string.common_alert_modifyButton_text)) })
        compose.onAllNodes(hasText(application.getString(R.string.common_validate)) and hasClickAction()).onFirst().performClick()
        screens.idle()
    }

    private fun progressions() = StubServer.ensureStarted().memberGet(MemberSession.issuedToken("member@example.org"), "progressionsv2")

    // endregion
}
