/*
 * Downloads exercises, their items and their medias for a library book in one network call. The
 * three lists are held until saveStep writes each one to storage under the AI_CHAPTERS source
 * value and then clears it. startStep must have succeeded before saveStep has anything to write. A
 * failed fetch dispatches the error and leaves the lists null.
 */
package com.jaldevan.balthazar.android.ai.synchronization

import com.jaldevan.balthazar.android.content.database.IContentManager
import com.jaldevan.balthazar.android.content.model.Exercise
import com.jaldevan.balthazar.android.content.model.ExerciseItem
import com.jaldevan.balthazar.android.content.model.Media
import com.jaldevan.balthazar.android.content.model.SynchroSource
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationType
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseSynchronizationStep
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Fetches exercises from the AI Chapters API and stores them with the
 * [SynchroSource.AI_CHAPTERS] source, separate from the main content.
 */
class AIExercisesSynchronizationStep(
    listener: SynchronizationStepListener?,
    private val networkManager: NetworkManager,
    private val storageManager: IContentManager,
    private val libraryBookId: String?
) : BaseSynchronizationStep(listener) {

    /**
     * A null book id is interpolated as "null", giving "STEP_EXERCISES_AI_null".
     */
    override fun getStepId(): String = "STEP_EXERCISES_AI_$libraryBookId"

    override fun isBlockingStep(): Boolean = false

    override fun getType(): SynchronizationType = SynchronizationType.SYNCHRO_TYPE_EDITO

    /**
     * Pending data between fetch and save. It is null before a successful fetch and again after
     * saveStep.
     */
    private var exercisesList: List<Exercise>? = null
    private var exerciseItemsList: List<ExerciseItem>? = null
    private var mediasList: List<Media>? = null

    override fun startStep(coroutineScope: CoroutineScope?) {
        coroutineScope?.launch {
            initStepDebugInfo(libraryBookId)
            when (val result = networkManager.getExercisesList(libraryBookId, false, true)) {
                is NetworkResult.Success -> {
                    // Destructures by position, so the order of the returned value must stay
                    // exercises, items, medias, or lists land in the wrong fields.
                    val (exercises, items, medias) = result.value
                    exercisesList = exercises
                    exerciseItemsList = items
                    mediasList = medias
                    // All three fields are set before completion is dispatched, so a save
                    // triggered by completion sees the full data.
                    onStepCallResponseReceived(result.responseTime)
                    dispatchStepCompleted()
                }
                is NetworkResult.GenericError -> dispatchStepFailed(result.error)
            }
        }
    }

    override fun saveStep() {
        // Each list is stored with the same book id and source value, in the order exercises,
        // items, medias. A null list is passed through unchanged.
        storageManager.storeExercises(exercisesList, libraryBookId, SynchroSource.AI_CHAPTERS.value)
        storageManager.storeExerciseItems(exerciseItemsList, libraryBookId, SynchroSource.AI_CHAPTERS.value)
        storageManager.storeMediaList(mediasList, libraryBookId, SynchroSource.AI_CHAPTERS.value)
        // Clearing releases the fetched data, so a repeated saveStep stores nulls.
        exercisesList = null
        exerciseItemsList = null
        mediasList = null
    }
}
