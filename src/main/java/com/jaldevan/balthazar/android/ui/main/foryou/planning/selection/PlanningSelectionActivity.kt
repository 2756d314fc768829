/*
 * Runs a five-step flow that adds an assessment to the planning, with every step sharing one
 * PlanningSelectionViewModel owned by the activity. PlanningSelectionScreen wires each step's
 * validate and back callbacks to tracking, navigation and two visibility callbacks. The activity
 * stores those visibility flags and rebuilds the toolbar icon from them. Going forward pushes the
 * next route, and going back pops to the previous route while keeping it, so the back stack
 * mirrors the steps taken.
 */
package com.jaldevan.balthazar.android.ui.main.foryou.planning.selection

import com.jaldevan.balthazar.android.ui.main.foryou.planning.PlanningViewModelsFactory
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseComposeActivity
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.notifications.push.PushNotificationService
import androidx.activity.viewModels
import android.os.Bundle
import android.content.Intent
import android.content.Context
import android.app.Activity
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController

/**
 * Route names for the NavHost. Every navigate and popBackStack call below must use these same
 * strings, and disciplines is the start destination.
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
    // Used only to finish the hosting activity when backing out of the first step. The safe cast
    // makes that a no-op if the context is not an Activity.
    val context = LocalContext.current
    val navController = rememberNavController()
    // Steps run disciplines, chapters, date, notifications, success. For example, back from date
    // pops to chapters with inclusive false, which leaves chapters on top rather than removing it.
    NavHost(navController = navController, startDestination = STEP_SELECT_DISCIPLINES) {
        composable(STEP_SELECT_DISCIPLINES) {
            // Leaving this step turns the close flag on. It is cleared again only when returning
            // here from chapters or when restarting from success.
            StepDisciplineSelectionScreen(
                viewModel = viewModel,
                onStepValidated = {
                    viewModel.trackStepSelectDisciplinesCompleted()
                    setCloseButtonVisibility(true)
                    navController.navigate(STEP_SELECT_CHAPTERS)
                },
                onBackPressed = { (context as? Activity)?.finish() },
            )
        }
        composable(STEP_SELECT_CHAPTERS) {
            StepChaptersSelectionScreen(
                viewModel = viewModel,
                onStepValidated = {
                    viewModel.trackStepSelectChaptersCompleted()
                    navController.navigate(STEP_SELECT_DATE)
                },
                onBackPressed = {
                    setCloseButtonVisibility(false)
                    navController.popBackStack(route = STEP_SELECT_DISCIPLINES, inclusive = false)
                },
            )
        }
        // The date picker state is saved on both the forward and the back exit, so it is kept
        // whichever way the user leaves the step.
        composable(STEP_SELECT_DATE) {
            StepDateSelectionScreen(
                viewModel = viewModel,
                onStepValidated = {
                    viewModel.trackStepSelectDateCompleted()
                    viewModel.saveDatePickerState()
                    navController.navigate(STEP_NOTIFICATIONS)
                },
                onBackPressed = {
                    viewModel.saveDatePickerState()
                    navController.popBackStack(route = STEP_SELECT_CHAPTERS, inclusive = false)
                },
            )
        }
        // The back flag is cleared before success, but the close flag set after step one is still
        // true, and close takes precedence in the toolbar.
        composable(STEP_NOTIFICATIONS) {
            StepNotificationScreen(
                viewModel = viewModel,
                onActivateNotif = { onActivateNotif() },
                onStepValidated = { notifEnabled ->
                    viewModel.trackStepSelectNotifCompleted(notifEnabled)
                    setBackButtonVisibility(false)
                    navController.navigate(STEP_SUCCESS)
                },
                onBackPressed = {
                    navController.popBackStack(route = STEP_SELECT_DATE, inclusive = false)
                },
            )
        }
        // Adding another assessment resets the shared view model and restores the first-step
        // toolbar flags (back on, close off). It then pops to disciplines, which drops the
        // intermediate steps from the back stack.
        composable(STEP_SUCCESS) {
            SuccessScreen(
                viewModel,
                onFinished = onFinished,
                onAddAssessment = {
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

/**
 * The steps that add an assessment to the planning. The toolbar shows the close button once the
 * user is past the first step, else the back button while the steps allow it.
 */
class PlanningSelectionActivity : BaseComposeActivity() {

    companion object {
        /**
         * The intent carries no extras; the flow takes all its state from the view model.
         */
        fun getStartingIntent(context: Context): Intent = Intent(context, PlanningSelectionActivity::class.java)
    }

    /**
     * Built through PlanningViewModelsFactory and scoped to the activity, so every step composable
     * receives the same instance.
     */
    private val viewModel: PlanningSelectionViewModel by viewModels { PlanningViewModelsFactory() }

    /**
     * Written only by the screen's visibility callbacks. They start in the first-step state: back
     * shown, close hidden.
     */
    private var backButtonVisible = true
    private var closeButtonVisible = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The callbacks only change the flags and call updateNavigationIcon; they never touch the
        // toolbar directly. Notification activation does nothing when the optional push service
        // lookup yields null.
        setContentWithTitle(viewModel, "") {
            PlanningSelectionScreen(
                viewModel = viewModel,
                onActivateNotif = {
                    (ServiceProvider.getOptionalFeatureService(FeatureOptional.PUSH_NOTIFICATIONS) as PushNotificationService?)
                        ?.requestNotificationsActivation(this)
                },
                onFinished = { finish() },
                setBackButtonVisibility = { visible ->
                    backButtonVisible = visible
                    updateNavigationIcon()
                },
                setCloseButtonVisibility = { visible ->
                    closeButtonVisible = visible
                    updateNavigationIcon()
                }
            )
        }
        // Applies the initial flags once content is set, so the back arrow shows before any step
        // callback fires.
        updateNavigationIcon()
    }

    /**
     * Close wins over back, and with neither flag set the icon is removed; for example, close true
     * with back false still shows close. If the toolbar lookup returns null, the back and none
     * branches do nothing.
     */
    private fun updateNavigationIcon() {
        val toolbar = getCurrentView().findViewById<androidx.appcompat.widget.Toolbar>(com.jaldevan.balthazar.android.ui.core.R.id.activity_toolbar)
        when {
            closeButtonVisible -> setNavigationCloseIconForToolbar { finish() }
            backButtonVisible -> {
                toolbar?.setNavigationIcon(com.jaldevan.jaldevan.R.drawable.ic_arrow_back_white_24dp)
                // Routes through the back-pressed dispatcher, so the arrow gets the same handling
                // as the system back button.
                toolbar?.setNavigationOnClickListener { onBackPressedDispatcher.onBackPressed() }
            }
            else -> toolbar?.navigationIcon = null
        }
    }
}
