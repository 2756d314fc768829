package com.jaldevan.balthazar.android.core.synchronization.steps

import com.jaldevan.balthazar.android.core.synchronization.SynchronizationType
import kotlinx.coroutines.CoroutineScope

/**
 * ISynchronizationStep models a step of the synchronization process.
 *
 *
 * Concrete step defines its request, and its processing.
 */
interface ISynchronizationStep {

    /**
     * Returns the step ID
     *
     * @return String ID
     */
    fun getStepId(): String

    /**
     * A null value is allowed.
     */
    fun getType(): SynchronizationType?
    /**
     * Request method for this step.
     */
    fun startStep(coroutineScope: CoroutineScope?)

    /**
     * Saving/processing method for this step.
     */
    fun saveStep()
}
