/*
 * Contract for the remote side of planning assessments. Fetches return API entities that the
 * caller still has to map, while uploads and deletes take domain models; extending
 * DataModuleRetrofitPlugin lets Retrofit configure it.
 */
package com.jaldevan.balthazar.android.memberData.planning.network

import com.jaldevan.balthazar.android.core.network.retrofit.DataModuleRetrofitPlugin
import com.jaldevan.balthazar.android.memberData.planning.model.PlanningAssessment
import com.jaldevan.balthazar.android.memberData.planning.network.entities.ApiPlanningAssessment

interface IPlanningNetworkService : DataModuleRetrofitPlugin {
    suspend fun getPlanningAssessments(): List<ApiPlanningAssessment>
    suspend fun setPlanningAssessments(planingAssessments: List<PlanningAssessment>)
    suspend fun removePlanningAssessment(planningAssessment: PlanningAssessment)
}
