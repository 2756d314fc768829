/*
 * Retrofit endpoint definitions for planning assessments. Each call returns a Response wrapper, so
 * HTTP error statuses reach the caller as values instead of exceptions.
 */
package com.jaldevan.balthazar.android.memberData.planning.network

import com.jaldevan.balthazar.android.memberData.planning.network.entities.ApiPlanningAssessment

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface PlanningApiWebService {

    @GET("/assessments")
    suspend fun getPlanningAssessments(): Response<List<ApiPlanningAssessment>>

    /**
     * Batch upload: the whole list goes in one POST body, and the response carries no content.
     */
    @POST("/multi-assessments")
    suspend fun setPlanningAssessments(@Body planningAssessmentList: List<ApiPlanningAssessment>): Response<Void>

    @DELETE("/assessments/deleteByUuid/{uuid}")
    suspend fun removePlanningAssessments(@Path("uuid") uuid: String?): Response<Void>

}
