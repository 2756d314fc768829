/*
 * Synchronizes member adaptive values in two phases. Pending local values are posted to the
 * adaptive network service first. Only after that post succeeds, or when nothing is pending, are
 * the member's values optionally fetched back. The fetched list is cached and written to the
 * adaptive database by saveStep. A failed post, or an exception thrown while reading or sending
 * pending values, fails the step and skips the fetch.
 */
package com.jaldevan.balthazar.android.adaptive.synchronization

import com.jaldevan.balthazar.android.adaptive.database.IDBAdaptiveManager
import com.jaldevan.balthazar.android.adaptive.model.MemberAdaptiveValue
import com.jaldevan.balthazar.android.adaptive.network.IAdaptiveNetworkService
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.network.NetworkCallback
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationType
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseSynchronizationStep
import kotlinx.coroutines.CoroutineScope
import timber.log.Timber

class MemberAdaptiveValuesSynchronizationStep(listener: SynchronizationStepListener?,
                                              private val networkService: IAdaptiveNetworkService,
                                              private val database: IDBAdaptiveManager,
                                              private val fetchValuesFromBackendAfter: Boolean):
        BaseSynchronizationStep(listener) {

    /**
     * Set only by the fetch. It is not filtered for null entries and is not cleared by saveStep.
     */
    private var responseList: List<MemberAdaptiveValue>? = null

    override fun startStep(coroutineScope: CoroutineScope?) {
        try {
            // Reading the pending values sits inside the try, so an exception here fails the step
            // with a null error.
            val valuesToSync = database.getMemberAdaptiveValueListToSync()

            if (valuesToSync.isEmpty()) {
                fetchMemberAdaptiveValues()

            } else {
                networkService.postMemberAdaptiveValuesList(valuesToSync, object : NetworkCallback<Void?> {
                    override fun onSuccess(response: Void?) {
                        // Pending values are marked synced only after the post succeeds and before
                        // the fetch starts. On a post error they stay unmarked.
                        database.onMemberAdaptiveValueListSynced(valuesToSync)
                        fetchMemberAdaptiveValues()
                    }

                    override fun onError(error: Error) {
                        Timber.e("Could not send pending MemberAdaptiveValues ! Do not GET /memberAdaptiveValues")
                        dispatchStepFailed(error)
                    }
                })
            }

        } catch (e: Exception) {
            Timber.e("Could not send pending MemberAdaptiveValues ! Do not GET /memberAdaptiveValues")
            dispatchStepFailed(null)
        }

    }

    private fun fetchMemberAdaptiveValues() {
       // When fetching is disabled, the step completes right away and responseList stays null, so
       // saveStep stores nothing.
       if (fetchValuesFromBackendAfter) {
           // Debug info is started only for the fetch request, not for the post.
           initStepDebugInfo()
           networkService.getMemberAdaptiveValues(object : NetworkCallback<List<MemberAdaptiveValue>?> {
               override fun onSuccess(response: List<MemberAdaptiveValue>?) {

                   responseList = response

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
           dispatchStepCompleted()
       }

    }

    override fun getType(): SynchronizationType {
        // This step is classed as member data, while the other adaptive steps use the editorial
        // type.
        return SynchronizationType.SYNCHRO_TYPE_MEMBER_DATA
    }

    override fun saveStep() {
        responseList?.let {
            database.storeMemberAdaptiveValues(it)
        }
    }

    override fun getStepId(): String {
        return "STEP_MEMBER_ADAPTIVE_VALUES"
    }
}
