/*
 * Synchronization progress event: a successful event carries the percentage it is given, with no
 * range check, and a failed one reports 0.
 */
package com.jaldevan.balthazar.android.core.events

import com.jaldevan.balthazar.android.core.model.error.Error

class SynchronizationProgressChangedEvent: BaseEvent {
    private val progressPercentage: Int

    constructor(progressPercentage: Int) {
        this.progressPercentage = progressPercentage
    }

    constructor(error: Error?) : super(error) {
        this.progressPercentage = 0
    }

    fun progressPercentage(): Int = progressPercentage

}
