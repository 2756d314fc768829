/*
 * Does no work in the fetch phase and, at save time, refreshes course and quiz availability for
 * the categories of the given library book.
 */
package com.jaldevan.balthazar.android.core.synchronization.steps

import com.jaldevan.balthazar.android.core.datasources.storage.IStaticContentManager
import com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.model.DBContentManager
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationType
import kotlinx.coroutines.CoroutineScope

class ContentDatabaseCleaningStep(
        listener: SynchronizationStepListener? ,
        private val libraryBookId: String? ,
        private val databaseContentManager: IStaticContentManager?
) : BaseSynchronizationStep(listener) {

    /**
     * Completes at once; the real work is in saveStep.
     */
    override fun startStep(coroutineScope: CoroutineScope?) {
        dispatchStepCompleted()
    }

    override fun getStepId(): String = "STEP_CONTENT_DATABASE_CLEANING"

    // It follows the content (edito) steps of a library book.
    override fun getType(): SynchronizationType = SynchronizationType.SYNCHRO_TYPE_EDITO

    override fun saveStep() {
        // Only the DBContentManager implementation has this update; a null or other manager makes
        // the save a no-op.
        if (databaseContentManager is DBContentManager) {
            databaseContentManager.updateCourseAndQuizAvailabilityForCategories(libraryBookId)
        }
    }

}
