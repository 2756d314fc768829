/*
 * Runs the referral part of a member-data synchronization. startStep fetches referral data in the
 * given coroutine scope and keeps a successful result in memory. It then reports completion or
 * failure through the base step. saveStep later writes the kept result to the referral database,
 * so it writes null if no fetch has succeeded yet.
 */
package com.jaldevan.balthazar.android.referral.synchronization

import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationType
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseSynchronizationStep
import com.jaldevan.balthazar.android.core.synchronization.steps.ISynchronizationStep
import com.jaldevan.balthazar.android.referral.database.IDBReferralManager
import com.jaldevan.balthazar.android.referral.model.ReferralData
import com.jaldevan.balthazar.android.referral.service.ReferralService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ReferralSynchronizationStep(
    listener: SynchronizationStepListener?,
    private val referralService: ReferralService,
    private val storageManager: IDBReferralManager
) : BaseSynchronizationStep(listener), ISynchronizationStep {

    override fun getStepId() = "STEP_REFERRAL"

    override fun getType(): SynchronizationType = SynchronizationType.SYNCHRO_TYPE_MEMBER_DATA

    override fun startStep(coroutineScope: CoroutineScope?) {
        // A null scope launches nothing, so neither completion nor failure is ever dispatched.
        coroutineScope?.launch {
            initStepDebugInfo()

            val networkResult: NetworkResult<ReferralData?> = referralService.fetchReferralData(true)

            when (networkResult) {
                is NetworkResult.Success -> {
                    // Kept before dispatching completion so that saveStep can read it once the
                    // step is reported done.
                    resultData = networkResult.value
                    onStepCallResponseReceived(networkResult.responseTime)
                    dispatchStepCompleted()
                }
                is NetworkResult.GenericError -> {
                    // A failed fetch leaves resultData unchanged.
                    dispatchStepFailed(networkResult.error)
                }
            }
        }
    }

    private var resultData: ReferralData? = null

    override fun saveStep() {
        storageManager.storeReferralData(resultData)
    }
}
