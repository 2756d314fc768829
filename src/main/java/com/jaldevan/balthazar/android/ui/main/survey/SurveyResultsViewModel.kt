/*
 * Handles an image tap on the survey results screen, only when debug mode is allowed. It looks up
 * the stored progression for the given exercise, resets it to normal retry mode and saves it. It
 * then posts navigation to the multiple-choice survey quiz and finishes the current screen. If no
 * progression is found, nothing happens.
 */
package com.jaldevan.balthazar.android.ui.main.survey

import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.content.model.Category
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseProgressionsService
import com.jaldevan.balthazar.android.content.progressionsV2.ExerciseRetryMode
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.debug.DebugModeManager

class SurveyResultsViewModel(private val exerciseProgressionsService: ExerciseProgressionsService,
                             private val debugModeManager: DebugModeManager
) : BaseViewModel() {

    fun onImageClicked(parentCategory: Category?, exerciseId: String?) {
        if (debugModeManager.isDebugModeAllowed()) {
            // A null exercise id is passed as an empty string, and the second argument is always
            // null.
            val exerciseProgression = exerciseProgressionsService.getExerciseProgression(
                exerciseId ?: "", null
            )
            exerciseProgression?.let {
                exerciseProgressionsService.resetExerciseProgressionForRetryMode(
                    progression = exerciseProgression,
                    retryMode = ExerciseRetryMode.NORMAL
                )
                // The same progression object is reset first and then passed here to be saved.
                exerciseProgressionsService.updateExerciseProgression(
                    progression = exerciseProgression
                )
                postNavigationDestination(
                    NavigableDestination.SurveyQuizMultichoice(parentCategory, exerciseId)
                )
                finishCurrentScreen()
            }
        }
    }
}
