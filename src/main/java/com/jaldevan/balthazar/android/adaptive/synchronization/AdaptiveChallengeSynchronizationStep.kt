/*
 * Fetches the adaptive challenge list through a callback-based network call and keeps it in memory
 * until saveStep writes it to the challenge database. startStep does not use the coroutine scope
 * it is given. The callback's success, error and response-time hooks report to the inherited step
 * dispatch methods. The list is held in responseList between the two calls, so saveStep writes
 * only after a successful response.
 */
package com.jaldevan.balthazar.android.adaptive.synchronization

import com.jaldevan.balthazar.android.adaptive.database.IDBChallengeManager
import com.jaldevan.balthazar.android.adaptive.model.challenge.Challenge
import com.jaldevan.balthazar.android.adaptive.network.IAdaptiveNetworkService
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.network.NetworkCallback
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationType
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseSynchronizationStep
import com.jaldevan.balthazar.android.core.synchronization.steps.ISynchronizationStep
import kotlinx.coroutines.CoroutineScope

class AdaptiveChallengeSynchronizationStep(
        listener: SynchronizationStepListener?,
        private val networkService: IAdaptiveNetworkService,
        private val databaseManager: IDBChallengeManager) : BaseSynchronizationStep(listener), ISynchronizationStep {

    override fun getStepId(): String = "STEP_CHALLENGES_V2"
    override fun getType(): SynchronizationType = SynchronizationType.SYNCHRO_TYPE_EDITO
    /**
     * Stays null until a success callback arrives with a non-null list, and it is not cleared
     * after saving.
     */
    private var responseList: List<Challenge>? = null

    override fun startStep(coroutineScope: CoroutineScope?) {
        initStepDebugInfo()
        networkService.getChallengeAdaptiveList(object: NetworkCallback<List<Challenge>?> {
            override fun onSuccess(response: List<Challenge>?) {
                this.let {
                    // Null entries are dropped, so [a, null, b] is kept as [a, b]; a null response
                    // leaves responseList null.
                    responseList = response?.filterNotNull()
                    dispatchStepCompleted()
                }
            }

            override fun onError(error: Error) {
                this.let {
                    dispatchStepFailed(error)
                }
            }

            override fun onResponseTimeAvailable(responseTime: Long) {
               this.let {
                   onStepCallResponseReceived(responseTime)
               }
            }
        })
    }

    override fun saveStep() {
        if (responseList != null) {
            databaseManager.storeAdaptiveChallenges(responseList!!)
        }
    }

}
