/*
 * Downloads a library book's exercises, exercise items and media in a coroutine, and stores the
 * three lists at save time. startStep first checks the book id and then launches the request. On
 * success the triple is split into three fields, the response time is recorded and completion is
 * reported. saveStep writes each list under the book id before clearing it. The step is blocking,
 * with type SYNCHRO_TYPE_EDITO.
 */
package com.jaldevan.balthazar.android.content.synchronization

import com.jaldevan.balthazar.android.content.database.IContentManager
import com.jaldevan.balthazar.android.content.model.Exercise
import com.jaldevan.balthazar.android.content.model.ExerciseItem
import com.jaldevan.balthazar.android.content.model.Media
import com.jaldevan.balthazar.android.content.model.SynchroSource
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationType
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseSynchronizationStep
import com.jaldevan.balthazar.android.user.model.UserSynchroContent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import timber.log.Timber

class ExercisesSynchronizationStep(
    listener: SynchronizationStepListener?,
    private val networkManager: NetworkManager,
    private val storageManager: IContentManager,
    private val sharedPreferencesUtils: SharedPreferencesUtils,
    private val userSynchroContent: UserSynchroContent,
    private val isRootAssociationAllowedForContentSync: Boolean
) : BaseSynchronizationStep(listener) {

    private var exercisesList: List<Exercise>? = null
    private var exerciseItemsList: List<ExerciseItem>? = null
    private var mediasList: List<Media>? = null

    /**
     * This id is captured at construction and used for the step id and storage, whereas startStep
     * reads a fresh copy for the guard and the request.
     */
    private var libraryBookId: String? = userSynchroContent.libraryBookId

    override fun getStepId(): String {
        return "STEP_EXERCISES_" + libraryBookId
    }

    override fun getType(): SynchronizationType {
        return SynchronizationType.SYNCHRO_TYPE_EDITO
    }

    override fun isBlockingStep(): Boolean {
        return true
    }

    override fun startStep(coroutineScope: CoroutineScope?) {
        val libraryBookId = userSynchroContent.libraryBookId
        val applySegmentation= userSynchroContent.applySegmentation

        // Unlike the category step, this guard rejects only a non-null id that matches the
        // multi-app id ignoring case, for example "ABC" against "abc"; a null or empty id still
        // goes on to the request. The check is skipped entirely when root association is allowed.
        if (!isRootAssociationAllowedForContentSync && (libraryBookId != null && libraryBookId.equals(sharedPreferencesUtils.getMultiAppId(), ignoreCase = true))) {
            Timber.w("no valid libraryBookId for /exercises")
            dispatchStepFailed(null)
            return
        }

        // With a null scope nothing is launched, and neither completion nor failure is dispatched.
        coroutineScope?.launch {
            initStepDebugInfo(libraryBookId)

            val exerciseCallResponse = networkManager.getExercisesList(libraryBookId, applySegmentation)

            when (exerciseCallResponse) {
                is NetworkResult.Success -> {
                    // The value is a triple: exercises, then exercise items, then media.
                    val response = exerciseCallResponse.value
                    exercisesList = response.first
                    exerciseItemsList = response.second
                    mediasList = response.third
                    onStepCallResponseReceived(exerciseCallResponse.responseTime)
                    dispatchStepCompleted()
                }
                is NetworkResult.GenericError -> dispatchStepFailed(exerciseCallResponse.error)
            }
        }
    }

    override fun saveStep() {
        // Null fields are passed through as they are when no successful fetch came first; the
        // media carry the exercises source value.
        storageManager.storeExercises(exercisesList, libraryBookId)
        storageManager.storeExerciseItems(exerciseItemsList, libraryBookId)
        storageManager.storeMediaList(mediasList, libraryBookId, SynchroSource.EXERCISES.value)

        //Clean reference
        exercisesList = null
        exerciseItemsList = null
        mediasList = null
    }
}
