/*
 * Pushes locally pending planning assessments to the server, then optionally downloads the
 * server's list for a later save. startStep runs on the given coroutine scope and does nothing if
 * that scope is null. It sends "ADD" entries as one batch and then "DELETE" entries one by one. It
 * then fetches and finishes with dispatchStepCompleted. The first GenericError reports failure and
 * ends the run. saveStep writes what the fetch kept, so it is only useful after startStep has
 * completed.
 */
package com.jaldevan.balthazar.android.memberData.planning.synchronization

import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.network.safeApiCall
import com.jaldevan.balthazar.android.core.network.safeApiCallMapped
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationType
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseSynchronizationStep
import com.jaldevan.balthazar.android.core.synchronization.steps.ISynchronizationStep
import com.jaldevan.balthazar.android.memberData.planning.database.IDBPlanningManager
import com.jaldevan.balthazar.android.memberData.planning.model.PlanningAssessment
import com.jaldevan.balthazar.android.memberData.planning.network.PlanningNetworkService
import com.jaldevan.balthazar.android.memberData.planning.network.mappers.ApiPlanningAssessmentMapper

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * getPlanningAssessmentsAfterPost gates both the download in fetchPlanningAssessments and the
 * write in saveStep.
 */
class PlanningAssessmentsSynchronizationStep(listener: SynchronizationStepListener?,
                                             val networkService: PlanningNetworkService,
                                             private val storageManager: IDBPlanningManager,
                                             private val getPlanningAssessmentsAfterPost: Boolean) : BaseSynchronizationStep(listener), ISynchronizationStep {

    /**
     * Stays null when the flag is off or the fetch did not succeed, so saveStep then stores
     * nothing.
     */
    private var resultData: List<PlanningAssessment>? = null

    override fun getStepId(): String {
        return "STEP_PLANNING_EVALUATIONS"
    }

    override fun getType(): SynchronizationType {
        return SynchronizationType.SYNCHRO_TYPE_MEMBER_DATA
    }

    override fun startStep(coroutineScope: CoroutineScope?) {
        coroutineScope?.launch {
            val addList = storageManager.getPlanningAssessmentsToSynchronize("ADD")
            // An empty list skips the network call entirely.
            if (addList.isNotEmpty()) {
                val addResult = safeApiCall(Dispatchers.IO) {
                    networkService.setPlanningAssessments(addList)
                }
                when (addResult) {
                    is NetworkResult.Success -> {
                        // Clearing the ADD marker only after success keeps these entries from
                        // being resent on the next run.
                        storageManager.removeToSyncTypeInPlanningAssessment("ADD")
                    }
                    is NetworkResult.GenericError -> {
                        dispatchStepFailed(addResult.error)
                        // Leaving here skips the deletes, the fetch and the completion callback.
                        return@launch
                    }
                }
            }
            val deleteList = storageManager.getPlanningAssessmentsToSynchronize("DELETE")
            // Deletes go one request per item; if the third of five fails, the first two are
            // already gone locally and the rest stay marked for a later run.
            deleteList.forEach { deleteAssessment ->
                val deleteResult = safeApiCall(Dispatchers.IO) {
                    networkService.removePlanningAssessment(deleteAssessment)
                }
                when (deleteResult) {
                    is NetworkResult.Success -> {
                        // The local row is removed only once the server has confirmed the delete.
                        storageManager.removePlanningAssessment(deleteAssessment.uuid)
                    }
                    is NetworkResult.GenericError -> {
                        dispatchStepFailed(deleteResult.error)
                        return@launch
                    }
                }
            }
            // Fetching after both pushes lets the downloaded list reflect the additions and
            // deletions just sent.
            fetchPlanningAssessments()
            dispatchStepCompleted()
        }
    }

    override fun saveStep() {
        val data = resultData
        // A null here means no successful fetch happened, and existing local data is left
        // untouched.
        if (data != null && getPlanningAssessmentsAfterPost) {
            storageManager.storePlanningAssessments(data ?: listOf())
        }
    }

    private suspend fun fetchPlanningAssessments() {
        if (!getPlanningAssessmentsAfterPost) {
            return
        }
        val getResult = safeApiCallMapped(ListMapper(ApiPlanningAssessmentMapper()), Dispatchers.IO) {
            networkService.getPlanningAssessments()
        }
        when (getResult) {
            is NetworkResult.Success -> {
                // Null entries from the mapped list are dropped before storing.
                resultData = getResult.value?.filterNotNull()
            }
            else -> {}
        }
    }
}
