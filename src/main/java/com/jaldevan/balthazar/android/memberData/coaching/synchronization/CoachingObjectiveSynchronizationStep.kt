/*
 * Fetches the list of coaching objectives from the network during member-data synchronization and
 * holds it until saveStep writes it to storage. startStep reports completion or failure through
 * the base step's dispatch methods and forwards the response time. saveStep only has data to write
 * once the success callback has set the list.
 */
package com.jaldevan.balthazar.android.memberData.coaching.synchronization

import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.network.NetworkCallback
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.service.storage.files.IDBCoachingObjectivesManager
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationType
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseSynchronizationStep
import com.jaldevan.balthazar.android.core.synchronization.steps.ISynchronizationStep
import com.jaldevan.balthazar.android.memberData.coaching.model.CoachingObjective
import kotlinx.coroutines.CoroutineScope

class CoachingObjectiveSynchronizationStep(listener: SynchronizationStepListener?,
                                           private val networkManager: NetworkManager,
                                           private val storageManager: IDBCoachingObjectivesManager) : BaseSynchronizationStep(listener), ISynchronizationStep{

    /**
     * Set only by the success callback and null until then, so a saveStep before success stores
     * nothing.
     */
    private var coachingObjectiveList: List<CoachingObjective>? = null

    override fun getStepId(): String {
        return "STEP_COACHING_OBJECTIVES"
    }

    override fun getType(): SynchronizationType {
        return SynchronizationType.SYNCHRO_TYPE_MEMBER_DATA
    }

    override fun startStep(coroutineScope: CoroutineScope?) {
        initStepDebugInfo()

        networkManager.getCoachingObjectiveList(object : NetworkCallback<List<CoachingObjective>?>{
            override fun onSuccess(response: List<CoachingObjective>?) {
                // The list is only kept in memory here; it is persisted in saveStep.
                this@CoachingObjectiveSynchronizationStep.coachingObjectiveList = response
                this@CoachingObjectiveSynchronizationStep.dispatchStepCompleted()
            }

            override fun onError(error: Error) {
                this@CoachingObjectiveSynchronizationStep.dispatchStepFailed(error)
            }

            override fun onResponseTimeAvailable(responseTime: Long) {
                this@CoachingObjectiveSynchronizationStep.onStepCallResponseReceived(responseTime)
            }
        })
    }

    override fun saveStep() {
        coachingObjectiveList?.let {
            // An empty or null list is never passed to storage, so an empty server response does
            // not reach storeCoachingObjectiveList.
            if (it.isNotEmpty()) {
                storageManager.storeCoachingObjectiveList(it)
            }
        }
    }
}
