package com.jaldevan.balthazar.android.core.synchronization.steps

import com.jaldevan.balthazar.android.core.datasources.storage.IStaticContentManager
import com.jaldevan.balthazar.android.core.datasources.storage.databaseObject.model.DBContentManager
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener

class ContentDatabaseCleaningStep(
        listener: SynchronizationStepListener? ,
        private val libraryBookId: String? ,
        private val databaseContentManager: IStaticContentManager?
) : BaseSynchronizationStep(listener) {

    /**
     * Nothing is fetched; the work happens in saveStep.
     */
    override fun startStep() {
        dispatchStepCompleted()
    }

    override fun saveStep() {
        // Only the database-backed manager has this update; other managers, or null, do nothing.
        if (databaseContentManager is DBContentManager) {
            databaseContentManager.updateCourseAndQuizAvailabilityForCategories(libraryBookId)
        }
    }

}
