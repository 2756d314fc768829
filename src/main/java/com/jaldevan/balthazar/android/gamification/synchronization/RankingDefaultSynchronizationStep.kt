/*
 * Fetches the ranking for the "default" key as a member-data synchronization step, gated by a
 * feature flag given at construction. With the flag on, startStep launches the request in the
 * given scope. A success is kept, its response time is reported and completion is dispatched,
 * while a generic error dispatches failure. With the flag off, the step completes at once without
 * a request. saveStep then writes whatever result is held to the ranking storage.
 */
package com.jaldevan.balthazar.android.gamification.synchronization

import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationType
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseSynchronizationStep
import com.jaldevan.balthazar.android.core.synchronization.steps.ISynchronizationStep
import com.jaldevan.balthazar.android.gamification.database.IDBRankingManager
import com.jaldevan.balthazar.android.gamification.network.entities.ApiRankingData
import com.jaldevan.balthazar.android.gamification.service.IRankingService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import timber.log.Timber

class RankingDefaultSynchronizationStep(
    listener: SynchronizationStepListener?,
    private val rankingService: IRankingService,
    private val storageManager: IDBRankingManager,
    private val isMemberRankingFeatureFlagEnabled: Boolean
) : BaseSynchronizationStep(listener), ISynchronizationStep {

    /**
     * Stays null when the flag is off or no success arrived, and saveStep writes that null as it
     * is.
     */
    private var rankingData: ApiRankingData? = null

    override fun getStepId(): String = "STEP_RANKING_DEFAULT"

    override fun getType(): SynchronizationType = SynchronizationType.SYNCHRO_TYPE_MEMBER_DATA

    override fun startStep(coroutineScope: CoroutineScope?) {
        if (isMemberRankingFeatureFlagEnabled) {
            // As in the other steps, a null scope means no request is made and nothing is
            // dispatched.
            coroutineScope?.launch {
                initStepDebugInfo()
                val result = rankingService.fetchRanking("default", true, null)
                when (result) {
                    is NetworkResult.Success -> {
                        rankingData = result.value
                        onStepCallResponseReceived(result.responseTime)
                        dispatchStepCompleted()
                    }
                    is NetworkResult.GenericError -> dispatchStepFailed(result.error)
                }
            }
        } else {
            Timber.i("FEATURE : memberRanking is disabled, skip request...")
            // Reported as completed rather than failed, so the step counts as done even though
            // nothing was fetched or stored.
            dispatchStepCompleted()
        }
    }

    override fun saveStep() {
        storageManager.writeRankingData(rankingData)
    }

}
