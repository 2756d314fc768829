/*
 * Pushes the member's recommendation parameters to the backend through AdaptiveService and, when
 * fetchValuesFromBackendAfter is set, reads them back and keeps them for saveStep to store.
 * startStep runs inside the given coroutine scope and makes the sync call first. After that it
 * either dispatches completion at once or runs doGetDataFromBackend, which fetches and dispatches
 * its own result. Only the fetch path fills responseList, so without it saveStep writes nothing.
 */
package com.jaldevan.balthazar.android.adaptive.synchronization

import com.jaldevan.balthazar.android.adaptive.database.IDBAdaptiveV2Manager
import com.jaldevan.balthazar.android.adaptive.model.AdaptiveMemberRecommendationParameters
import com.jaldevan.balthazar.android.adaptive.service.adaptive.AdaptiveService
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationType
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseSynchronizationStep
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class AdaptiveMemberRecommendationParametersStep(
        listener: SynchronizationStepListener?,
        private val adaptiveService: AdaptiveService,
        private val database: IDBAdaptiveV2Manager,
        private val fetchValuesFromBackendAfter: Boolean) : BaseSynchronizationStep(listener) {

    override fun getType(): SynchronizationType = SynchronizationType.SYNCHRO_TYPE_MEMBER_DATA
    override fun getStepId(): String = "STEP_ADAPTIVE_MEMBER_RECOMMENDATION_PARAMETERS"
    private var responseList: List<AdaptiveMemberRecommendationParameters>? = null

    override fun startStep(coroutineScope: CoroutineScope?) {
        // With a null scope nothing is launched, so neither completion nor failure is dispatched.
        coroutineScope?.launch {
            initStepDebugInfo(null)

            val syncResult = adaptiveService.syncMemberRecommendationsParameters()

            when (syncResult) {
                is NetworkResult.Success -> {
                    // fetch the values back from the backend after the sync
                    if (fetchValuesFromBackendAfter) {
                        // On this path the sync call's response time is not reported; only the
                        // fetch's response time is.
                        doGetDataFromBackend()
                    } else {
                        onStepCallResponseReceived(syncResult.responseTime)
                        dispatchStepCompleted()
                    }
                }

                is NetworkResult.GenericError -> {
                    dispatchStepFailed(syncResult.error)
                }
            }
        }
    }

    private suspend fun doGetDataFromBackend() {
        when(val result = adaptiveService.fetchMemberRecommendationsParameters()) {
            is NetworkResult.Success -> {
                onStepCallResponseReceived(result.responseTime)
                // Nulls are dropped and a null body becomes an empty list, so [p, null] gives [p]
                // and null gives []; saveStep still stores the empty list.
                responseList = result.value?.filterNotNull() ?: listOf()
                dispatchStepCompleted()
            }
            is NetworkResult.GenericError -> {
                dispatchStepFailed(result.error)
            }
        }
    }

    override fun saveStep() {
        if (responseList != null) {
            database.storeMemberRecommendationParameters(responseList!!)
        }
    }

}
