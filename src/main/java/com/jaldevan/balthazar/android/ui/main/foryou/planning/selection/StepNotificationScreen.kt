/*
 * Shows step 4 of the planning selection, where the user chooses whether to turn on notifications,
 * and reacts to the view model's dataState. On first composition it asks the view model to load
 * this step. When the state is NotificationDataState, it draws the progress, texts, a card with
 * accept and decline buttons, and an image over the card. Accept records true and calls
 * onActivateNotif; decline records false and calls doCreateEvaluation. A StepValidated state for
 * index 4 passes the recorded choice to onStepValidated once, and a back signal in the state is
 * reset to Loading before it is forwarded.
 */
package com.jaldevan.balthazar.android.ui.main.foryou.planning.selection

import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.jaldevan.balthazar.android.ui.core.compose.components.CardView
import com.jaldevan.balthazar.android.ui.core.compose.components.ColoredBorderCircularProgressButton
import com.jaldevan.balthazar.android.ui.core.compose.components.ColoredCircularProgressButton
import com.jaldevan.balthazar.android.ui.core.compose.components.ScreenContentColumn
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingLarge
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmall
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingXLarge
import com.jaldevan.balthazar.android.ui.core.compose.utils.supportWideScreen
import com.jaldevan.balthazar.android.ui.main.foryou.planning.StepProgression
import com.jaldevan.jaldevan.R

@Composable
fun StepNotificationScreen(
    viewModel: PlanningSelectionViewModel,
    onActivateNotif: () -> Unit,
    onStepValidated: (activateNotification: Boolean?) -> Unit,
    onBackPressed: () -> Unit,
) {
    // The view model's state object is kept across recompositions. Reading its value in the when
    // below subscribes this composable, so each change recomposes it and re-runs the branch
    // choice.
    val dataState = remember {viewModel.dataState}
    // Null means no button has been pressed yet. If validation arrives before any choice,
    // onStepValidated receives null.
    val notificationActivated = remember { mutableStateOf<Boolean?>(null) }
    // The when runs on every recomposition, and StepValidated can remain the current value. This
    // flag makes sure onStepValidated fires only once.
    val stepValidationSent = remember { mutableStateOf(false) }
    // Intercepts the system back gesture and forwards it to the caller.
    BackHandler {
        onBackPressed()
    }
    // With Unit as the key, the load starts once when the screen enters composition, not on each
    // recomposition.
    LaunchedEffect(Unit) {
        viewModel.loadStepNotification()
    }
    // Other states, such as Loading, match the else branch and draw nothing.
    when(dataState.value) {
        is PlanningUIDataState.OnBackPressedFromActivity -> {
            // Resetting to Loading first means the next recomposition no longer lands here, so one
            // back signal does not call onBackPressed again.
            viewModel.dataState.value = PlanningUIDataState.Loading
            onBackPressed()
        }
        is PlanningUIDataState.StepValidated -> {
            if (!stepValidationSent.value) {
                val stepValidated = dataState.value as PlanningUIDataState.StepValidated
                // Only validation of step 4 belongs to this screen. For any other index the flag
                // stays false, so a later step-4 validation still reports.
                if (stepValidated.stepIndex == 4) {
                    stepValidationSent.value = true
                    // For example, tapping accept and then receiving StepValidated(4) passes true;
                    // tapping decline passes false.
                    onStepValidated(notificationActivated.value)
                }
            }

        }
        is PlanningUIDataState.NotificationDataState -> {
            ScreenContentColumn(modifier = Modifier.verticalScroll(rememberScrollState())) {
                // The current step is fixed at 4, and the total comes from the loaded state.
                StepProgression(4, (dataState.value as PlanningUIDataState.NotificationDataState).stepsCount)
                Text(
                    text = stringResource(id = R.string.forYou_assessments_add_notification_title),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = 12.dp)
                        .padding(top = paddingLarge),
                    fontSize = 20.sp,
                    fontWeight = FontWeight.Bold,
                    textAlign = TextAlign.Center
                )
                Text(
                    text = stringResource(id = R.string.forYou_assessments_add_notification_message1),
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(bottom = 12.dp),
                    fontSize = 16.sp,
                    textAlign = TextAlign.Center
                )
                // Both children are aligned to the top centre. The card starts 52dp down, so the
                // 130dp image covers its first 78dp (130 − 52).
                Box(modifier = Modifier.padding(top = paddingXLarge), contentAlignment = Alignment.TopCenter) {
                    CardView(modifier = Modifier
                        .fillMaxWidth()
                        .padding(top = 52.dp)) {
                        // The 90dp top padding keeps this text below the image's lower edge, which
                        // sits 78dp into the card.
                        Text(
                            text = stringResource(id = R.string.forYou_assessments_add_notification_message2),
                            modifier = Modifier
                                .padding(top = 90.dp)
                                .padding(bottom = paddingLarge)
                                .padding(horizontal = paddingSmall),
                            fontSize = 18.sp
                        )
                        // The choice is stored before the callback runs, so a StepValidated that
                        // arrives later reports true.
                        ColoredCircularProgressButton(
                            modifier = Modifier
                                .supportWideScreen()
                                .fillMaxWidth()
                                .padding(horizontal = 12.dp)
                                .padding(bottom = paddingSmall),
                            label = stringResource(id = R.string.forYou_assessments_add_notification_accept),
                            onClick = {
                                notificationActivated.value = true
                                onActivateNotif()
                            },
                            buttonBackgroundColor = AppTheme.alternateColor,
                            state = null
                        )
                        // Decline stores false and hands off to the view model to create the
                        // evaluation, without requesting notifications.
                        ColoredBorderCircularProgressButton(
                            modifier = Modifier
                                .supportWideScreen()
                                .fillMaxWidth()
                                .padding(horizontal = 12.dp)
                                .padding(bottom = paddingSmall),
                            label = stringResource(id = R.string.forYou_assessments_add_notification_cancel),
                            onClick = {
                                notificationActivated.value = false
                                viewModel.doCreateEvaluation()
                            },
                            buttonBorderColor = AppTheme.alternateColor,
                            // No progress to show: the plain button, as a failure draws it
                            state = RemoteDataState.Failure(null),
                        )
                    }
                    // Declared after the card inside the Box, so the image is drawn on top of it.
                    Image(
                        painter = painterResource(id = com.jaldevan.balthazar.android.R.drawable.ic_activate_notif),
                        contentDescription = "activate",
                        modifier = Modifier.size(130.dp),
                        contentScale = ContentScale.Fit
                    )
                }
            }
        }
        else -> {}
    }
}
