/*
 * Coordinates planning assessments between the remote API and the local database as one shared
 * instance. Reads go straight to the database manager. fetchPlanningEvaluations maps the remote
 * list to the domain model and stores it. Adding or removing an assessment first records a pending
 * sync entry in the database, then starts a PlanningAssessmentsSynchronizationStep on an IO scope
 * to push it. The same step type is also added to the app-wide synchronization list when the
 * feature flag allows.
 */
package com.jaldevan.balthazar.android.memberData.planning.service

import android.content.Context
import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.network.safeApiCallMapped
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseSynchronizationStep
import com.jaldevan.balthazar.android.memberData.planning.database.DBPlanningManager
import com.jaldevan.balthazar.android.memberData.planning.model.PlanningAssessment
import com.jaldevan.balthazar.android.memberData.planning.network.PlanningNetworkService
import com.jaldevan.balthazar.android.memberData.planning.network.mappers.ApiPlanningAssessmentMapper
import com.jaldevan.balthazar.android.memberData.planning.synchronization.PlanningAssessmentsSynchronizationStep
import com.jaldevan.balthazar.android.user.model.RemoteFeatureFlag
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

/**
 * Service to work with planing. Shared across the
 * whole app so implemented as singleton.
 */
class PlanningService private constructor(
    private val context: Context,
    private val userSessionManager: UserSessionManager,
    private val mainAppNetworkManager: NetworkManager
) : IPlanningService {

    // IOThread CoroutineDispatcher to run coroutine on IO Thread.
    private val dispatcherNetworkCalls = Dispatchers.IO

    companion object {

        /**
         * Volatile so a thread reading the instance sees one fully published by another thread.
         */
        @Volatile
        private var sInstance: PlanningService? = null

        /**
         * Synchronized so concurrent first calls build only one instance; later calls return it
         * and ignore their arguments.
         */
        @Synchronized
        fun getInstance(
            context: Context,
            userSessionManager: UserSessionManager,
            mainAppNetworkManager: NetworkManager
        ): PlanningService {
            return sInstance ?: PlanningService(
                context.applicationContext, userSessionManager, mainAppNetworkManager
            ).also { sInstance = it }
        }
    }

    private val networkService by lazy {
        PlanningNetworkService(mainAppNetworkManager)
    }

    private val dbPlanningStorageManager by lazy {
        DBPlanningManager.getInstance(
            context.applicationContext, userSessionManager
        )
    }

    override suspend fun fetchPlanningEvaluations(
        fromSynchronization: Boolean
    ): NetworkResult<List<PlanningAssessment>> {
        // Runs the call on the IO dispatcher and maps each API entity with
        // ApiPlanningAssessmentMapper; a null entity becomes a null element, dropped below.
        val networkResult = safeApiCallMapped(
            mapper = ListMapper(ApiPlanningAssessmentMapper()),
            dispatcher = dispatcherNetworkCalls
        ) {
            networkService.getPlanningAssessments()
        }

        // By default, if wrong api call, return list from local database storage.
        return when (networkResult) {
            is NetworkResult.GenericError -> {
                // When called from synchronization, the error is returned as is.
                if (fromSynchronization) {
                    // This return leaves the whole function and bypasses the local fallback, so
                    // the synchronization caller sees the failure.
                    return networkResult
                }

                // Outside synchronization a failed call still reports Success, carrying whatever
                // the database holds, so such callers cannot tell stored data from fresh data.
                val planningStored = dbPlanningStorageManager.getPlanningAssessments()
                NetworkResult.Success(planningStored)
            }
            is NetworkResult.Success -> {
                val assessments = networkResult.value?.filterNotNull() ?: listOf()
                // The result is the list the storage manager returns after storing, not the raw
                // network list.
                val planningStored = dbPlanningStorageManager.storePlanningAssessments(
                        assessments)
                NetworkResult.Success(planningStored)
            }
        }
    }

    override fun getPlanningAssessments(): List<PlanningAssessment> {
        return dbPlanningStorageManager.getPlanningAssessments()
    }

    override fun getPlanningAssessment(assessmentId: String): PlanningAssessment? {
        return dbPlanningStorageManager.getPlanningAssessment(assessmentId)
    }

    override fun addPlanningAssessments(
        planningAssessment: PlanningAssessment?
    ) {
        // A null argument is ignored: no database write and no sync.
        planningAssessment?.let {
            dbPlanningStorageManager.addPlanningAssessmentToSync(planningAssessment)
            // Pushes the pending add without fetching afterwards and with no listener to hear the
            // outcome.
            sendSyncPlanningAssessments(false,null)
        }
    }

    override fun sendSyncPlanningAssessments(
        getPlanningAssessmentsAfterPost : Boolean, listener : SynchronizationStepListener?
    ) {
        // A new step and a new IO scope are made on every call; the scope is not kept, so the step
        // runs on its own after this method returns.
        PlanningAssessmentsSynchronizationStep(
            listener,
            networkService,
            dbPlanningStorageManager,
            getPlanningAssessmentsAfterPost
        ).startStep(CoroutineScope(Dispatchers.IO))
    }

    override fun removePlanningAssessment(planningAssessment: PlanningAssessment?) {
        planningAssessment?.let { assessment ->

            val planningListToSync = dbPlanningStorageManager
                    .getPlanningAssessmentsToSynchronize("ADD")

            val assessmentId = assessment.uuid
            // A null uuid makes removal a no-op. Example: an assessment created offline whose add
            // is still queued is only removed locally, while one already posted gets a delete sync
            // entry and a push.
            assessmentId?.let {
                // If we have pending add assessment event, just remove add sync and remove this assessment
                // else add an sync remove this useless assessment.
                if (planningListToSync.any { it.uuid == assessmentId }) {
                    dbPlanningStorageManager.removePlanningAssessment(it)
                } else {
                    dbPlanningStorageManager.addDeletePlanningAssessmentToSync(it)
                    sendSyncPlanningAssessments(false,null)
                }
            }
        }
    }

    override fun addUserDataSynchronizationStepsForFeature(
        synchroStepList: MutableList<BaseSynchronizationStep>?,
        listener: SynchronizationStepListener?,
        getDataAfterPost: Boolean
    ) {
        val isEnabled = userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.FOR_YOU)
        // The step is added only when the FOR_YOU flag is on, the pass asks for data after
        // posting, and a list was given; otherwise planning takes no part in that pass.
        if (isEnabled && getDataAfterPost && synchroStepList != null) {
            synchroStepList.add(PlanningAssessmentsSynchronizationStep(
                listener,
                networkService,
                dbPlanningStorageManager,
                getDataAfterPost
            ))
        }
    }

    /**
     * Clears locally stored planning data through the database manager only; no network call is
     * made.
     */
    override fun deleteStoredData() {
        dbPlanningStorageManager.deleteData()
    }
}
