/*
 * Synchronization step that loads the member's battle list in two phases. startStep fetches the
 * list from BattleService without storing it, holds it in responseList and signals completion or
 * failure. saveStep later writes the held list and clears the field, so it must run after a
 * completed startStep.
 */
package com.jaldevan.balthazar.android.friends.synchronization

import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationType
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseSynchronizationStep
import com.jaldevan.balthazar.android.core.synchronization.steps.ISynchronizationStep
import com.jaldevan.balthazar.android.friends.model.Battle
import com.jaldevan.balthazar.android.friends.service.BattleService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class BattlesSynchronizationStep constructor(listener: SynchronizationStepListener?, private val battleService: BattleService): BaseSynchronizationStep(listener), ISynchronizationStep {

    private var responseList: List<Battle>? = null

    override fun getStepId(): String {
        return "STEP_BATTLES"
    }

    override fun getType(): SynchronizationType {
        return SynchronizationType.SYNCHRO_TYPE_MEMBER_DATA
    }

    override fun startStep(coroutineScope: CoroutineScope?) {
        // With a null scope nothing is launched, so neither completion nor failure is dispatched.
        // Passing true keeps fetchBattleList from storing, which leaves the write to saveStep.
        coroutineScope?.launch {
            initStepDebugInfo()
            val callResult = battleService.fetchBattleList(true)
            if (callResult is NetworkResult.Success) {
                onStepCallResponseReceived(callResult.responseTime)
                this@BattlesSynchronizationStep.responseList = callResult.value
                this@BattlesSynchronizationStep.dispatchStepCompleted()
            } else if (callResult is NetworkResult.GenericError) {
                dispatchStepFailed(callResult.error)
            }
        }
    }

    override fun saveStep() {
        // If no successful response is held, an empty list is passed; because the field is
        // cleared, a second save also passes an empty list.
        battleService.storeBattleList(responseList ?: listOf())
        responseList = null
    }
}
