/*
 * Lets a feature add its own steps to a content synchronization and to the background media
 * synchronization. The steps are appended to a list that the caller owns.
 */
package com.jaldevan.balthazar.android.core.synchronization

import android.content.SharedPreferences
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseSynchronizationStep

/**
 * A service that adds its own steps to a content synchronization.
 */
interface ISynchronizationStepsProvider {

    /**
     * Appends this feature's steps to the given list, which may be null. It receives the user
     * content id, the preferences and the date manager so each step can decide whether it needs to
     * run.
     */
    fun addSynchronizationStepsForFeature(
        synchroStepList: MutableList<BaseSynchronizationStep>?,
        mainUserContentId: String?,
        listener: SynchronizationStepListener?,
        inBackground: Boolean,
        stepIdsToInvalidate: List<String>?,
        sharedPreferences: SharedPreferences,
        lastSynchronizationDateStepsManager: ISynchronizationStepDateManager
    )

    /**
     * Only adds background media steps, given just the list and the listener.
     */
    fun addMediasBackgroundSynchronizationStepsForFeature(
        synchroStepList: MutableList<BaseSynchronizationStep>?,
        listener: SynchronizationStepListener?
    )
}
