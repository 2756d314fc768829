package com.jaldevan.balthazar.android.core.synchronization

import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseSynchronizationStep
import com.jaldevan.balthazar.android.core.synchronization.steps.ISynchronizationStep
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import timber.log.Timber
import kotlin.coroutines.resume

internal suspend fun runSynchronizationForSteps(parallelSteps: List<(SynchronizationStepListener) -> ISynchronizationStep>,
                                                finalSequentialSteps: List<(SynchronizationStepListener) -> ISynchronizationStep>) {

    // Run parallel steps
    if (parallelSteps.isNotEmpty()) {
        // Waits for every parallel step before any final step starts; steps never throw here, so
        // one failing step does not cancel the others.
        coroutineScope {
            val parallelJobs = parallelSteps.map { stepFunction ->
                async {
                    runSingleStep(stepFunction)
                }
            }
            parallelJobs.awaitAll()
        }
    }

    // Run final steps one by one
    finalSequentialSteps.forEach { stepFunction ->
        runSingleStep(stepFunction)
    }
}

/**
 * Start a step and never crash
 */
private suspend fun runSingleStep(stepFunction: (listener: SynchronizationStepListener) -> ISynchronizationStep) {
    // Suspends until the step reports completion or failure, or startStep throws; a step that
    // never calls its listener keeps this suspended until the caller is cancelled.
    return suspendCancellableCoroutine { continuation ->
        val listener = object : SynchronizationStepListener {
            override fun onSynchronizationStepCompleted(synchroStep: BaseSynchronizationStep) {
                // Saving runs in a new scope on IO, outside the caller's structured scope, so
                // cancelling the synchronization does not cancel an in-flight save.
                CoroutineScope(Dispatchers.IO).launch {
                    try {
                        try {
                            // Saves only when the step reports itself completed and allows saving
                            // afterwards.
                            if (synchroStep.isStepCompleted && synchroStep.canSaveStepAfterCompleted()) {
                                synchroStep.saveStep()
                            }
                        } catch (e: Exception) {
                            Timber.e("Save failed. ${e.message}")
                        }
                    } finally {
                        // Resumes whether or not the save succeeded or threw, so a failed save
                        // never leaves the caller suspended; the isActive check skips the resume
                        // once cancelled or already resumed.
                        if (continuation.isActive) continuation.resume(Unit)
                    }
                }
            }

            override fun onSynchronizationStepProgressChanged(stepProgressPercent: Int) {
                // progression for one step
            }

            override fun onSynchronizationStepFailed(error: Error) {
                Timber.e("Step failed ($error). Ignoring...")
                if (continuation.isActive) continuation.resume(Unit)
            }

        }

        try {
            // The step itself is started on the Main dispatcher.
            stepFunction.invoke(listener).startStep(CoroutineScope(Dispatchers.Main))
        } catch (e: Exception) {
            Timber.e("Crash on startStep. Ignoring...")
            if (continuation.isActive) continuation.resume(Unit)
        }
    }
}
