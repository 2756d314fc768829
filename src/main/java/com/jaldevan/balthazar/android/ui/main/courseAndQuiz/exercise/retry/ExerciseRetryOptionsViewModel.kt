/*
 * Builds the list of retry choices shown after an exercise and turns the chosen one into a
 * navigation event. loadOptions stores the screen parameters in private fields, then computes the
 * options through inBackground and publishes them to optionsState. onOptionClicked reads those
 * same fields, so loadOptions must run first. It records the choice, checks the lock status for
 * the parent category, and posts either a locked-content popin or a destination that restarts the
 * exercise.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.retry

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.viewModelScope

import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.model.ExerciseMode
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionsService
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseRetryMode
import com.jaldevan.balthazar.android.content.service.ILibraryBookContentDatasource
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.service.ContentLockStatus
import com.jaldevan.balthazar.android.core.service.ContentLockedManager
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.ExerciseScreenParams

import kotlinx.coroutines.launch

import timber.log.Timber

class ExerciseRetryOptionsViewModel(
    private val contentDatasource: ILibraryBookContentDatasource,
    private val progressionsService: ExerciseProgressionsService,
    private val contentLockedManager: ContentLockedManager,
    private val libraryService: LibraryService,
    private val nomadPlusService: INomadPlusManager
) : BaseViewModel() {

    /**
     * These four fields are set only by loadOptions and stay null or false until it runs.
     */
    private var exerciseId: String? = null
    private var mode: ExerciseMode? = null
    private var parentCategory: Category? = null
    private var inParentTestMode: Boolean = false

    /**
     * Null means the options are not loaded yet, while an empty list means no retry option
     * applies. optionsState exposes this same state object.
     */
    private val _optionsState = mutableStateOf<List<ExerciseRetryMode>?>(null)
    val optionsState: MutableState<List<ExerciseRetryMode>?> = _optionsState

    fun loadOptions(exerciseParams: ExerciseScreenParams) {
        mode = exerciseParams.mode
        parentCategory = exerciseParams.parentCategory
        exerciseId = exerciseParams.exerciseId
        inParentTestMode = exerciseParams.inParentTestMode
        viewModelScope.launch {
            _optionsState.value = inBackground {
                doLoadOptions()
            }
        }
    }

    /**
     * Options are appended in a fixed order: NORMAL, then RANDOM, then ERRORS_ONLY, each only when
     * its condition holds. For example, a non-timed, non-exam exercise with mixItems and one
     * incorrect item gives [NORMAL, RANDOM, ERRORS_ONLY].
     */
    private fun doLoadOptions(): List<ExerciseRetryMode> {
        val retryModeOptions = arrayListOf<ExerciseRetryMode>()
        val isRandomMode = ExerciseMode.RANDOM == mode
        // Random mode returns an empty list before any content lookup.
        if (isRandomMode) {
            return retryModeOptions
        }

        retryModeOptions.add(ExerciseRetryMode.NORMAL)
        // If the exercise cannot be loaded, only NORMAL is offered.
        val exercise = contentDatasource.getExercise(exerciseId, false) ?: return retryModeOptions
        // Exercises with subset items drop even NORMAL and get an empty list.
        if (exercise.isExerciseWithSubsetItems()) {
            return emptyList()
        }
        if (exercise.mixItems) {
            retryModeOptions.add(ExerciseRetryMode.RANDOM)
        }

        // In temporary-progression cases the shared temporary progression is read instead of the
        // one stored under the exercise id. A null id is looked up as an empty string.
        val inTempMode = progressionsService.isExerciseWithTemporaryProgression(mode, inParentTestMode)
        val exerciseProgression = if (!inTempMode)
            progressionsService.getExerciseProgression(exerciseId.orEmpty(), null)
        else
            progressionsService.getTemporaryExerciseProgression()
        if (exerciseProgression != null) {
            if (exercise.isExerciseWithSubsetItems()) {
                Timber.d("Exercise with random subSet of questions, no Error Mode retry")
                return retryModeOptions
            }
            // Errors-only needs at least one incorrect item, and is excluded in EXAM mode and for
            // timed exercises.
            if (exerciseProgression.getItemsProgressionsIncorrect().isNotEmpty() &&
                ExerciseMode.EXAM != mode && !exercise.isTimed
            ) {
                val pairingCount = exercise.getItemPairingIds().size
                // One pairing id with exactly one safe item gets no errors-only option. Two
                // pairing ids, or one pairing id alongside other items, still get it.
                if (pairingCount == 1 && exercise.getSafeItemIds().size == pairingCount) {
                    Timber.d("Only one Pairing item in the exercise, no Error Mode retry")
                    return retryModeOptions
                }
                retryModeOptions.add(ExerciseRetryMode.ERRORS_ONLY)
            }
        }
        return retryModeOptions
    }

    /**
     * Returns true when a retry destination was posted and false when the locked popin was posted.
     * The retry mode is stored before the lock check, so it is also set on the locked path.
     */
    fun onOptionClicked(option: ExerciseRetryMode) : Boolean{
        progressionsService.setTemporaryRetryMode(option)
        val canAccess = contentLockedManager.getExerciseRetryStatus(parentCategory, option)
        if (canAccess == ContentLockStatus.LOCKED) {
            postNavigationDestination(
                NavigableDestination.ContentLockedPopin(
                    contentType = ContentType.EXERCISE_RETRY,
                    productVendorId = libraryService.getProductVendorIdForCategory(parentCategory),
                    fromContentId = exerciseId
                )
            )
        } else {
            // Random mode clears the stored retry mode. It then goes to the discipline random
            // session when a parent category exists, and to the global one otherwise.
            if (ExerciseMode.RANDOM == mode) {
                progressionsService.clearTemporaryRetryMode()
                parentCategory?.let {
                    postNavigationDestination(NavigableDestination.ExerciseRandomDiscipline(it))
                } ?: postNavigationDestination(NavigableDestination.ExerciseRandomGlobal())
            } else {
                postNavigationDestination(
                    NavigableDestination.Exercise(
                        exerciseId,
                        parentCategory,
                        forceLocalExerciseMode = mode
                    )
                )
            }
            return true
        }
        return false
    }

    fun shouldDisplayPremiumIndicator(): Boolean = nomadPlusService.isNomadPlusPurchasable()
}
