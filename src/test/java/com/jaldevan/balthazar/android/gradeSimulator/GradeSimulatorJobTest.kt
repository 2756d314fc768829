/*
 * Runs the grade simulator end to end against a reset server with a freshly signed-up member. The
 * form is fetched, filled in with grades, then posted, and both calls answer through callbacks
 * that awaitCallback waits for on the main looper.
 */
package com.jaldevan.balthazar.android.gradeSimulator

import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.friends.MemberSession
import com.jaldevan.balthazar.android.friends.MemberSession.awaitCallback
import com.jaldevan.balthazar.android.gradeSimulator.network.entities.ApiGradeSimulatorForm
import com.jaldevan.balthazar.android.gradeSimulator.network.entities.ApiGradeSimulatorResult
import com.jaldevan.balthazar.android.gradeSimulator.service.GradeSimulatorService
import com.jaldevan.balthazar.android.gradeSimulator.service.getAllDisciplinesInForm
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubserver.StubServer

/**
 * The grade simulator job through the service that the started Application registers, against the
 * server replacement: the member's grades go in, the weighted result comes out.
 */
@RunWith(RobolectricTestRunner::class)
class GradeSimulatorJobTest {

    @Before
    fun signUp() {
        StubServer.ensureStarted().reset()
        // Signing up also logs the member in, so the service calls below run for a logged member.
        MemberSession.signUp("Ada", "ada@example.org")
    }

    @Test
    fun gradesInWeightedResultOut() {
        val service = ServiceProvider.getOptionalFeatureService<GradeSimulatorService>(FeatureOptional.GRADE_SIMULATOR)!!

        // The failure callback passes null, so the wait ends and the !! fails the test.
        val form = awaitCallback<ApiGradeSimulatorForm?> { done -> service.getSimulatorForm("brevet", { done(it) }, { done(null) }) }!!
        val grades = mapOf("french" to 12f, "maths" to 16f, "science" to 14f)
        // Values are set in place in the fetched form, and that same form is posted below; a
        // discipline whose id is not in the map gets null.
        getAllDisciplinesInForm(form).forEach { it.value = grades[it.id] }

        val result = awaitCallback<ApiGradeSimulatorResult?> { done -> service.postMemberGrades(form, true, { done(it) }, { done(null) }) }!!
        // (12 x 2 + 16 x 2 + 14 x 1) / 5
        assertEquals(14f, result.grade!!.value, 0.001f)
        // The title is the label that the server replacement returns for this result.
        assertEquals("Passed with honours", result.title)
    }
}
