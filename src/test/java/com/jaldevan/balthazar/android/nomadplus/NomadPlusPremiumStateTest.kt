package com.jaldevan.balthazar.android.nomadplus

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.Post
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.service.ContentLockStatus
import com.jaldevan.balthazar.android.core.service.ContentLockedManager
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.progressionsV2.service.ProgressionsV2Service
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import com.jaldevan.balthazar.user.service.ILoginService
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

/**
 * The premium state as the started program answers it: a member is unpaid until the server's
 * profile holds an active premium product, which only this test's own admin call gives; an unpaid
 * member opens locked content only as far as the profile's free-trial counts allow.
 */
@RunWith(RobolectricTestRunner::class)
class NomadPlusPremiumStateTest {

    private val server = StubServer.ensureStarted()

    private fun loggedInMember(prefix: String): String {
        ApplicationProvider.getApplicationContext<Application>()
        val email = "$prefix-${System.nanoTime()}@example.org"
        server.registerMember(email, "secret123")
        val login = ServiceProvider.getCoreService(FeatureCore.USER_LOGIN) as ILoginService
        runBlocking { login.login(email, "secret123") }
        return email
    }

    private val nomadPlus get() = ServiceProvider.getCoreService(FeatureCore.NOMAD_PLUS) as INomadPlusManager

    @Test
    fun memberIsUnpaidUntilTheServerProfileHoldsAnActivePremiumProduct() {
        val email = loggedInMember("premium")

        assertTrue(nomadPlus.isNomadPlusConfigured())
        assertFalse(nomadPlus.isUserSubscribed())
        nomadPlus.silentCheckMemberPremium()
        waitFor(3) { nomadPlus.isUserSubscribed() }
        assertFalse(nomadPlus.isUserSubscribed())

        server.setSubscribed(email, true)
        nomadPlus.silentCheckMemberPremium()
        assertTrue(waitFor { nomadPlus.isUserSubscribed() })
    }

    @Test
    fun expiredProductsLeaveTheMemberUnpaid() {
        loggedInMember("expired")
        val session = ServiceProvider.getCoreService(FeatureCore.USER_SESSION) as UserSessionManager

        session.updateUserProfileProductDetails(listOf(mapOf("vendorId" to "NOMADPLUS", "expired" to true)))
        assertFalse(nomadPlus.isUserSubscribed())

        // Not flagged expired but past its date: the profile is fetched again, and the server's
        // profile holds no product.
        session.updateUserProfileProductDetails(
            listOf(mapOf("vendorId" to "NOMADPLUS", "expired" to false, "expiresAt" to "2020-01-01T00:00:00.000Z"))
        )
        nomadPlus.isUserSubscribed()
        assertTrue(waitFor { !nomadPlus.isUserSubscribed() })
    }

    @Test
    fun unpaidMemberOpensLockedCoursePostsUpToTheTrialCount() {
        loggedInMember("trial")
        val locked = ServiceProvider.getCoreService(FeatureCore.CONTENT_LOCKED) as ContentLockedManager
        val chapter = Category(id = "chapter-${System.nanoTime()}", contentType = ContentType.CHAPTER, lockedContent = "course")
        val posts = (1..4).map { Post("${chapter.id}-$it", null, null, ContentType.COURSE) }

        // The server's profile locks "course" with a trial count of 3
        for (post in posts.take(3)) {
            val (status, config) = locked.getCourseLockedStatus(chapter, chapter, post)
            assertEquals(ContentLockStatus.UNLOCKED_NO_FIRST_TRY_YET, status)
            locked.saveCourseChapterFreeConsumedId(post.id, config)
        }
        assertEquals(ContentLockStatus.UNLOCKED_IS_FIRST_TRY, locked.getCourseLockedStatus(chapter, chapter, posts[0]).first)
        assertEquals(ContentLockStatus.LOCKED, locked.getCourseLockedStatus(chapter, chapter, posts[3]).first)
        // The trial's progressions are posted as they are saved; their answer comes before the next test's member.
        val progressionsV2 = ServiceProvider.getCoreService(FeatureCore.PROGRESSIONS_V2) as ProgressionsV2Service
        waitFor { progressionsV2.lastSentProgressions.isEmpty() }
    }
}
