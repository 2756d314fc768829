/*
 * Drives a multi-step Parcoursup acceptance form in Compose, from loading the step list through to
 * showing computed results. The screen asks the view model to load its state and renders nothing
 * until that state exists. It then draws a header that holds either a lone close icon or a
 * progress bar with a step counter, and hosts every step in one NavHost. Each step's completion
 * callback asks the view model for the next destination and navigates only when one comes back.
 * Back stack changes are streamed to the view model, so the navigation graph and the view model's
 * idea of the current step stay in sync.
 */
package com.jaldevan.balthazar.android.ui.main.parcoursup.acceptance

import androidx.compose.animation.core.tween
import androidx.compose.animation.slideInHorizontally
import androidx.compose.animation.slideOutHorizontally
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavType
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.navigation.navArgument
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.ui.core.compose.components.RoundedLinearProgressIndicator
import com.jaldevan.balthazar.android.ui.core.compose.components.observeCommonStates
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.grayWhite
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingScreen
import com.jaldevan.balthazar.android.ui.main.parcoursup.ParcoursupViewModelsFactory
import com.jaldevan.balthazar.android.ui.main.parcoursup.acceptance.steps.StepAverageGrade
import com.jaldevan.balthazar.android.ui.main.parcoursup.acceptance.steps.StepLoadingResults
import com.jaldevan.balthazar.android.ui.main.parcoursup.acceptance.steps.StepProfilingEmbedded
import com.jaldevan.balthazar.android.ui.main.parcoursup.acceptance.steps.StepRGPD
import com.jaldevan.balthazar.android.ui.main.parcoursup.acceptance.steps.StepSelectionFormation
import java.util.UUID
import com.jaldevan.jaldevan.R as CoreR

// -- Composable (entry point) -------------------------------------------------------------------

/**
 * Unified Parcoursup acceptance-probability evaluation form.
 *
 * The flags are forwarded to [ParcoursupAcceptanceFormViewModel.loadData] so the caller can
 * restrict the form to a single step :
 * - [editStepAverageGradeOnly]    : average grade step only
 * - [editStepSelectFormationOnly] : formation selection step only
 * - [editStepRGPDOnly]            : RGPD step only
 */
