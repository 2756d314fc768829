package com.jaldevan.balthazar.android.content.synchronization

import com.jaldevan.balthazar.android.content.database.IContentManager
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationType
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseSynchronizationStep
import kotlinx.coroutines.CoroutineScope

/**
 * This synchro item clean expired downloaded files
 */
class MediasExpiredCleaningSynchronizationStep(
    listener: SynchronizationStepListener?,
    private val storageManager: IContentManager
) : BaseSynchronizationStep(listener) {

    /**
     * STATIC INFO METHODS
     */

    override fun getStepId(): String {
        // Constant id: only one cleaning step exists per synchronization.
        return "STEP_MEDIAS_EXPIRED"
    }

    override fun getType(): SynchronizationType {
        return SynchronizationType.SYNCHRO_TYPE_EDITO
    }

    /**
     * STEP CALL METHODS
     */
    override fun startStep(coroutineScope: CoroutineScope?) {
        // Nothing to do, all in saveStep()
        dispatchStepCompleted()
    }

    /**
     * SAVE STEP SPECIFIC METHODS
     */

    override fun saveStep() {
        // Removes expired downloaded files from storage; run after downloads so newly stored lists
        // are taken into account.
        storageManager.deleteExpiredMediaFiles()
    }

    /**
     * CUSTOM PRIORITY
     */
    override fun getStepPriority(): Int {
        // Custom priority for ordering among steps; base-class semantics decide whether it runs
        // earlier or later.
        return 100
    }

}
