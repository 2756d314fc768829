package com.jaldevan.balthazar.android.gradeSimulator

import android.os.Looper
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValueString
import com.jaldevan.balthazar.android.gradeSimulator.network.entities.ApiGradeSimulatorForm
import com.jaldevan.balthazar.android.gradeSimulator.network.entities.ApiGradeSimulatorResult
import com.jaldevan.balthazar.android.gradeSimulator.service.GradeSimulatorService
import com.jaldevan.balthazar.android.gradeSimulator.service.getAllDisciplinesInForm
import com.jaldevan.balthazar.android.user.model.MemberAccessType
import com.jaldevan.balthazar.user.service.ILoginService
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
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
        val login = ServiceProvider.getCoreService<ILoginService>(FeatureCore.USER_LOGIN)
        runBlocking {
            val form = (login.getSignupForm(MemberAccessType.STUDENT) as NetworkResult.Success).value!!
            val typed = mapOf("firstname" to "Ada", "lastname" to "Lovelace", "identifier" to "ada@example.org", "password" to "secret1")
            login.registerNewUser(form.associateWith { field -> typed[field.name]?.let { FormFieldValueString(it) } })
        }
    }

    @Test
    fun gradesInWeightedResultOut() {
        val service = ServiceProvider.getOptionalFeatureService<GradeSimulatorService>(FeatureOptional.GRADE_SIMULATOR)!!

        val form = await<ApiGradeSimulatorForm?> { done -> service.getSimulatorForm("brevet", { done(it) }, { done(null) }) }!!
        val grades = mapOf("french" to 12f, "maths" to 16f, "science" to 14f)
        getAllDisciplinesInForm(form).forEach { it.value = grades[it.id] }

        val result = await<ApiGradeSimulatorResult?> { done -> service.postMemberGrades(form, true, { done(it) }, { done(null) }) }!!
        // (12 x 2 + 16 x 2 + 14 x 1) / 5
        assertEquals(14f, result.grade!!.value, 0.001f)
        assertEquals("Passed with honours", result.title)
    }

    /** Runs the main looper, where the network callbacks are delivered, until the callback came. */
    private fun <T> await(call: ((T) -> Unit) -> Unit): T {
        var answer: Result<T>? = null
        call { answer = Result.success(it) }
        val until = System.currentTimeMillis() + 15_000
        while (answer == null && System.currentTimeMillis() < until) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        return checkNotNull(answer) { "no answer" }.getOrThrow()
    }
}
