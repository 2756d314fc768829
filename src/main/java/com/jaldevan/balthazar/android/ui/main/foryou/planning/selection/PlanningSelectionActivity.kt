package com.jaldevan.balthazar.android.ui.main.foryou.planning.selection

import android.app.Activity
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController

/**
 * Route strings must stay unique, since the popBackStack calls target routes by name.
 */
private const val STEP_SELECT_DISCIPLINES = "planning/step1"
private const val STEP_SELECT_CHAPTERS = "planning/step2"
private const val STEP_SELECT_DATE = "planning/step3"
private const val STEP_NOTIFICATIONS = "planning/step4"
private const val STEP_SUCCESS = "planning/success"

@Composable
fun PlanningSelectionScreen(
    viewModel: PlanningSelectionViewModel,
    onActivateNotif: () -> Unit,
    onFinished: () -> Unit,
    setBackButtonVisibility: (Boolean) -> Unit,
    setCloseButtonVisibility: (Boolean) -> Unit,
) {
    // The context is cast to Activity only to finish it when the first step is cancelled; if it
    // isn't an Activity, cancel does nothing.
    val context = LocalContext.current
    val navController = rememberNavController()
    NavHost(navController = navController, startDestination = STEP_SELECT_DISCIPLINES) {
        composable(STEP_SELECT_DISCIPLINES) {
            StepDisciplineSelectionScreen(
                viewModel = viewModel,
                onNext = {
                    viewModel.trackStepSelectDisciplinesCompleted()
                    setCloseButtonVisibility(true)
                    navController.navigate(STEP_SELECT_CHAPTERS)
                },
                onCancel = { (context as? Activity)?.finish() },
            )
        }
        // Cancel here hides the close button that was shown on entering this step, because the
        // first step has no close button.
        composable(STEP_SELECT_CHAPTERS) {
            StepChaptersSelectionScreen(
                viewModel = viewModel,
                onNext = {
                    viewModel.trackStepSelectChaptersCompleted()
                    navController.navigate(STEP_SELECT_DATE)
                },
                onCancel = {
                    setCloseButtonVisibility(false)
                    navController.popBackStack(route = STEP_SELECT_DISCIPLINES, inclusive = false)
                },
            )
        }
        // The date picker state is saved on both next and cancel, so a picked date survives
        // leaving this step in either direction.
        composable(STEP_SELECT_DATE) {
            StepDateSelectionScreen(
                viewModel = viewModel,
                onNext = {
                    viewModel.trackStepSelectDateCompleted()
                    viewModel.saveDatePickerState()
                    navController.navigate(STEP_NOTIFICATIONS)
                },
                onCancel = {
                    viewModel.saveDatePickerState()
                    navController.popBackStack(route = STEP_SELECT_CHAPTERS, inclusive = false)
                },
            )
        }
        // Hiding the back button before navigating to success keeps the user from returning into a
        // finished flow; only the success screen's own actions leave it.
        composable(STEP_NOTIFICATIONS) {
            StepNotificationScreen(
                viewModel = viewModel,
                onActivate = { onActivateNotif() },
                onNext = { notifEnabled ->
                    viewModel.trackStepSelectNotifCompleted(notifEnabled)
                    setBackButtonVisibility(false)
                    navController.navigate(STEP_SUCCESS)
                },
                onCancel = {
                    navController.popBackStack(route = STEP_SELECT_DATE, inclusive = false)
                },
            )
        }
        // After success, reset clears the answers and the stack is popped back to the first step
        // (kept), so a new assessment starts from discipline selection with the back button shown
        // and the close button hidden again.
        composable(STEP_SUCCESS) {
            SuccessScreen(
                viewModel,
                onCancel = onFinished,
                onNext = {
                    viewModel.reset()
                    viewModel.trackAddAssessment()
                    setBackButtonVisibility(true)
                    setCloseButtonVisibility(false)
                    navController.popBackStack(route = STEP_SELECT_DISCIPLINES, inclusive = false)
                },
            )
        }
    }
}
