package com.jaldevan.balthazar.android.memberData.planning.service

import com.jaldevan.balthazar.android.core.IService
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.storage.IDataProviderWithStorage
import com.jaldevan.balthazar.android.core.synchronization.IUserDataSynchronizationStepsProvider
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import com.jaldevan.balthazar.android.memberData.planning.model.PlanningAssessment

/**
 * Combines planning access with user data synchronization steps and stored-data deletion.
 */
interface IPlanningService :
    IService,
    IUserDataSynchronizationStepsProvider,
        IDataProviderWithStorage {

    /**
     * Fetch remote data into data base to have all user plannings list
     *
     * @return <code>NetworkResult</code> holding the list of {@link PlanningAssessment}
     */
    suspend fun fetchPlanningEvaluations(fromSynchronization: Boolean): NetworkResult<List<PlanningAssessment>>

    /**
     * Method that return the list of plannings currently locally stored
     *
     * @return <code>List< PlanningAssessment></code> list of {@link PlanningAssessment}
     */
    fun getPlanningAssessments() : List<PlanningAssessment>

    /**
     * Method that return the unique [PlanningAssessment] for calling id.
     *
     * @param assessmentId unique id of [PlanningAssessment]
     *
     * @return the matching [PlanningAssessment], or null
     */
    fun getPlanningAssessment(assessmentId: String) : PlanningAssessment?


    /**
     * Add a new planning assessment to database and launch synchronization step.
     *
     * @param planningAssessment
     */
    fun addPlanningAssessments(planningAssessment: PlanningAssessment?)

    /**
     * Remove an existing planning assessment from database. If this assessment has been already
     * sync on server, launch then a step of sync. Else, block sync of adding assessment on server.
     *
     * @param planningAssessment
     */
    fun removePlanningAssessment(planningAssessment: PlanningAssessment?)

    /**
     * Sync data planning to server. If needed, fetch data after posting it.
     *
     * @param getPlanningAssessmentsAfterPost boolean to know if we need to fetch data after
     * posting it.
     *
     * @param listener to inform success of synchronization to the caller.
     */
    fun sendSyncPlanningAssessments(getPlanningAssessmentsAfterPost: Boolean,
                                    listener : SynchronizationStepListener?)
}
