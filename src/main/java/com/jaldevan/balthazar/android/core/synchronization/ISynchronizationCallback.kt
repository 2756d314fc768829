package com.jaldevan.balthazar.android.core.synchronization

import com.jaldevan.balthazar.android.core.model.error.Error

/**
 * Receives the global progress, completion and failure of a synchronization.
 */
interface ISynchronizationCallback {

    fun onSynchronizationProgressChanged(progressPercentage: Int)

    fun onSynchronizationCompleted()

    fun onSynchronizationFailed(error: Error?)
}
