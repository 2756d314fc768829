package com.jaldevan.balthazar.android.business

import com.jaldevan.balthazar.android.business.model.sponsors.SponsorInfoWithMedias
import com.jaldevan.balthazar.android.business.service.IBusinessService
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.core.services.ContentCallback
import com.jaldevan.balthazar.android.friends.MemberSession.awaitCallback
import com.jaldevan.balthazar.android.friends.MemberSession.signUp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

/**
 * Sponsor info through the service that MyFutureServiceProvider creates, reached through
 * ServiceProvider after the Application starts, against the server replacement (the baskets,
 * events and leads stored by the synchronisation: BusinessSynchronizationJobTest, pending).
 */
@RunWith(RobolectricTestRunner::class)
class BusinessJobsTest {

    private val business get() = ServiceProvider.getOptionalFeatureService<IBusinessService>(FeatureOptional.BUSINESS)!!

    @Before
    fun resetServer() {
        StubServer.ensureStarted().reset()
    }

    @Test
    fun sponsorInfoComesFromTheServerBeforeTheSynchronisationStoresIt() {
        signUp("Ada", "ada@example.org")

        val fetched = awaitCallback<SponsorInfoWithMedias?> { done ->
            business.fetchSponsorInfoWithMedias("sponsor-info-1", ContentCallback { done(it) })
        }

        assertEquals("City School of Engineering", fetched!!.sponsorInfo!!.title)
        assertFalse(business.hasSponsorInfos())
    }
}
