/*
 * Fetches the adaptive next-steps chapter list from the adaptive network service and keeps it for
 * a later save into the adaptive database, gated by a feature flag. With the flag on, startStep
 * issues the request, and the success callback caches the list and signals completion. With the
 * flag off, it completes immediately without touching the network. saveStep writes whatever was
 * cached, and the step reports itself under the editorial synchronization type.
 */
package com.jaldevan.balthazar.android.adaptive.synchronization

import com.jaldevan.balthazar.android.adaptive.database.IDBAdaptiveManager
import com.jaldevan.balthazar.android.adaptive.network.IAdaptiveNetworkService
import com.jaldevan.balthazar.android.adaptive.network.entities.ApiAdaptiveChapter
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.network.NetworkCallback
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationType
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseSynchronizationStep
import com.jaldevan.balthazar.android.core.synchronization.steps.ISynchronizationStep
import kotlinx.coroutines.CoroutineScope
import timber.log.Timber

class AdaptiveNextStepsSynchronizationStep(listener: SynchronizationStepListener?,
                                           private val networkService: IAdaptiveNetworkService,
                                           private val databaseManager: IDBAdaptiveManager,
                                           private val isAdaptiveFeatureFlagEnabled: Boolean):
        BaseSynchronizationStep(listener), ISynchronizationStep {

    /**
     * Filled only by the success callback. It stays null when the flag is off or the request
     * fails, and it is not cleared after saving.
     */
    private var responseList: List<ApiAdaptiveChapter>? = null

    override fun getType(): SynchronizationType {
        return SynchronizationType.SYNCHRO_TYPE_EDITO
    }

    override fun startStep(coroutineScope: CoroutineScope?) {
        if (isAdaptiveFeatureFlagEnabled) {
            initStepDebugInfo()
            // Completion, failure and response-time reporting all come through this callback, so
            // the step ends only when the service calls one of its result methods.
            networkService.getAdaptiveNextSteps(object : NetworkCallback<List<ApiAdaptiveChapter>?> {
                override fun onSuccess(response: List<ApiAdaptiveChapter>?) {

                    // Null entries are dropped, while a null response stays null rather than
                    // becoming an empty list.
                    responseList = response?.filterNotNull()

                    dispatchStepCompleted()
                }

                override fun onError(error: Error) {
                    dispatchStepFailed(error)
                }

                override fun onResponseTimeAvailable(responseTime: Long) {
                    onStepCallResponseReceived(responseTime)
                }
            })

        } else {
            Timber.i("FEATURE FLAG: Adaptive is disabled, skip request...")
            dispatchStepCompleted()
        }

    }

    override fun saveStep() {
        // Passes the cached list as it is, including null when nothing was fetched.
        databaseManager.storeAdaptiveNextStepsList(responseList)
    }

    override fun getStepId(): String {
        return "STEP_ADAPTIVE_NEXT_STEPS"
    }
}
