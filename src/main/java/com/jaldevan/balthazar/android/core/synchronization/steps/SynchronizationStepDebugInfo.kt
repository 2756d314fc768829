/*
 * Holds timing for one step in milliseconds. The start time is fixed at creation, and the other
 * marks are filled in later, with 0 meaning not yet recorded. The durations are derived on each
 * read.
 */
package com.jaldevan.balthazar.android.core.synchronization.steps

data class SynchronizationStepDebugInfo(val stepId: String,
                                        val forLibraryBookId: String? = null,
                                        val stepStartedAt:Long,
                                        var stepSaveStartedAt:Long = 0,
                                        var stepEndedAt:Long = 0,
                                        var stepResponseTime:Long = 0) {


    /**
     * 0 unless both marks are set; for example, a start of 1000 and an end of 1600 give 600.
     */
    val stepTotalDurationInMs:Long
        get() {
        return if (stepStartedAt > 0 && stepEndedAt > 0) {
            stepEndedAt - stepStartedAt
        } else {
            0
        }
    }

    /**
     * Save duration plus response time; for example, 200 plus 350 gives 550. Either value counts
     * as 0 if it is missing.
     */
    val stepExecutionDurationInMs:Long
        get() {
            return stepSaveDurationInMs + stepResponseTime
        }

    /**
     * 0 unless both the save-start and end marks are set.
     */
    val stepSaveDurationInMs:Long
        get() {
            return if (stepSaveStartedAt > 0 && stepEndedAt > 0) {
                stepEndedAt - stepSaveStartedAt
            } else {
                0
            }
        }

}
