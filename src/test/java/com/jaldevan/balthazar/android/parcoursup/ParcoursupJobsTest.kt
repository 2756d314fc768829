/*
 * Checks that fetchFormationResults returns the formations for the chosen ids and keeps the
 * average grade it was given. The test runs against a reset server with a freshly signed-up
 * member.
 */
package com.jaldevan.balthazar.android.parcoursup

import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.friends.MemberSession.signUp
import com.jaldevan.balthazar.android.parcoursup.service.ParcoursupDataService
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

/**
 * Orientation data through the service that ParcoursupServiceProvider creates, reached through
 * ServiceProvider after the Application starts, against the server replacement.
 */
@RunWith(RobolectricTestRunner::class)
class ParcoursupJobsTest {

    @Before
    fun resetServer() {
        // The reset keeps earlier tests' members and data out of this test.
        StubServer.ensureStarted().reset()
    }

    @Test
    fun formationsResultComesBackForTheChosenFormations() = runBlocking {
        signUp("Ada", "ada@example.org")
        val parcoursup = ServiceProvider.getOptionalFeatureService<ParcoursupDataService>(FeatureOptional.PARCOURSUP_DATA)!!

        // The ids include f-2 twice, and the result lists each id once, in the order of its first
        // appearance.
        val formations = (parcoursup.fetchFormationResults(listOf("f-2", "f-1", "f-2"), 14f) as NetworkResult.Success).value

        assertEquals(listOf("f-2", "f-1"), formations.map { it.id })
        assertEquals("City University", formations.single { it.id == "f-1" }.schoolName)
        // The grade passed to the fetch is kept on the service as
        // lastParcoursupMemberAverageGrade.
        assertEquals(14f, parcoursup.lastParcoursupMemberAverageGrade)
    }
}
