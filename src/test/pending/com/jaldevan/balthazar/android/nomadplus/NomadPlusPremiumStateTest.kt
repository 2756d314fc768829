package com.jaldevan.balthazar.android.nomadplus

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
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
 * profile says otherwise, which only this test's own admin call makes it say.
 */
@RunWith(RobolectricTestRunner::class)
class NomadPlusPremiumStateTest {

    @Test
    fun memberIsUnpaidUntilTheServerProfileHoldsAnActivePremiumProduct() {
        val server = StubServer.ensureStarted()
        ApplicationProvider.getApplicationContext<Application>()
        val email = "premium-${System.nanoTime()}@example.org"
        server.registerMember(email, "secret123")
        val login = ServiceProvider.getCoreService(FeatureCore.USER_LOGIN) as ILoginService
        runBlocking { login.login(email, "secret123") }
        val nomadPlus = ServiceProvider.getCoreService(FeatureCore.NOMAD_PLUS) as INomadPlusManager

        assertTrue(nomadPlus.isNomadPlusConfigured())
        assertFalse(nomadPlus.isUserSubscribed())
        nomadPlus.silentCheckMemberPremium()
        waitFor(3) { nomadPlus.isUserSubscribed() }
        assertFalse(nomadPlus.isUserSubscribed())

        server.setSubscribed(email, true)
        nomadPlus.silentCheckMemberPremium()
        assertTrue(waitFor { nomadPlus.isUserSubscribed() })
    }
}
