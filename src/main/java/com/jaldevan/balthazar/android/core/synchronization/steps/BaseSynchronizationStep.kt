/*
 * Base for one synchronization step. It holds the listener and the completion and save flags,
 * forwards progress, completion and failure to the listener, and records timing in an optional
 * debug-info object. Failure handling depends on isBlockingStep: a blocking step reports the
 * failure, while a non-blocking step is flagged and reported as completed, so the synchronization
 * continues. Timing calls record nothing until initStepDebugInfo has run, and the save and end
 * marks are passed on to sub-steps.
 */
package com.jaldevan.balthazar.android.core.synchronization.steps

import android.util.Log
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.synchronization.BaseSynchronizationService
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import timber.log.Timber

/**
 * The listener is nullable and mutable. With a null listener the step still updates its own flags
 * but notifies no one.
 */
abstract class BaseSynchronizationStep(var listener: SynchronizationStepListener?) : ISynchronizationStep {

    /**
     * Null until initStepDebugInfo runs. Every timing setter below is a no-op before then.
     */
    private var stepDebugInfo:SynchronizationStepDebugInfo? = null
    open fun getStepPriority(): Int = 50
    open fun isBlockingStep(): Boolean = false
    var isStepResultSaved = false
    var isStepCompleted = false
    open fun isStepDisabledByRemoteConfiguration(): Boolean = false
    open fun isStepWithSave(): Boolean = true
    /**
     * Set true only by dispatchStepFailed on a non-blocking step and never reset here.
     */
    var nonBlockingStepRequestFailed = false

    open fun needMediasAllExceptContent(): Boolean {
        return false
    }

    fun dispatchProgressChanged(stepProgressPercent: Int) {
        if (listener != null) {
            listener!!.onSynchronizationStepProgressChanged(stepProgressPercent)
        }
    }

    /**
     * isStepCompleted is set before the listener is notified, so the listener already sees the
     * step as completed.
     */
    open fun dispatchStepCompleted() {
        isStepCompleted = true
        if (listener != null) {
            listener!!.onSynchronizationStepCompleted(this)
        }
    }

    /**
     * Example: a non-blocking step fails, so a warning is logged, the flag is set, and the
     * listener gets onSynchronizationStepCompleted instead of a failure. The error is dropped.
     */
    open fun dispatchStepFailed(error: Error?) {
        if (isBlockingStep()) {
            if (listener != null) {
                listener!!.onSynchronizationStepFailed(error)
            }
        } else {
            Timber.w("Step ${this.getStepId()} failed, but this is not a blocking step, continue synchronization...")
            nonBlockingStepRequestFailed = true
            dispatchStepCompleted()
        }
    }

    /**
     * Writes only when VERBOSE is set. The tag goes into the message under a fixed log tag.
     */
    protected open fun log(tag: String, message: String) {
        if (BaseSynchronizationService.VERBOSE) {
            Log.v("SynchronizationManager", "$tag: $message")
        }
    }

    open fun getSubSteps(): List<BaseSynchronizationStep> {
        return emptyList()
    }

    open fun canSaveStepAfterCompleted():Boolean {
        return true
    }

    fun getStepDebuggingInfo(): SynchronizationStepDebugInfo? {
        return stepDebugInfo
    }

    /**
     * Replaces any earlier debug info, so all timings restart from the current time.
     */
    fun initStepDebugInfo(forLibraryBookId: String? = null) {
        stepDebugInfo = SynchronizationStepDebugInfo(getStepId(), forLibraryBookId, stepStartedAt = System.currentTimeMillis())
    }

    fun onStepCallResponseReceived(responseTime: Long) {
        stepDebugInfo?.stepResponseTime = responseTime
    }

    /**
     * Recurses into sub-steps. Each one records only if its own debug info was initialised.
     */
    fun onSaveStepStarted() {
        stepDebugInfo?.stepSaveStartedAt = System.currentTimeMillis()
        getSubSteps().forEach { subStep ->
            subStep.onSaveStepStarted()
        }
    }

    /**
     * Recurses like onSaveStepStarted, marking the end time on each sub-step that has debug info.
     */
    fun onStepEnded() {
        stepDebugInfo?.stepEndedAt = System.currentTimeMillis()
        getSubSteps().forEach { subStep ->
            subStep.onStepEnded()
        }
    }

}
