/*
 * Follows a tracked app event from the device's storage to the server replacement. Each test
 * registers a new member on the server, logs that member in through the app's login service and
 * waits for the app configuration. It then tracks a grade-simulator click and reads the member's
 * appevents back from the server with the member's own token. The server is not reset here.
 */
package com.jaldevan.balthazar.android.nomadplus

import android.app.Application
import androidx.test.core.app.ApplicationProvider
import com.jaldevan.balthazar.android.appConfiguration.network.service.IAppConfigurationService
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.appEvents.service.createGradeSimulatorButtonClicked
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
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
 * App events tracked by the started program are stored for the logged-in member and sent to the
 * server replacement: by the pending-events synchronisation, or at once for a real-time trigger.
 */
@RunWith(RobolectricTestRunner::class)
class AppEventsSentToServerTest {

    private val server = StubServer.ensureStarted()

    private fun loggedInMemberToken(prefix: String): String {
        // Getting the application context starts the Application, which registers the services
        // that ServiceProvider returns below.
        ApplicationProvider.getApplicationContext<Application>()
        // nanoTime makes the e-mail unique, so a new member is created even though the server
        // keeps earlier tests' members.
        val email = "$prefix-${System.nanoTime()}@example.org"
        // registerMember also submits the member's profiling on the server, and the returned token
        // is used later to read the server's data.
        val token = server.registerMember(email, "secret123")
        val login = ServiceProvider.getCoreService(FeatureCore.USER_LOGIN) as ILoginService
        runBlocking { login.login(email, "secret123") }
        // The app's id that each event carries comes with the app configuration, which the
        // program fetches as it starts
        val appConfiguration = ServiceProvider.getCoreService(FeatureCore.APP_CONFIG) as IAppConfigurationService
        appConfiguration.refreshAppConfigurations()
        // The configuration is polled while the main looper idles, for up to 15 s.
        waitFor { appConfiguration.getAppConfiguration() != null }
        return token
    }

    private val appEvents get() = ServiceProvider.getCoreService(FeatureCore.APP_EVENTS) as AppEventsService

    @Test
    fun trackedEventIsStoredThenSentBySynchronisation() {
        val token = loggedInMemberToken("events")

        appEvents.trackAppEvent(appEvents.createGradeSimulatorButtonClicked())
        val stored = appEvents.getAppEventsByTypeAndContentId("simulatorClicked", "noContentId")
        // The stored event carries the id of the logged member.
        assertEquals(listOf(appEvents.userSessionManager.getLoggedMemberId()), stored.map { it.member })
        // Without a trigger, tracking alone must not have sent the event to the server yet.
        assertFalse(server.memberGet(token, "appevents").contains("\"simulatorClicked\""))

        appEvents.syncPendingAppEventsAsync()
        // The sending is asynchronous, so the server is polled for up to 15 s.
        assertTrue(waitFor { server.memberGet(token, "appevents").contains("\"simulatorClicked\"") })
    }

    @Test
    fun realTimeTriggerEventIsSentAtOnce() {
        val token = loggedInMemberToken("trigger")
        // A trigger names the event as its group and type joined by a dot.
        appEvents.setAppEventsTriggers(listOf("GradeSimulator.simulatorClicked"))
        try {
            appEvents.trackAppEvent(appEvents.createGradeSimulatorButtonClicked())
            assertTrue(waitFor { server.memberGet(token, "appevents").contains("\"simulatorClicked\"") })
        } finally {
            // Clearing the triggers in finally keeps them from staying set after a failed
            // assertion.
            appEvents.setAppEventsTriggers(emptyList())
        }
    }
}
