/*
 * Shows, hides and updates the progress percentage of a synchronization dialog.
 */
package com.jaldevan.balthazar.android.ui.main

interface ISynchronizationView {
    fun displaySynchronizationDialog()
    fun hideSynchronizationDialog()
    fun setSynchronizationDialogProgress(progressPercentage: Int)
}
