/*
 * Shows a confirmation screen that draws its content only once the view model's data state is a
 * SuccessDataState, with a summary card and two buttons. On its first composition it asks the view
 * model to load that state. Until the state matches, nothing is drawn except the optional dialog.
 * The add button asks the view model whether adding is blocked: if so, it raises a local flag that
 * shows a dialog, and otherwise it hands control to the caller. The dialog's action is forwarded
 * back to the view model.
 */
package com.jaldevan.balthazar.android.ui.main.foryou.planning.selection

import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.jaldevan.jaldevan.R
import com.jaldevan.balthazar.android.ui.core.compose.components.ColoredBorderCircularProgressButton
import com.jaldevan.balthazar.android.ui.core.compose.components.ColoredCircularProgressButton
import com.jaldevan.balthazar.android.ui.core.compose.components.ScreenContentColumn
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingLarge
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingSmaller
import com.jaldevan.balthazar.android.ui.core.compose.utils.supportWideScreen
import com.jaldevan.balthazar.android.ui.main.foryou.planning.CardDisplayAssessment
import com.jaldevan.balthazar.android.ui.main.foryou.planning.DialogUnsubscribedAccountView

@Composable
fun SuccessScreen(
    viewModel: PlanningSelectionViewModel,
    onFinished: () -> Unit,
    onAddAssessment: () -> Unit
) {
    // The holder is remembered once, so if viewModel.dataState were later replaced by another
    // object this screen would keep reading the first one; only its value is read on each
    // composition.
    val state = remember { viewModel.dataState }
    // Passing false keeps this handler disabled, so system back does not call onFinished here;
    // only the back button below does.
    BackHandler(false) { onFinished() }
    // Keyed on Unit, the load runs once per entry into composition, not on every recomposition.
    LaunchedEffect(Unit) {
        viewModel.loadSuccessDataState()
    }

    // The add button and the dialog share this flag. The dialog receives the MutableState itself
    // rather than its current value.
    val showDialog = remember { mutableStateOf(false) }

    // Any other state draws no content, so the screen stays blank while the success state is
    // missing.
    if (state.value is PlanningUIDataState.SuccessDataState) {
        ScreenContentColumn(
            modifier = Modifier.verticalScroll(rememberScrollState()),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Text(
                text = stringResource(R.string.forYou_assessments_add_confirmation_title),
                fontSize = 28.sp,
                color = AppTheme.alternateColor,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center,
                modifier = Modifier
                    .padding(bottom = 40.dp)
                    .padding(top = paddingLarge)
            )

            Text(
                text = stringResource(R.string.forYou_assessments_add_confirmation_message),
                fontSize = 16.sp,
                textAlign = TextAlign.Center,
                modifier = Modifier.padding(bottom = 32.dp)
            )
            Image(
                painter = painterResource(com.jaldevan.balthazar.android.R.drawable.ic_assessment_completed),
                contentDescription = "completed",
                modifier = Modifier
                    .padding(bottom = 24.dp)
            )
            // Reads state.value again and casts it to the type checked above to get the assessment
            // shown on the card.
            CardDisplayAssessment(
                (state.value as PlanningUIDataState.SuccessDataState).planningEvalUIState,
            )


            Spacer(modifier = Modifier.height(24.dp))
            Column(
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                ColoredCircularProgressButton(
                    modifier = Modifier
                        .supportWideScreen()
                        .fillMaxWidth()
                        .padding(horizontal = 12.dp)
                        .padding(bottom = paddingSmaller),
                    label = stringResource(R.string.forYou_assessments_add_confirmation_addButton),
                    onClick = {
                        if (viewModel.isAddEvaluationBlocked()) {
                            // A blocked add opens the dialog instead of navigating. The flag stays
                            // true until something sets it back.
                            showDialog.value = true
                        } else {
                            onAddAssessment()
                        }
                    },
                    enabled = true,
                    buttonBackgroundColor = AppTheme.alternateColor,
                    state = null
                )

                ColoredBorderCircularProgressButton(
                    modifier = Modifier
                        .supportWideScreen()
                        .fillMaxWidth()
                        .padding(horizontal = 12.dp)
                        .padding(bottom = 24.dp),
                    label = stringResource(R.string.common_back),
                    onClick = onFinished,
                    buttonBorderColor = AppTheme.alternateColor,
                    // No progress to show: the plain button, as a failure draws it
                    state = RemoteDataState.Failure(null)
                )
            }

        }


    }

    // Placed outside the success branch, so the dialog is drawn whenever the flag is set, whatever
    // the data state is.
    if (showDialog.value) {
        DialogUnsubscribedAccountView(showDialog) {
            // The dialog's action only notifies the view model; this screen does not navigate
            // itself.
            viewModel.onNomadPlusCardClicked()
        }
    }
}
