/*
 * Acts as a placeholder cleaning step for AI chapters. startStep reports completion at once
 * without touching the database, and saveStep does nothing. The only constructor value it reads is
 * the book id, which goes into the step id.
 */
package com.jaldevan.balthazar.android.ai.synchronization

import com.jaldevan.balthazar.android.content.database.IContentManager
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationType
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseSynchronizationStep
import kotlinx.coroutines.CoroutineScope

/**
 * No-op database cleaning step for AI Chapters.
 */
class AIContentDatabaseCleaningStep(
    listener: SynchronizationStepListener?,
    private val libraryBookId: String?,
    private val databaseContentManager: IContentManager?
) : BaseSynchronizationStep(listener) {

    /**
     * Example: book "b1" gives "STEP_CONTENT_DATABASE_CLEANING_AI_b1".
     */
    override fun getStepId(): String = "STEP_CONTENT_DATABASE_CLEANING_AI_$libraryBookId"

    override fun getType(): SynchronizationType = SynchronizationType.SYNCHRO_TYPE_EDITO

    override fun canSaveStepAfterCompleted(): Boolean = false

    override fun getStepPriority(): Int = 0

    override fun startStep(coroutineScope: CoroutineScope?) {
        // Completes synchronously on the calling thread and ignores the scope, so unlike the
        // fetching steps it also completes when the scope is null.
        dispatchStepCompleted()
    }

    override fun saveStep() {

    }
}
