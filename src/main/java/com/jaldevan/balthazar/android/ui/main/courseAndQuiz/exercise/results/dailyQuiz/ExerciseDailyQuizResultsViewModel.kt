/*
 * Holds the state and actions of the daily quiz results screen: the XP reward shown to the user
 * and the navigation for the revisions and retry buttons.
 */
package com.jaldevan.balthazar.android.ui.main.courseAndQuiz.exercise.results.dailyQuiz

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.gamification.service.IGamingService
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel

class ExerciseDailyQuizResultsViewModel(
	val gamingService: IGamingService?
) : BaseViewModel() {

	//region UI STATE

	val xpUiState: MutableState<Int?> = mutableStateOf(null)

	//endregion

	fun loadData() {
		// The value is null until loaded, and becomes 0 when there is no gaming service or it
		// gives no reward for the daily quiz.
		xpUiState.value = gamingService?.getGamingXPRewardValue("dailyQuiz") ?: 0
	}

	fun onRevisionsButtonClicked() {
		postNavigationDestination(NavigableDestination.Main(asNewNavigation = true, targetTabContentType = ContentType.COURSE_AND_QUIZ))
	}

	fun onRetryButtonClicked() {
		postNavigationDestination(NavigableDestination.ExerciseRandomGlobal())
		// Posts the random exercise destination before closing this screen.
		finishCurrentScreen()
	}
}
