/*
 * Exercises the business service, reached as a registered optional feature, against the stub
 * server, which is reset before each test. One test fetches sponsor info from the server through a
 * callback and checks that nothing is stored locally yet. The other signs up and runs the full
 * member synchronisation. It then reads the stored root box children, basket sponsor infos,
 * stories, profiling basket and events, and records a sponsor lead.
 */
package com.jaldevan.balthazar.android.business

import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoWithMedias
import com.jaldevan.balthazar.android.business.service.IBusinessService
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.core.services.ContentCallback
import com.jaldevan.balthazar.android.friends.MemberSession
import com.jaldevan.balthazar.android.friends.MemberSession.awaitCallback
import com.jaldevan.balthazar.android.friends.MemberSession.signUp
import com.jaldevan.balthazar.android.progressions.model.SponsorLeadEngagmentType
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

/**
 * My future, the baskets, sponsor info, events and leads through the service that
 * MyFutureServiceProvider creates, reached through ServiceProvider after the Application starts;
 * its synchronisation steps run in the app's synchronisation against the server replacement.
 */
@RunWith(RobolectricTestRunner::class)
class BusinessJobsTest {

    /**
     * As a getter it looks the service up again on each use, and the !! fails the test when the
     * business feature is not registered.
     */
    private val business get() = ServiceProvider.getOptionalFeatureService<IBusinessService>(FeatureOptional.BUSINESS)!!

    @Before
    fun resetServer() {
        // Resetting clears whatever earlier tests left on the stub server, so each test starts
        // from the same server data.
        StubServer.ensureStarted().reset()
    }

    @Test
    fun sponsorInfoComesFromTheServerBeforeTheSynchronisationStoresIt() {
        signUp("Ada", "ada@example.org")

        val fetched = awaitCallback<SponsorInfoWithMedias?> { done ->
            business.fetchSponsorInfoWithMedias("sponsor-info-1", ContentCallback { done(it) })
        }

        assertEquals("City School of Engineering", fetched!!.sponsorInfo!!.title)
        // No synchronisation has run in this test, so the fetched info has not been stored and the
        // local check must stay false.
        assertFalse(business.hasSponsorInfos())
    }

    @Test
    fun synchronisationStoresMyFutureBasketsAndEventsAndALeadIsRecorded() = runBlocking {
        signUp("Ada", "ada@example.org")
        // The reads below depend on data this synchronisation stores, so it must succeed first.
        assertTrue(MemberSession.synchronize())

        assertEquals(setOf("mf-sponsors", "mf-actions", "mf-guides"), business.getMyFutureRootBoxChildren(false)!!.map { it.id }.toSet())
        assertEquals(listOf("sponsor-info-1"), business.getSchoolBasketSponsorInfos()!!.map { it.id })
        assertTrue(business.fetchStories(false) is NetworkResult.Success)
        assertTrue(business.getProfilingSchoolBasket() is NetworkResult.Success)
        assertEquals(listOf("event-1"), business.getAllEventsWithLogo().map { it.id })
        assertEquals("Open day", business.fetchEventWithLogo("event-1").first()!!.title)

        business.submitSponsorLead("sponsor-1", SponsorLeadEngagmentType.SPONSOR_BROCHURE, "sponsor-info-1", null)
        // The lead is looked up with the same engagement type and sponsor info id that were
        // submitted, so a mismatch in either makes this false.
        assertTrue(business.isLeadProgressionExistsForSponsorInfo(SponsorLeadEngagmentType.SPONSOR_BROCHURE, "sponsor-info-1", null))
    }
}
