/*
 * Defines the local store contract for planning assessments. It covers reads, writes and removal,
 * alongside a sync queue in which records are tagged with a sync type, fetched by that type and
 * later untagged; deleteData clears the store.
 */
package com.jaldevan.balthazar.android.memberData.planning.database

import com.jaldevan.balthazar.android.memberData.planning.model.PlanningAssessment

interface IDBPlanningManager {
    fun getPlanningAssessment(assessmentId: String): PlanningAssessment?
    fun storePlanningAssessments(evaluationsList: List<PlanningAssessment>): List<PlanningAssessment>
    fun getPlanningAssessments(): List<PlanningAssessment>
    fun updatePlanningAssessment(evaluation: PlanningAssessment)
    fun addPlanningAssessmentToSync(planningAssessment: PlanningAssessment?)
    fun getPlanningAssessmentsToSynchronize(toSyncType: String): List<PlanningAssessment>
    fun removePlanningAssessment(uuid: String?)
    fun addDeletePlanningAssessmentToSync(uuid: String?)
    fun removeToSyncTypeInPlanningAssessment(toSyncType: String)
    fun deleteData()
}
