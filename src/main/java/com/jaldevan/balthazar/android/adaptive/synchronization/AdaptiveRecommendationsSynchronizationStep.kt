/*
 * Fetches adaptive items with their recommendations through AdaptiveService inside the given
 * coroutine scope and hands them to the database in saveStep. When the feature flag is off,
 * startStep completes at once without a request and leaves responseList null. saveStep passes
 * responseList to the database whatever its value and then resets it, so a fetched list is passed
 * to the database only once.
 */
package com.jaldevan.balthazar.android.adaptive.synchronization

import com.jaldevan.balthazar.android.adaptive.database.IDBAdaptiveV2Manager
import com.jaldevan.balthazar.android.adaptive.network.entities.ApiAdaptiveItemWithRecommendations
import com.jaldevan.balthazar.android.adaptive.service.adaptive.AdaptiveService
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationType
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseSynchronizationStep
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import timber.log.Timber

class AdaptiveRecommendationsSynchronizationStep(listener: SynchronizationStepListener?,
                                                 private val adaptiveService: AdaptiveService,
                                                 private val database: IDBAdaptiveV2Manager,
                                                 private val isAdaptiveFeatureFlagEnabled: Boolean
) : BaseSynchronizationStep(listener) {

    override fun getType(): SynchronizationType = SynchronizationType.SYNCHRO_TYPE_EDITO
    override fun getStepId(): String = "STEP_ADAPTIVE_RECOMMENDATIONS"

    private var responseList: List<ApiAdaptiveItemWithRecommendations>? = null

    override fun startStep(coroutineScope: CoroutineScope?) {
        if (isAdaptiveFeatureFlagEnabled) {
            // A null scope means no request runs and no result is dispatched.
            coroutineScope?.launch {
                initStepDebugInfo(null)
                val res = adaptiveService.fetchAdaptiveItemsWithRecommendations()

                when(res) {
                    is NetworkResult.GenericError -> dispatchStepFailed(res.error)
                    is NetworkResult.Success -> {
                        onStepCallResponseReceived(res.responseTime)
                        // The value is kept as returned, with no null filtering, and may itself be
                        // null.
                        responseList = res.value
                        dispatchStepCompleted()
                    }
                }
            }
        } else {
            Timber.i("FEATURE FLAG: Adaptive is disabled, skip request...")
            dispatchStepCompleted()
        }

    }

    override fun saveStep() {
        // This receives null after a skipped run or a repeated save, since the field is reset on
        // every save.
        database.storeAdaptiveRecommendations(responseList)
        responseList = null
    }

}
