/*
 * Posts pending local progressions to the server by calling
 * progressionsV2Service.syncPendingProgressions and turning its success and error callbacks into
 * step completion and failure. The step has no save phase and completes at once when the remote
 * force-offline option is enabled. Its listener may be null, and ProgressionV2SynchronizationStep
 * supplies one to chain its fetch after this post.
 */
package com.jaldevan.balthazar.android.progressionsV2.synchronization

import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationType
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseSynchronizationStep
import com.jaldevan.balthazar.android.progressionsV2.service.ProgressionsV2Service
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import kotlinx.coroutines.CoroutineScope
import timber.log.Timber

/**
 * Step to synchronize user progressionsV2, it extends [BaseSynchronizationStep].
 */
class ProgressionsV2ToSynchronizeStep(listener: SynchronizationStepListener?,
                                      private val progressionsV2Service: ProgressionsV2Service,
                                      private val userSessionManager: UserSessionManager):
BaseSynchronizationStep(listener) {

    /**
     * Returning false marks this step as having no save phase, which matches the empty saveStep:
     * the outcome is only signalled through the listener.
     */
    override fun isStepWithSave(): Boolean {
        return false
    }

    override fun getStepId(): String {
        return STEP_SYNCHRONIZATION_ID
    }

    override fun getType(): SynchronizationType {
        return SynchronizationType.SYNCHRO_TYPE_MEMBER_DATA
    }

    override fun startStep(coroutineScope: CoroutineScope?) {
        if (isStepDisabledByRemoteConfiguration()) {
            Timber.w("forceOfflineProgressions = true on /profile, ignore this step and continue synchronization")
            dispatchStepCompleted()
            return
        }

        // Post progressions to server
        progressionsV2Service.syncPendingProgressions({
            // The first lambda is the success callback and the second receives the error.
            dispatchStepCompleted()
        }, {error ->
            dispatchStepFailed(error)
        })
    }

    override fun saveStep() {
        // Nothing
    }

    override fun isStepDisabledByRemoteConfiguration(): Boolean {
        val remoteConfiguration = userSessionManager.isForceOfflineProgressionsEnabled()
        return remoteConfiguration
    }

    companion object {
        /**
         * This id differs from the parent's "STEP_PROGRESSIONS_V2", so the two steps have separate
         * identifiers.
         */
        private const val STEP_SYNCHRONIZATION_ID = "STEP_PROGRESSIONS_V2_POST"
    }
}
