/*
 * Runs a non-blocking synchronization step that refreshes the logged user's data through the
 * profiling service. startStep launches the refresh in the given scope. On success it records the
 * response time, then dispatches completion. On error it passes the service error to
 * dispatchStepFailed. The session manager is held but not used by the code shown.
 */
package com.jaldevan.balthazar.user.synchronization

import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationType
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseSynchronizationStep
import com.jaldevan.balthazar.android.core.synchronization.steps.ISynchronizationStep
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import com.jaldevan.balthazar.user.service.IProfilingService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class UserMySelfSynchronizationStep(
    listener: SynchronizationStepListener?,
    private val profilingService: IProfilingService,
    private val userSessionManager: UserSessionManager
) : BaseSynchronizationStep(listener), ISynchronizationStep {

    override fun getStepId(): String {
        return STEP_ID
    }

    override fun getType(): SynchronizationType {
        return SynchronizationType.SYNCHRO_TYPE_MEMBER_DATA
    }

    override fun getStepPriority(): Int {
        // This is one less than the value of 100 returned by the profiling check step.
        return 99
    }

    override fun isBlockingStep(): Boolean {
        return false
    }

    override fun isStepWithSave(): Boolean {
        return false
    }

    override fun saveStep() {
        // Do nothing
    }

    override fun startStep(coroutineScope: CoroutineScope?) {
        coroutineScope?.launch {
            // Called before the network call, so debug information for the step is set up before a
            // response time is recorded.
            initStepDebugInfo()
            when (val profileResult = profilingService.refreshUserData()) {
                is NetworkResult.Success -> {
                    // The response time is reported before completion is dispatched, so it is
                    // recorded when the listener is notified.
                    onStepCallResponseReceived(profileResult.responseTime)
                    dispatchStepCompleted()
                }
                is NetworkResult.GenericError -> {
                    // No local handling happens here; the error from refreshUserData is forwarded
                    // as-is.
                    dispatchStepFailed(profileResult.error)
                }
            }
        }
    }

    companion object {
        private const val STEP_ID = "STEP_MYSELF"
    }

}
