package com.jaldevan.balthazar.android.nomadplus

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import com.jaldevan.balthazar.user.service.ILoginService
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

/**
 * The premium state as the started program answers it: a member is unpaid until the server's
 * profile holds an active premium product, which only this test's own admin call gives.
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
}
