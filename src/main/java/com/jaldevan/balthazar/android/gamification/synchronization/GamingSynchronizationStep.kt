/*
 * Fetches gaming data as one member-data synchronization step and holds it in memory until the
 * step is saved. startStep launches the fetch in the given coroutine scope. On success it keeps
 * the value, reports the response time and then dispatches completion; a generic error dispatches
 * failure with that error. saveStep is then expected to hand the held value to the storage
 * manager.
 */
package com.jaldevan.balthazar.android.gamification.synchronization

import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationType
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseSynchronizationStep
import com.jaldevan.balthazar.android.core.synchronization.steps.ISynchronizationStep
import com.jaldevan.balthazar.android.gamification.database.IDBGamingManager
import com.jaldevan.balthazar.android.gamification.model.GamingData
import com.jaldevan.balthazar.android.gamification.service.IGamingService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class GamingSynchronizationStep(
    listener: SynchronizationStepListener?,
    private val gamingService: IGamingService,
    private val storageManager: IDBGamingManager
) : BaseSynchronizationStep(listener), ISynchronizationStep {


    /**
     * Stays null until a successful fetch, and saveStep passes it unchanged, so saving before
     * success hands null to the storage manager.
     */
    private var resultData: GamingData? = null

    override fun getStepId(): String = "STEP_GAMING"

    override fun getType(): SynchronizationType = SynchronizationType.SYNCHRO_TYPE_MEMBER_DATA

    override fun startStep(coroutineScope: CoroutineScope?) {
        // With a null scope nothing is launched, and neither completion nor failure is dispatched.
        coroutineScope?.launch {
            initStepDebugInfo()
            val result = gamingService.fetchGamingData(true, false, true, true)
            when (result) {
                is NetworkResult.Success -> {
                    resultData = result.value
                    onStepCallResponseReceived(result.responseTime)
                    dispatchStepCompleted()
                }
                is NetworkResult.GenericError -> dispatchStepFailed(result.error)
            }
        }
    }

    override fun saveStep() {
        storageManager.storeGamingData(resultData, false)
    }

}
