package com.jaldevan.balthazar.android.adaptive

import com.jaldevan.balthazar.android.adaptive.model.challenge.Challenge
import com.jaldevan.balthazar.android.adaptive.service.challenge.IChallengeService
import com.jaldevan.balthazar.android.friends.MemberSession
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import android.os.Looper
import java.net.HttpURLConnection
import java.net.URL
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

/**
 * A challenge's result through the service that the started Application registers: the member's
 * badge is saved with the best one kept, and sent back with the member's progressions. (The next
 * item is not reached: this version shows no challenge, ChallengeService.isChallengeEnabledForMember.)
 */
@RunWith(RobolectricTestRunner::class)
class ChallengeJobTest {

    @Before
    fun signUp() {
        StubServer.ensureStarted().reset()
        MemberSession.signUp("Ada", "ada@example.org")
    }

    @Test
    fun theBadgeIsSavedWithTheBestKeptAndSent() {
        val challenges = ServiceProvider.getOptionalFeatureService<IChallengeService>(FeatureOptional.CHALLENGE)!!
        val challenge = Challenge("challenge-numbers", "book-maths", "maths-numbers", "Numbers challenge", null)

        // badge 0 is the best, 4 the worst
        // each result is sent at once (the member plays one challenge at a time)
        for (badge in listOf(3, 1, 4)) {
            challenges.updateMemberChallengeProgression(challenge, badge)
            val end = System.currentTimeMillis() + 15_000
            while (challenges.getProgressionsToSync().isNotEmpty() && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(10)
            }
        }

        val progression = challenges.getMemberChallengeProgression("challenge-numbers")!!
        assertEquals(4, progression.badgeObtained)
        assertEquals(1, progression.bestBadgeObtained)
        assertEquals(emptyMap<Long, Any>(), challenges.getProgressionsToSync())
        val token = ServiceProvider.getCoreService<UserSessionManager>(FeatureCore.USER_SESSION).loggedUser?.token
        val sent = (URL("http://127.0.0.1:8765/progressionsv2").openConnection() as HttpURLConnection)
            .apply { setRequestProperty("AdamMemberToken", token) }.inputStream.bufferedReader().readText()
        assertTrue(sent, sent.contains("challenge-numbers") && sent.contains("\"progress\":1,\"bestProgress\":4"))
    }
}
