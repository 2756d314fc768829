package com.jaldevan.balthazar.android.core.synchronization

import com.jaldevan.balthazar.android.core.synchronization.steps.BaseSynchronizationStep

/**
 * A service that adds its own steps to a member data synchronization.
 */
interface IUserDataSynchronizationStepsProvider {

    fun addUserDataSynchronizationStepsForFeature(
        synchroStepList: MutableList<BaseSynchronizationStep>?,
        listener: SynchronizationStepListener?,
        getDataAfterPost: Boolean
    )
}
