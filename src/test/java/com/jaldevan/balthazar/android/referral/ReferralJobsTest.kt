/*
 * Runs the referral flow across members on one reset server. The first member synchronises to get
 * a member code and logs out. The code is then checked and sent by a second member's sign-up, and
 * the first member, logged in again, fetches referral data that lists the second member. A second
 * test stores referral data in the device's file storage and reads it back, with no server call.
 */
package com.jaldevan.balthazar.android.referral

import androidx.test.core.app.ApplicationProvider
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.core.storage.file.FileContentStorage
import com.jaldevan.balthazar.android.friends.MemberSession
import com.jaldevan.balthazar.android.friends.MemberSession.logIn
import com.jaldevan.balthazar.android.friends.MemberSession.logOut
import com.jaldevan.balthazar.android.friends.MemberSession.signUp
import com.jaldevan.balthazar.android.referral.database.FileReferralManager
import com.jaldevan.balthazar.android.referral.model.ReferralData
import com.jaldevan.balthazar.android.referral.service.IReferralService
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
 * Referral through the service that ReferralServiceProvider creates, reached through
 * ServiceProvider after the Application starts, against the server replacement.
 */
@RunWith(RobolectricTestRunner::class)
class ReferralJobsTest {

    /**
     * The getter looks the service up on each use, and the !! fails the test if the feature is not
     * registered.
     */
    private val referral get() = ServiceProvider.getOptionalFeatureService<IReferralService>(FeatureOptional.REFERRAL)!!

    @Before
    fun resetServer() {
        StubServer.ensureStarted().reset()
    }

    @Test
    fun aVerifiedCodeSentAtSignUpListsTheNewMemberAsReferred() = runBlocking {
        signUp("Ada", "ada@example.org")
        // The member's code is read from the referral data that synchronisation stored.
        assertTrue(MemberSession.synchronize())
        val code = referral.getReferralData()!!.memberCode!!
        assertTrue(referral.getReferralData()!!.referredFriends.isEmpty())
        logOut()

        // The codes are checked while no member is logged in, the state in which a sign-up
        // happens.
        assertTrue((referral.checkReferralCodeValidity(code) as NetworkResult.Success).value)
        assertFalse((referral.checkReferralCodeValidity("NOT-A-CODE") as NetworkResult.Success).value)
        // referralCode is added to the sign-up values and sent if the sign-up form has a field of
        // that name.
        signUp("Bob", "bob@example.org", mapOf("referralCode" to code))
        logOut()

        logIn("ada@example.org")
        val data = (referral.fetchReferralData(false) as NetworkResult.Success).value!!
        // The referred friend is listed under the first name given at sign-up.
        assertEquals(listOf("Bob"), data.referredFriends.map { it.name })
    }

    /** The referral data kept on the device reads back with its banner's media id. */
    @Test
    fun storedReferralDataKeepsItsBannerMediaId() {
        val storage = FileReferralManager.getInstance(FileContentStorage.getInstance(ApplicationProvider.getApplicationContext(), false))
        // Only the fourth argument, the banner media id, is checked after the data is read back.
        storage.storeReferralData(ReferralData("CODE", null, null, "banner-media", "http://127.0.0.1:8765/files/banner.png",
            null, null, null, null, emptyList(), null, null, null, null))
        assertEquals("banner-media", storage.getReferralData()!!.referFriendsBannerMediaId)
    }
}
