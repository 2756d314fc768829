/*
 * This step performs no fetch: startStep reports completion at once, and the real work,
 * recomputing course and exercise availability for the book's categories, runs in saveStep. The
 * step has priority 0 and declares that it cannot be saved after completion.
 */
package com.jaldevan.balthazar.android.content.synchronization

import com.jaldevan.balthazar.android.content.database.DBContentManager
import com.jaldevan.balthazar.android.content.database.IContentManager
import com.jaldevan.balthazar.android.content.database.updateCourseAndExerciseAvailabilityForCategories
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationType
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseSynchronizationStep
import kotlinx.coroutines.CoroutineScope

/**
 * Cleaning step that updates course and exercise availability for the book categories when saved.
 */
class ContentDatabaseCleaningStep(
    listener: SynchronizationStepListener?,
    private val libraryBookId: String?,
    private val databaseContentManager: IContentManager?
) : BaseSynchronizationStep(listener) {

    override fun getStepId(): String {
        return "STEP_CONTENT_DATABASE_CLEANING_" + libraryBookId
    }

    override fun getType(): SynchronizationType {
        return SynchronizationType.SYNCHRO_TYPE_EDITO
    }

    override fun getStepPriority(): Int {
        return 0
    }

    override fun startStep(coroutineScope: CoroutineScope?) {
        dispatchStepCompleted()
    }

    /**
     * Because of the safe cast, the update runs only when the manager is a DBContentManager; with
     * any other implementation, or a null manager, the save does nothing.
     */
    override fun saveStep() {
        (databaseContentManager as? DBContentManager)?.updateCourseAndExerciseAvailabilityForCategories(libraryBookId)
    }

    override fun canSaveStepAfterCompleted(): Boolean {
        return false
    }
}
