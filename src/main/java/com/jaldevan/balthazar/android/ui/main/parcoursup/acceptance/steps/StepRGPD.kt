/*
 * Composable step that asks whether the school may contact the user. It shows a scrollable title,
 * illustration and message above a yes button and a no button. Yes calls
 * viewModel.onSchoolContactAccepted, and the remote state that call exposes drives both the
 * progress wrapper around that button and the failure/success branch further down. No only opens a
 * local confirmation dialog, which either accepts after all or calls onSchoolContactRefused. On
 * success the step calls onStepCompleted and then onPostDataErrorDialogDismissed on the view
 * model.
 */
package com.jaldevan.balthazar.android.ui.main.parcoursup.acceptance.steps

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.jaldevan.balthazar.android.ui.core.compose.components.AlternateColorBorderButton
import com.jaldevan.balthazar.android.ui.core.compose.components.AlternateColorLargeButton
import com.jaldevan.balthazar.android.ui.core.compose.components.CircularProgressWithButton
import com.jaldevan.balthazar.android.ui.core.compose.components.DialogDualColor
import com.jaldevan.balthazar.android.ui.core.compose.components.DialogError
import com.jaldevan.balthazar.android.ui.core.compose.components.ScreenContentColumn
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingLarge
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState
import com.jaldevan.balthazar.android.ui.main.parcoursup.acceptance.ParcoursupAcceptanceFormViewModel
import com.jaldevan.jaldevan.R

@Composable
fun StepRGPD(
    viewModel: ParcoursupAcceptanceFormViewModel,
    onStepCompleted: () -> Unit
) {
    // One state holder feeds both the progress wrapper and the when block below, so the button and
    // the dialogs reflect the same request.
    val postAcceptSchoolContactAcceptanceState = viewModel.postAcceptSchoolContactAcceptanceState
    // Kept with remember, so dialog visibility belongs to this composition only and starts hidden
    // again if the step leaves composition.
    val showRgpdRefusedDialog = remember{ mutableStateOf(false) }

    ScreenContentColumn(modifier = Modifier.fillMaxHeight()) {
        // weight(1f) gives this column all height left after the buttons, so only the text and
        // image scroll while both buttons stay at the bottom.
        Column(modifier = Modifier
            .weight(1f)
            .verticalScroll(rememberScrollState()),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally) {
            Text(stringResource(R.string.parcoursup_formationAdd_schoolAcceptance_title),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 26.dp, bottom = 55.dp),
                fontSize = 22.sp,
                fontWeight = FontWeight.W800,
                textAlign = TextAlign.Center,
            )
            // The drawable comes from the android module's R class, while the strings use the
            // imported R.
            Image(
                painter = painterResource(id = com.jaldevan.balthazar.android.R.drawable.ic_rgpd),
                contentDescription = null,
                modifier = Modifier.size(91.dp)
            )
            Text(
                text = stringResource(R.string.parcoursup_formationAdd_schoolAcceptance_message),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = 10.dp, top = 44.dp, end = 10.dp, bottom = 50.dp),
                fontSize = 16.sp,
                textAlign = TextAlign.Center,
            )
        }
        // Receives the current request state each recomposition, with the alternate theme color
        // for its progress indicator.
        CircularProgressWithButton(
            state = postAcceptSchoolContactAcceptanceState.value,
            progressColor = AppTheme.alternateColor
        ) {
            // The click lambda is remembered with viewModel as key, so the same instance is reused
            // until the view model changes.
            AlternateColorLargeButton(
                label = stringResource(R.string.common_alert_yesButton_text),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(start = paddingLarge, end = paddingLarge, bottom = 16.dp),
                onClick = remember(viewModel) {
                    { viewModel.onSchoolContactAccepted() }
                })
        }
        // Refusing never reaches the view model directly; it only raises the dialog flag, so a
        // refusal needs a second choice in that dialog.
        AlternateColorBorderButton(
            label = stringResource(R.string.common_alert_noButton_text),
            modifier = Modifier
                .fillMaxWidth()
                .padding(start = paddingLarge, end = paddingLarge, bottom = 24.dp),
            onClick = remember{ { showRgpdRefusedDialog.value = true } })
    }

    // Binding the value to state lets the Failure branch pass the smart-cast failure to
    // DialogError.
    when(val state = postAcceptSchoolContactAcceptanceState.value){
        is RemoteDataState.Failure -> {
            // Read only while the state is a failure, as DialogError needs a context.
            val context = LocalContext.current
            // Retry sends the same acceptance again, so a new outcome comes back through this same
            // when.
            DialogError(
                fromContext = context,
                state = state,
                viewModel = viewModel,
                onRetryButtonClicked = remember(viewModel) {
                    { viewModel.onSchoolContactAccepted() }
                }
            )
        }
        is RemoteDataState.Success -> {
            // Completion is reported first; the view model call after it runs in the same pass.
            onStepCompleted.invoke()
            viewModel.onPostDataErrorDialogDismissed()
        }
        else -> {}
    }

    if(showRgpdRefusedDialog.value) {
        // With a null title the dialog shows only the refusal message and its two buttons.
        DialogDualColor(
            title = null,
            message = stringResource(R.string.parcoursup_formationAdd_schoolAcceptance_refusedMessage),
            okLabel = stringResource(R.string.common_alert_accept_text),
            cancelLabel = stringResource(R.string.common_alert_closeButton_text),
            onButtonClicked = remember(viewModel) {
                { validated ->
                    if (validated) {
                        // Accepting from the dialog reuses the main request, so progress, error
                        // and success handling above apply unchanged.
                        viewModel.onSchoolContactAccepted()
                        // The flag is cleared after the call so the dialog closes whichever path
                        // ran.
                        showRgpdRefusedDialog.value = false
                    } else {
                        // The refusal path only calls the view model; this composable does not
                        // call onStepCompleted for it.
                        viewModel.onSchoolContactRefused()
                        showRgpdRefusedDialog.value = false
                    }
                }
            }
        )
    }
}
