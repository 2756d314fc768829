/*
 * Runs a blocking member-data synchronization step in two phases. It first starts a nested
 * ProgressionsV2ToSynchronizeStep to post pending local progressions, and only after that nested
 * step reports completion does it optionally fetch the progression list from the network. A
 * fetched list is kept in responseList until saveStep hands it to progressionsV2Service. Both the
 * fetch and the save depend on getProgressionsAfterPost and on the remote force-offline check.
 * When force-offline is on, startStep completes at once and saveStep does nothing.
 */
package com.jaldevan.balthazar.android.progressionsV2.synchronization

import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.network.NetworkCallback
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationType
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseSynchronizationStep
import com.jaldevan.balthazar.android.progressionsV2.model.ProgressionV2
import com.jaldevan.balthazar.android.progressionsV2.service.ProgressionsV2Service
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import kotlinx.coroutines.CoroutineScope
import timber.log.Timber

/**
 * Step to synchronize user progressionsV2, it extends [BaseSynchronizationStep].
 */
class ProgressionV2SynchronizationStep(listener: SynchronizationStepListener,
                                       private val networkManager: NetworkManager,
                                       private val progressionsV2Service: ProgressionsV2Service,
                                       private val userSessionManager: UserSessionManager,
                                       private val getProgressionsAfterPost: Boolean):
BaseSynchronizationStep(listener) {

    /**
     * Set only by a successful fetch; it stays null when fetching is skipped or the response is
     * null, and saveStep passes it on as it is.
     */
    private var responseList: List<ProgressionV2>? = null

    override fun getStepId(): String {
        return STEP_SYNCHRONIZATION_ID
    }

    override fun getType(): SynchronizationType {
        return SynchronizationType.SYNCHRO_TYPE_MEMBER_DATA
    }

    /**
     * The same coroutineScope, possibly null, is forwarded to the nested post step, which runs
     * first.
     */
    override fun startStep(coroutineScope: CoroutineScope?) {
        if (isStepDisabledByRemoteConfiguration()) {
            Timber.w("forceOfflineProgressions = true on /profile, ignore this step and continue synchronization")
            dispatchStepCompleted()
            return
        }

        // First, send all pending local progressions
        val progressionsToSync = ProgressionsV2ToSynchronizeStep(object : SynchronizationStepListener{
            // Progress from the nested post step is not forwarded, so this step reports no
            // intermediate progress while posting.
            override fun onSynchronizationStepProgressChanged(stepProgressPercent: Int) {
                // Do nothing
            }

            // Chaining through this callback guarantees that the GET never starts before the
            // pending progressions have been posted.
            override fun onSynchronizationStepCompleted(synchroStep: BaseSynchronizationStep) {
                // Then get progressions if needed
                fetchProgressionsV2List()
            }

            // A failed post stops the step here; the error is reported as this step's own failure
            // and no GET is made.
            override fun onSynchronizationStepFailed(error: Error) {
                Timber.e("Could not send pending Progressions ! Do not GET /progressionsV2")
                dispatchStepFailed(error)
            }

        }, progressionsV2Service, userSessionManager)

        // The nested step is started directly rather than queued with the synchronization engine,
        // so the listener above is its only link back to this step.
        progressionsToSync.startStep(coroutineScope)
    }

    private fun fetchProgressionsV2List() {
        if (getProgressionsAfterPost) {
            // Debug info is initialised before the request so that the response time reported
            // through onResponseTimeAvailable can be recorded against this step.
            initStepDebugInfo()
            networkManager.getProgressionV2List(object : NetworkCallback<List<ProgressionV2>?> {
                override fun onSuccess(response: List<ProgressionV2>?) {
                    // Null entries are dropped, so a response of [a, null, b] is stored as [a, b];
                    // a null response leaves responseList null.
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
        }
        else {
            // With getProgressionsAfterPost false, the step completes right after the post and
            // saveStep later skips the service call.
            dispatchStepCompleted()
        }
    }

    override fun saveStep() {
        if (!isStepDisabledByRemoteConfiguration()) {
            // Saving is done only when fetching was enabled, so the service never receives a list
            // for a run that skipped the GET.
            if (getProgressionsAfterPost) progressionsV2Service.onProgressionsListFetched(responseList)
        }
    }

    override fun isStepDisabledByRemoteConfiguration(): Boolean {
        val remoteConfiguration = userSessionManager.isForceOfflineProgressionsEnabled()
        return remoteConfiguration
    }

    override fun getStepPriority(): Int {
        return STEP_SYNCHRONIZATION_PRIORITY
    }

    /**
     * This step is marked as blocking the synchronization.
     */
    override fun isBlockingStep(): Boolean {
        return true
    }

    companion object {
        private const val STEP_SYNCHRONIZATION_ID = "STEP_PROGRESSIONS_V2"
        /**
         * This is the priority value passed to the synchronization engine through getStepPriority.
         */
        private const val STEP_SYNCHRONIZATION_PRIORITY = 75
    }
}
