package com.jaldevan.balthazar.android.nomadplus

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.appEvents.service.createGradeSimulatorButtonClicked
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.user.service.ILoginService
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

/**
 * An app event tracked by the started program is stored for the logged-in member, then sent to the
 * server replacement by the pending-events synchronisation.
 */
@RunWith(RobolectricTestRunner::class)
class AppEventsSentToServerTest {

    @Test
    fun trackedEventIsStoredThenSentToTheServer() {
        val server = StubServer.ensureStarted()
        ApplicationProvider.getApplicationContext<Application>()
        val email = "events-${System.nanoTime()}@example.org"
        val token = server.registerMember(email, "secret123")
        val login = ServiceProvider.getCoreService(FeatureCore.USER_LOGIN) as ILoginService
        runBlocking { login.login(email, "secret123") }
        val appEvents = ServiceProvider.getCoreService(FeatureCore.APP_EVENTS) as AppEventsService

        val event = appEvents.createGradeSimulatorButtonClicked()
        appEvents.trackAppEvent(event)
        val stored = appEvents.getAppEventsByTypeAndContentId("simulatorClicked", "noContentId")
        assertEquals(listOf(appEvents.userSessionManager.getLoggedMemberId()), stored.map { it.member })

        appEvents.syncPendingAppEventsAsync()
        assertTrue(waitFor { server.memberGet(token, "appevents").contains("\"simulatorClicked\"") })
    }
}
