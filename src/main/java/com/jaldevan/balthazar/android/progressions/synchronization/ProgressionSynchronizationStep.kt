/*
 * Runs the member-data synchronization step for progressions. It first posts locally pending V1
 * progressions and removes each successfully posted batch from storage. Only when every batch
 * succeeds does it start the V2 step, registering itself as that step's listener. V2's completion
 * or failure is then relayed as this step's own. If remote configuration disables the step, it
 * completes at once without posting or running V2.
 */
package com.jaldevan.balthazar.android.progressions.synchronization

import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.storage.IDBProgressionsV1Manager
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationType
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseSynchronizationStep
import com.jaldevan.balthazar.android.progressions.model.Progression
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import kotlinx.coroutines.CoroutineScope
import timber.log.Timber

/**
 * Implements SynchronizationStepListener so it can receive results from the V2 sub-step it starts.
 */
class ProgressionSynchronizationStep(
        listener: SynchronizationStepListener?,
        private val networkManager: NetworkManager,
        private val storageManager: IDBProgressionsV1Manager,
        val userSessionManager: UserSessionManager,
        private val getProgressionsAfterPost: Boolean,
        private val progressionsV2SynchroStep: BaseSynchronizationStep
) : BaseSynchronizationStep(listener), SynchronizationStepListener {

    /**
     * Holds the scope passed to startStep so that the V2 step, which may start later from a
     * network callback, runs in the same scope. Null until startStep is called or when it is given
     * null.
     */
    private var coroutineScope: CoroutineScope? = null

    override fun getStepId(): String {
        return "STEP_PROGRESSIONS"
    }

    override fun getType(): SynchronizationType {
        return SynchronizationType.SYNCHRO_TYPE_MEMBER_DATA
    }

    /**
     * The V2 step is both declared as a sub-step and started directly by this step.
     */
    override fun getSubSteps(): List<BaseSynchronizationStep> {
        return listOf(progressionsV2SynchroStep)
    }

    override fun getStepPriority(): Int {
        return 99
    }

    override fun startStep(coroutineScope: CoroutineScope?) {
        this.coroutineScope = coroutineScope

        // When disabled, neither the V1 post nor the V2 step runs.
        if (isStepDisabledByRemoteConfiguration()) {
            Timber.w("forceOfflineProgression = true on /profile, ignore this step and continue synchronization")
            dispatchStepCompleted()
        } else {
            // A null pending list from storage is treated as empty, and null entries are dropped
            // before posting.
            val progressionToSynchronizeList = storageManager.progressionToSynchronizeList?.filterNotNull() ?: listOf()
            if (progressionToSynchronizeList.isNotEmpty()) {
                // A new callback object is created on each run, so the error flags never carry
                // over between synchronizations.
                networkManager.postProgressionV1List(progressionToSynchronizeList, object : MultiProgressionCallback {
                    private var hasBatchError = false
                    private var batchError: Error? = null
                    override fun onProgressionBatchSuccess(progressionList: List<Progression?>?) {
                        // Only progressions from successful batches are deleted. Those from failed
                        // batches stay stored and are read again the next time startStep runs.
                        progressionList?.filterNotNull()?.also {
                            storageManager.deleteProgressionToSynchronize(it)
                        }
                    }

                    override fun onProgressionBatchError(progressionList: List<Progression?>?, error: Error?) {
                        // A failed batch is recorded and reported once, after all batches are
                        // processed, instead of going on to V2.
                        hasBatchError = true
                        // When several batches fail, each one overwrites the error, so the last
                        // failure is the one reported.
                        batchError = error
                    }

                    override fun onAllProgressionsProcessed() {
                        if (hasBatchError) {
                            // Any failed batch fails the whole step, and V2 is not started.
                            dispatchStepFailed(batchError)
                        } else {
                            onPostProgressionsV1Completed()
                        }
                    }
                })
            } else {
                // With nothing pending, the step moves straight to V2.
                onPostProgressionsV1Completed()
            }
        }
    }

    private fun onPostProgressionsV1Completed() {
        // The listener must be set before startStep. This ensures V2's completion and failure
        // reach this step and are forwarded.
        progressionsV2SynchroStep.listener = this
        progressionsV2SynchroStep.startStep(coroutineScope)
    }

    /**
     * V2 progress is not forwarded, so listeners see no intermediate progress from this step.
     */
    override fun onSynchronizationStepProgressChanged(stepProgressPercent: Int) {
        //ignore
    }

    /**
     * Saving is delegated entirely to the V2 step.
     */
    override fun saveStep() {
        progressionsV2SynchroStep.saveStep()
    }

    override fun isStepDisabledByRemoteConfiguration(): Boolean {
        // This is the same flag startStep checks before doing any work.
        return userSessionManager.isForceOfflineProgressionsEnabled()
    }

    override fun onSynchronizationStepCompleted(synchroStep: BaseSynchronizationStep) {
        // Reached when the V2 step completes. The step argument is ignored, and this step reports
        // its own completion.
        dispatchStepCompleted()
    }

    override fun onSynchronizationStepFailed(error: Error?) {
        // A V2 failure is passed upward unchanged.
        dispatchStepFailed(error)
    }
}
