/*
 * Shows the date-and-time step of a planning flow and routes the user onward or back depending on
 * the state the view model exposes. The composable reads the view model's data state on each
 * composition and draws a loader, the date and time pickers, or nothing, while side branches fire
 * the navigation callbacks. Loading starts once through a LaunchedEffect. The date picker state
 * and the chosen time live in the view model, and only the dialog flag and the time picker state
 * are local. Post results come from a LiveData that drives the validate button and an error dialog
 * shown whatever the data state is.
 */
package com.jaldevan.balthazar.android.ui.main.foryou.planning.selection

import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.background
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TimePicker
import androidx.compose.material3.TimePickerDefaults
import androidx.compose.material3.TimePickerLayoutType
import androidx.compose.material3.rememberTimePickerState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jaldevan.balthazar.android.ui.core.compose.components.DialogError
import com.jaldevan.balthazar.android.ui.core.compose.components.LoaderView
import com.jaldevan.balthazar.android.ui.core.compose.components.ScreenContentColumn
import com.jaldevan.balthazar.android.ui.core.compose.components.TextTitle
import com.jaldevan.balthazar.android.ui.core.compose.components.ThemedCircularProgressButton
import com.jaldevan.balthazar.android.ui.core.compose.components.TimePickerDialog
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.grayWhite
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingLarge
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingXLarge
import com.jaldevan.balthazar.android.ui.core.compose.utils.supportWideScreen
import com.jaldevan.balthazar.android.ui.core.mvvm.IViewModelWithRemoteDataState
import com.jaldevan.balthazar.android.ui.core.utils.FormatUtils
import com.jaldevan.balthazar.android.ui.main.foryou.planning.StepProgression
import com.jaldevan.jaldevan.R
import java.util.Locale

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun StepDateSelectionScreen(
    viewModel: PlanningSelectionViewModel,
    onStepValidated: () -> Unit,
    onBackPressed: () -> Unit
) {
    // Only the holder reference is remembered; its value is read again on every composition, so a
    // new state in the view model switches the branch drawn below.
    val dataState = remember { viewModel.dataState }
    val dataStateValue = dataState.value

    BackHandler {
        onBackPressed()
    }
    val scrollState: ScrollState = rememberScrollState()
    // Load the step data, then scroll to the bottom of the content
    LaunchedEffect(Unit) {
        viewModel.loadStepSelectDate()
        scrollState.scrollTo(scrollState.maxValue)
    }
    val ctx = LocalContext.current
    // The value is null until the LiveData first emits, which is why both readers below handle
    // null.
    val postEvaluationState = viewModel.postNewPlanningEvaluationState.observeAsState()
    // Local flag for the time dialog; it is set by tapping the shown time and cleared only by the
    // dialog's cancel or confirm buttons.
    val showTimePickerDialog = remember { mutableStateOf(false) }
    // The initial values apply only when the state is first created, so a later change of
    // defaultTimePickerHour does not move the picker; for example a default of 9 opens the dialog
    // at 9:00.
    val timePickerState = rememberTimePickerState(
        initialHour = viewModel.defaultTimePickerHour,
        initialMinute = 0
    )
    // The picker uses the view model's own state object, so the selected date is held there rather
    // than in this composable.
    val datePickerState = remember { viewModel.datePickerState }

    // Remembered across recompositions so the step 3 and 4 navigation callback is not repeated while the
    // state is unchanged.
    var validated by remember { mutableStateOf(false) }
    // Any state not matched here, including StepValidated with an index other than 3 or 4, draws
    // nothing in this branch; only DialogError below still runs.
    when (dataStateValue) {
        PlanningUIDataState.Loading -> Box(
            modifier = Modifier.fillMaxSize(),
            contentAlignment = Alignment.Center
        ) {
            LoaderView()
        }

        is PlanningUIDataState.StepValidated -> {
            // The validated flag guards steps 3 and 4 so onStepValidated fires once even though this
            // branch runs again on every recomposition while the state stays StepValidated;
            // without it navigation would be triggered repeatedly.
            if (!validated && dataStateValue.stepIndex == 3) {
                validated = true
                onStepValidated()
            }
            else if (!validated && dataStateValue.stepIndex == 4) {
                validated = true
                onStepValidated()
            }
        }

        // Resetting to Loading before calling onBackPressed moves the next composition out of this
        // branch, so the back callback is not repeated on every recomposition.
        PlanningUIDataState.OnBackPressedFromActivity -> {
            viewModel.dataState.value = PlanningUIDataState.Loading
            onBackPressed()
        }

        is PlanningUIDataState.DateSelectionDataState -> {
            ScreenContentColumn(
                modifier = Modifier.verticalScroll(scrollState)
            ) {
                // The progression is fixed at step 3 here, while the total comes from the loaded
                // state.
                StepProgression(3, dataStateValue.stepsCount)
                TextTitle(
                    text = stringResource(R.string.forYou_assessments_add_datePicker),
                    modifier = Modifier.padding(
                        top = paddingMedium,
                        bottom = paddingMedium
                    )
                )

                DatePicker(
                    state = datePickerState,
                    colors = DatePickerDefaults.colors(
                        todayContentColor = AppTheme.alternateColor.copy(alpha = 0.5f),
                        todayDateBorderColor = AppTheme.alternateColor.copy(alpha = 0.5f),
                        selectedDayContainerColor = AppTheme.alternateColor.copy(alpha = 0.5f),
                        selectedDayContentColor = Color.White,
                        selectedYearContainerColor = AppTheme.alternateColor.copy(alpha = 0.5f),
                        currentYearContentColor = AppTheme.alternateColor.copy(alpha = 0.5f),
                        dividerColor = AppTheme.alternateColor.copy(alpha = 0.5f)
                    ),
                    title = null,
                    headline = null,
                    showModeToggle = false
                )

                // When timeSelected is null, this row shows only the label, so the time dialog
                // cannot be opened until a time exists.
                Row(
                    modifier = Modifier
                        .padding(top = 5.dp)
                        .padding(
                            start = 25.dp,
                            end = 15.dp
                        ),
                    horizontalArrangement = Arrangement.Start,
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        "Heure",
                        fontSize = 16.sp,
                        fontWeight = FontWeight.Bold
                    )
                    Spacer(Modifier.weight(1f))
                    // Tapping the formatted time is the only way to open the time picker dialog.
                    dataStateValue.timeSelected?.let { time ->
                        Surface(
                            onClick = { showTimePickerDialog.value = true }
                        ) {
                            Text(
                                FormatUtils.formatTime(
                                    time.toDateTimeToday().toDate(),
                                    Locale.getDefault()
                                ),
                                modifier = Modifier
                                    .background(grayWhite, RoundedCornerShape(10.dp,10.dp,10.dp,10.dp))
                                    .padding(horizontal = 15.dp)
                                    .padding(vertical = 5.dp),
                                fontSize = 16.sp
                            )
                        }
                    }
                }

                // Read during composition, so each new emission from the post LiveData redraws the
                // button with the matching progress, success or failure look.
                val postState = postEvaluationState.value
                // The button is always enabled, so each tap calls onDateStepValidated again, even
                // while a post is in progress.
                ThemedCircularProgressButton(
                    modifier = Modifier
                        .defaultMinSize(minWidth = 180.dp)
                        .supportWideScreen()
                        .padding(
                            top = paddingLarge,
                            bottom = paddingXLarge
                        ),
                    label = stringResource(id = R.string.common_validate),
                    onClick = {
                        viewModel.onDateStepValidated()
                    },
                    enabled = true,
                    // No post yet draws the plain button, as a failure does
                    state = postState ?: RemoteDataState.Failure(null)
                )
            }

            // The dialog is drawn inside the date selection branch, so it disappears if the data
            // state leaves DateSelectionDataState, even while the flag is still true.
            if (showTimePickerDialog.value) {
                // onDismissRequest does nothing, so taps outside the dialog or a back press leave
                // it open; only the cancel and confirm buttons clear the flag.
                TimePickerDialog(
                    title = stringResource(R.string.forYou_assessments_add_timePicker),
                    onDismissRequest = {},
                    onCancelButtonClicked = { showTimePickerDialog.value = false },
                    onConfirmButtonClicked = {
                        viewModel.onTimeSelected(timePickerState.hour, timePickerState.minute)
                        showTimePickerDialog.value = false
                    },
                    containerColor = AppTheme.alternateLightColor.copy(0.1f),
                    content = {
                        TimePicker(
                            state = timePickerState,
                            layoutType = TimePickerLayoutType.Vertical,
                            colors = TimePickerDefaults.colors(
                                clockDialColor = AppTheme.alternateColor.copy(alpha = 0.1f),
                                clockDialUnselectedContentColor = AppTheme.alternateColor,
                                selectorColor = AppTheme.alternateColor.copy(alpha = 0.2f),
                                timeSelectorSelectedContainerColor = AppTheme.alternateColor.copy(alpha = 0.5f),
                                timeSelectorUnselectedContainerColor = AppTheme.alternateColor.copy(alpha = 0.1f),
                                timeSelectorSelectedContentColor = Color.White,
                                timeSelectorUnselectedContentColor = AppTheme.alternateColor
                            ),
                        )
                    }
                )
            }
        }

        else -> {}
    }

    // This runs outside the when, so a post error can show its dialog whatever the current data
    // state is.
    val remoteState = postEvaluationState.value
    // The cast requires the view model to implement IViewModelWithRemoteDataState; retrying calls
    // doCreateEvaluation again instead of onDateStepValidated.
    DialogError(
        ctx,
        remoteState,
        viewModel as IViewModelWithRemoteDataState,
        onRetryButtonClicked = { viewModel.doCreateEvaluation() }
    )
}