@Composable
fun ParcoursupAcceptanceFormScreen(
    editStepAverageGradeOnly: Boolean = false,
    editStepSelectFormationOnly: Boolean = false,
    editStepRGPDOnly: Boolean = false,
    viewModel: ParcoursupAcceptanceFormViewModel = viewModel(factory = ParcoursupViewModelsFactory()),
    onClose: () -> Unit,
) {
    // Observe the view model's common states.
    viewModel.observeCommonStates()

    // Remembered across recompositions, so the same controller is shared by the NavHost and by the
    // back stack observer further down.
    val navController = rememberNavController()

    // Runs on first composition and again only when one of the two keyed flags changes;
    // editStepRGPDOnly is passed along but is not a key, so changing it alone does not trigger a
    // reload.
    LaunchedEffect(editStepAverageGradeOnly, editStepSelectFormationOnly) {
        viewModel.loadData(editStepAverageGradeOnly, editStepSelectFormationOnly, editStepRGPDOnly)
    }

    // uiState is nullable, and until loadData publishes a value the early return below stops any
    // header or NavHost from being drawn.
    val uiState         by viewModel.uiState.collectAsState()
    // Delegated with by, so reading it here subscribes the whole screen to recomposition whenever
    // the result computation state changes; the value is later handed to the loading step.
    val loadingResults  by viewModel.postComputeFormationResultsState
    val resolvedState   = uiState ?: return

    // A form reduced to zero or one step (for example one edit-only flag) drops the progress row
    // and moves the close icon into the title row.
    val isStandaloneStep = resolvedState.allSteps.size <= 1

    // -- Header -----------------------------------------------------------------------------
    Column(modifier = Modifier.fillMaxSize(), horizontalAlignment = Alignment.CenterHorizontally) {

        // Title row (always present)
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = paddingScreen, end = paddingScreen, top = 20.dp, bottom = 12.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Only shown in standalone mode; otherwise the close icon sits in the progress row, so
            // exactly one close icon is ever displayed.
            if (isStandaloneStep) {
                Icon(
                    modifier = Modifier
                        .size(24.dp)
                        .clickable { onClose() },
                    painter = painterResource(R.drawable.ic_close_white_24dp),
                    contentDescription = stringResource(CoreR.string.common_alert_closeButton_text),
                    tint = AppTheme.textLighterColor,
                )
            }
            // weight(1f) gives the title all remaining width, so the centred text stays centred
            // whether or not the icon precedes it.
            Text(
                modifier = Modifier.weight(1f),
                text = stringResource(CoreR.string.parcoursup_formationAdd_title),
                color = AppTheme.textLighterColor,
                fontStyle = FontStyle.Italic,
                fontSize = 16.sp,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
            )
        }

        // In multi-step mode the progress row is drawn under the title row.
        if (!isStandaloneStep) {
            // Progress bar row with close "×" button
            val stepsInProgress = resolvedState.allSteps.filter { step -> step.includeInProgress }
            // indexOf returns -1 when the current step is not among the counted steps; takeIf
            // turns that into null, which later sets the bar to full (1f) and hides the counter.
            // Example: with 4 counted steps and the current one at index 1, progress is 2/4 = 0.5
            // and the label reads "2/4".
            val indexInProgress = stepsInProgress.indexOf(resolvedState.currentStep)
                .takeIf { i -> i >= 0 }

            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = paddingScreen, end = paddingScreen),
                horizontalArrangement = Arrangement.Center,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Close icon for multi-step mode; it calls the same onClose as the standalone
                // icon.
                Icon(
                    modifier = Modifier
                        .size(24.dp)
                        .clickable { onClose() },
                    painter = painterResource(R.drawable.ic_close_white_24dp),
                    contentDescription = stringResource(CoreR.string.common_alert_closeButton_text),
                    tint = AppTheme.textLighterColor,
                )

                // compute progress fraction
                val progressValue = indexInProgress?.let { index ->
                    (index + 1).toFloat() / stepsInProgress.size
                } ?: 1f

                // Takes the width left between the close icon and the counter; progressValue is
                // always in (0, 1] because the index is at least 0 and the count is at least 1
                // when an index exists.
                RoundedLinearProgressIndicator(
                    modifier = Modifier
                        .weight(1f)
                        .padding(start = 8.dp, end = 12.dp),
                    progress        = progressValue,
                    progressColor   = AppTheme.alternateColor,
                    backgroundColor = grayWhite,
                )

                // Counter label "x/y"
                if (indexInProgress != null) {
                    // The label is 1-based and uses the same counted-steps total as the bar, so
                    // the two always agree.
                    Text(
                        text = "${indexInProgress + 1}/${stepsInProgress.size}",
                        modifier = Modifier,
                        color = AppTheme.textLighterColor,
                        fontStyle = FontStyle.Italic,
                        fontSize = 18.sp,
                        fontWeight = FontWeight.SemiBold,
                        textAlign = TextAlign.Center,
                    )
                }
            }
        }

        // -- Navigation observer ----------------------------------------------------------------
        LaunchedEffect(navController) {
            // Keyed on navController, so collection starts once and restarts only if the
            // controller instance changes; every back stack entry emitted, including back presses,
            // is passed to a collector built around the view model.
            navController.currentBackStackEntryFlow.collect(NavigationRouteCollector<NavBackStackEntry>(viewModel))
        }

        // -- NavHost --------------------------------------------------------------------------------
        NavHost(
            navController   = navController,
            startDestination = resolvedState.firstStep.destination,

            // 300 ms horizontal slide transitions.
            enterTransition     = { slideInHorizontally(tween(300)) { fullWidth ->  fullWidth } },
            exitTransition      = { slideOutHorizontally(tween(300)) { fullWidth -> -fullWidth } },
            popEnterTransition  = { slideInHorizontally(tween(300)) { fullWidth -> -fullWidth } },
            popExitTransition   = { slideOutHorizontally(tween(300)) { fullWidth ->  fullWidth } },
        ) {

            // -- Static RGPD step ------------------------------------------------------------------
            composable(ParcoursupFormStepType.RGPD.destination) {
                // Each destination reports its own view before drawing its content, so the report
                // follows actual navigation, whether forward or back.
                TrackRgpdStepViewed(viewModel)
                // onStaticStepCompleted returns the next route or null; on null no navigation
                // happens and the user stays on this step.
                StepRGPD(
                    viewModel = viewModel,
                    onStepCompleted = {
                        viewModel.onStaticStepCompleted(ParcoursupFormStepType.RGPD)
                            ?.let { navController.navigate(it) }
                    }
                )
            }

            // -- Dynamic profiling step  ----------------------------------------------------------

            composable(
                route     = "parcoursup/profiling/{stepId}",
                arguments = listOf(navArgument("stepId") { type = NavType.StringType }),
            ) { backStackEntry ->
                val stepId = backStackEntry.arguments?.getString("stepId") ?: return@composable
                // Only reached when the route carried a stepId; without one the destination
                // renders nothing.
                TrackStepViewed(viewModel, stepId)
                // Dynamic steps complete through onStepCompleted(stepId) instead of the static
                // variant. uniqueVisitKey is remembered per back stack entry, so it stays stable
                // across recompositions but a fresh UUID is made for each new entry of the same
                // stepId.
                StepProfilingEmbedded(
                    profilingStepName = stepId,
                    uniqueVisitKey    = remember { UUID.randomUUID().toString() },
                    onStepCompleted = {
                        viewModel.onStepCompleted(stepId)?.let { navController.navigate(it) }
                    },
                )
            }

            // --- Static average grade step ----------------------------------------------------

            composable(ParcoursupFormStepType.AVERAGE_GRADE.destination) {
                // The average grade step is reported like the other static steps before its
                // content is drawn.
                TrackAverageGradeStepViewed(viewModel)
                // initialValue pre-fills the field with the grade already held by the view model.
                // Skipping and validating both advance through the same call, but validating first
                // stores the grade so it is recorded before the next route is computed.
                StepAverageGrade(
                    initialValue    = viewModel.selectedAverageGrade,
                    onStepSkipped = {
                        viewModel.onStaticStepCompleted(ParcoursupFormStepType.AVERAGE_GRADE)
                            ?.let { navController.navigate(it) }
                    },
                    onStepValidated = { averageGrade ->
                        viewModel.onStepAverageGradeValidated(averageGrade)
                        viewModel.onStaticStepCompleted(ParcoursupFormStepType.AVERAGE_GRADE)
                            ?.let { navController.navigate(it) }
                    },
                )
            }

            // -- Static search formation step ----------------------------------------------------
            composable(ParcoursupFormStepType.SEARCH_FORMATION.destination) {
                // The formation search step is reported before its content is drawn.
                TrackSearchFormationStepViewed(viewModel)
                // The step receives the whole view model, and only validation advances the flow;
                // this destination has no skip path.
                StepSelectionFormation(
                    viewModel = viewModel,
                    onStepValidated = {
                        viewModel.onStaticStepCompleted(ParcoursupFormStepType.SEARCH_FORMATION)
                            ?.let { navController.navigate(it) }
                    },
                )
            }

            // -- Static loading results step ----------------------------------------------------
            composable(ParcoursupFormStepType.LOADING_RESULTS.destination) {
                // Receives the state holder itself rather than the unwrapped value, together with
                // the controller, so it can react to later state changes of the computation.
                PopBackStackOnSuccess(navController, viewModel.postComputeFormationResultsState)
                // loadingResults is the value read at the top of the screen, so each change in the
                // computation state recomposes this step; retry starts the computation again on
                // the view model, and its new state flows back in the same way.
                StepLoadingResults(
                    loadingDataState = loadingResults,
                    onRetryButtonClicked = {
                        viewModel.computeFormationAcceptanceResults()
                    },
                )
            }

        }
    }
}
