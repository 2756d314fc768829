/*
 * Fetches the exercises, exercise items and related media of one adaptive library book in a single
 * suspending call, and stores the three lists for that book. startStep runs inside a coroutine
 * launched in the given scope and turns the NetworkResult into completion or failure. On success
 * it caches the three lists, and saveStep then writes each list to the content manager, tagging
 * the media with the exercises source.
 */
package com.jaldevan.balthazar.android.adaptive.synchronization

import com.jaldevan.balthazar.android.content.database.IContentManager
import com.jaldevan.balthazar.android.content.model.Exercise
import com.jaldevan.balthazar.android.content.model.ExerciseItem
import com.jaldevan.balthazar.android.content.model.Media
import com.jaldevan.balthazar.android.content.model.MediaSource
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationType
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseSynchronizationStep
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ExerciseAdaptiveSynchronizationStep(listener: SynchronizationStepListener?,
                                          private val networkManager: NetworkManager,
                                          private val storageManager: IContentManager,
                                          private val adaptiveLibraryBookForStorage: String):
        BaseSynchronizationStep(listener) {

    /**
     * The three caches are set together from one response and stay null until a successful result
     * arrives.
     */
    private var exercisesList: List<Exercise>? = null
    private var exerciseItemsList: List<ExerciseItem>? = null
    private var mediasList: List<Media>? = null

    override fun getType(): SynchronizationType {
        return SynchronizationType.SYNCHRO_TYPE_EDITO
    }

    override fun startStep(coroutineScope: CoroutineScope?) {
        // Because of the safe call, nothing is requested or dispatched when no scope is passed.
        coroutineScope?.launch {

            initStepDebugInfo(adaptiveLibraryBookForStorage)

            when (val result = networkManager.getExercisesList(adaptiveLibraryBookForStorage, false, true)) {

                is NetworkResult.Success -> {
                    result.run {
                        // The result value destructures, in order, into exercises, exercise items
                        // and media.
                        val (exList, exItemsList, medList) = value
                        exercisesList = exList
                        exerciseItemsList = exItemsList
                        mediasList = medList

                        // Response time is reported before completion, and only on success.
                        onStepCallResponseReceived(responseTime)
                        dispatchStepCompleted()
                    }
                }

                is NetworkResult.GenericError -> {
                    dispatchStepFailed(result.error)
                }

                else -> {
                    // Any result kind other than Success or GenericError fails the step with a
                    // null error.
                    dispatchStepFailed(null)
                }
            }
        }
    }


    override fun saveStep() {
        storageManager.storeExercises(exercisesList, adaptiveLibraryBookForStorage)
        storageManager.storeExerciseItems(exerciseItemsList, adaptiveLibraryBookForStorage)
        // Media are stored with the exercises source value alongside the book key, while the other
        // two lists get only the book key.
        storageManager.storeMediaList(mediasList, adaptiveLibraryBookForStorage, MediaSource.EXERCISES.value)
    }

    override fun getStepId(): String {
        return "STEP_EXERCISES_ADAPTIVE"
    }
}
