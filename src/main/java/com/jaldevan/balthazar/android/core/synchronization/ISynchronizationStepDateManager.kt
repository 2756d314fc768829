/*
 * Keeps, for each synchronization step, the date of its last run. It decides from that date
 * whether the step must run again and can invalidate the dates of the listed step ids.
 */
package com.jaldevan.balthazar.android.core.synchronization

import com.jaldevan.balthazar.android.core.synchronization.steps.ISynchronizationStep
import java.util.Date

/**
 * Keeps the date of the last synchronization of each step.
 */
interface ISynchronizationStepDateManager {

    fun getLastSynchronizationDateForStep(step: ISynchronizationStep): Date?

    fun saveStepSynchronizationDate(step: ISynchronizationStep)

    fun isSynchronizationNeededForStep(step: ISynchronizationStep): Boolean

    fun invalidateStepsSynchronizationDate(stepIds: List<String>?)
}
