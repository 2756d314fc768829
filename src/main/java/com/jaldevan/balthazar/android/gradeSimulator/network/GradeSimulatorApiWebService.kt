/*
 * Declares the Retrofit endpoints for the grade simulator: one fetches a form by its id and the
 * other posts a member's grades to get a simulation result.
 */
package com.jaldevan.balthazar.android.gradeSimulator.network

import com.jaldevan.balthazar.android.gradeSimulator.network.entities.ApiGradeSimulatorForm
import com.jaldevan.balthazar.android.gradeSimulator.network.entities.ApiGradeSimulatorResult
import com.jaldevan.balthazar.android.gradeSimulator.network.entities.ApiMemberGrades

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface GradeSimulatorApiWebService {

    /**
     * The leading slash makes both paths resolve from the host root of the Retrofit base URL,
     * dropping any path segment it has.
     */
    @GET("/gradeSimulator/{id}")
    fun getGradeSimulatorForm(@Path("id") formId: String): Call<ApiGradeSimulatorForm>

    @POST("/memberGrades")
    fun postMemberGradesSimulator(@Body memberGrades: ApiMemberGrades): Call<ApiGradeSimulatorResult>
}
