/*
 * Compose pieces for form screens: a scrollable titled form with a validate button pinned at the
 * bottom, an email-change confirmation dialog, and a full-page error view.
 * FormScreenWithStickyValidateButton keeps the latest form values, validity and editing flag in
 * remembered state, which FormFieldsColumn fills from ComposeFormView callbacks and which the
 * button reads both to enable itself and to build the map it submits. The result of a submission
 * comes back through postFormDataState: Loading disables the button and Failure opens an error
 * dialog. ErrorInFormFullPage also asks a BaseActivity host to show its token-expired dialog when
 * the error carries HTTP 401.
 */
package com.jaldevan.balthazar.android.ui.core.forms.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.jaldevan.balthazar.android.forms.model.FormField
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValue
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseActivity
import com.jaldevan.balthazar.android.ui.core.compose.components.ColoredLargeCircularProgressButton
import com.jaldevan.balthazar.android.ui.core.compose.components.DialogError
import com.jaldevan.balthazar.android.ui.core.compose.components.ErrorView
import com.jaldevan.balthazar.android.ui.core.compose.components.SimpleDialog
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.utils.screenContentScrollable
import com.jaldevan.balthazar.android.ui.core.forms.views.ComposeFormView
import com.jaldevan.balthazar.android.ui.core.mvvm.IViewModelWithRemoteDataState
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState
import com.jaldevan.balthazar.android.ui.core.utils.ErrorUtils
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.jaldevan.R

/**
 * The caller owns submission: the screen only collects values and reports them through
 * onValidateButtonClicked, then reflects the outcome it is handed back in postFormDataState.
 */
@Composable
fun FormScreenWithStickyValidateButton(
    viewModel: IViewModelWithRemoteDataState,
    title: String?,
    formFields: List<FormField>,
    onValidateButtonClicked: (formValues: Map<FormField, FormFieldValue<*>?>) -> Unit,
    postFormDataState: RemoteDataState<Boolean>?
) {
    val context = LocalContext.current

    // Stays null until the form first reports values, so a click before that submits an empty map
    // rather than null.
    val formValues = remember { mutableStateOf<Map<FormField, FormFieldValue<*>?>?>(null) }
    // Starts false, so the button stays disabled until ComposeFormView reports the form as valid.
    val isValid = remember { mutableStateOf(false) }
    val isEdited = remember { mutableStateOf(false) }

    Box(modifier = Modifier.fillMaxWidth()) {

        Column(
            modifier = Modifier.fillMaxWidth(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            Spacer(modifier = Modifier.size(60.dp))

            Box(modifier = Modifier.wrapContentSize()) {

                // Only this inner column scrolls; the title scrolls with the fields while the
                // validate button outside it stays fixed.
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .screenContentScrollable(),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {

                    Text(
                        modifier = Modifier.padding(
                            start = 6.dp,
                            top = 16.dp,
                            end = 6.dp,
                            bottom = 16.dp
                        ),
                        text = title ?: "",
                        fontSize = 20.sp,
                        fontWeight = FontWeight.ExtraBold,
                        textAlign = TextAlign.Center,
                    )

                    FormFieldsColumn(
                        onValidateButtonClicked,
                        formValues,
                        isValid,
                        isEdited,
                        title,
                        formFields
                    )

                    // The dialog is shown only for a Failure state, with no retry action, so the
                    // user can only dismiss it and press validate again.
                    if (postFormDataState is RemoteDataState.Failure) {
                        DialogError(
                            fromContext = context,
                            state = postFormDataState,
                            viewModel = viewModel,
                            onRetryButtonClicked = null
                        )
                    }
                    // The button box below overlays the bottom of the outer Box, so this 90dp gap
                    // lets the last fields scroll clear of it instead of staying hidden
                    // underneath.
                    Spacer(modifier = Modifier.size(90.dp))
                }
            }
        }

        // Declared after the content column, so it is drawn on top of it; the card background
        // hides the fields passing under the button.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .background(color = AppTheme.cardBackgroundColor)
                .align(Alignment.BottomCenter)
                .padding(bottom = 24.dp, start = 40.dp, end = 40.dp)
        ) {
            ColoredLargeCircularProgressButton(
                modifier = Modifier,
                label = stringResource(id = R.string.common_validate),
                onClick = {
                    onValidateButtonClicked.invoke(formValues.value ?: emptyMap())
                },
                enabled = isValid.value && RemoteDataState.Loading != postFormDataState,
                buttonBackgroundColor = AppTheme.alternateColor,
                state = postFormDataState
            )
        }
    }
}

/**
 * Routes the form view's callbacks into the state objects owned by
 * FormScreenWithStickyValidateButton; it holds no state of its own.
 */
@Composable
private fun FormFieldsColumn(
    onValidateButtonClicked: (formValues: Map<FormField, FormFieldValue<*>?>) -> Unit,
    formValues: MutableState<Map<FormField, FormFieldValue<*>?>?>,
    isValid: MutableState<Boolean>,
    isEdited: MutableState<Boolean>,
    title: String?,
    formFields: List<FormField>
) {
    ComposeFormView(
        modifier = Modifier
            .fillMaxWidth()
            .padding(vertical = 30.dp),
        formFieldList = formFields,
        stepName = title ?: "",
        onFormFieldValueChanged = {
            formValues.value = it
        },
        onFormValidityChanged = { integrity, formValuesMap, isEditing ->
            isValid.value = integrity
            formValues.value = formValuesMap
            isEdited.value = isEditing
        },
        onSingleChoiceSelectClicked = {
            formValues.value = it
            onValidateButtonClicked.invoke(it)
        }
    )
}

/**
 * Visibility follows emailWasChanged: each composition with true sets the dialog state to true,
 * and each composition with false sets it to false, so the caller must clear the flag for the
 * dialog to stay closed.
 */
@Composable
fun DialogEmailChangedWarning(
    emailWasChanged: Boolean,
    onConfirmButtonClicked: () -> Unit,
    onCancelButtonClicked: () -> Unit
) {
    val context = LocalContext.current
    val dialog: MutableState<Boolean> = remember { mutableStateOf(false) }

    if (emailWasChanged) {
        dialog.value = true
        SimpleDialog(
            fromContext = context,
            showDialog = dialog,
            title = stringResource(id = com.jaldevan.balthazar.android.ui.core.R.string.profileUserScreen_profiling_infos_edit_warning_popup_title),
            message = stringResource(id = com.jaldevan.balthazar.android.ui.core.R.string.form_confirm_email_message_text),
            cancelButtonLabel = stringResource(id = R.string.common_alert_cancelButton_text),
            onCancelButtonClicked = {
                onCancelButtonClicked.invoke()
                dialog.value = false
            },
            confirmButtonLabel = stringResource(id = R.string.common_validate),
            onConfirmButtonClicked = {
                onConfirmButtonClicked.invoke()
                dialog.value = false
            }
        )
    }
    else {
        dialog.value = false
    }
}

/**
 * heightFraction scales the maximum height the view fills: the default 1f takes the full available
 * height, while 0.5f takes half of it, with a 60dp top padding in either case.
 */
@Composable
fun ErrorInFormFullPage(error: Error?, heightFraction: Float = 1f, onRetryClicked: () -> Unit) {
    val context = LocalContext.current

    val modifier = Modifier
        .fillMaxWidth()
        .fillMaxHeight(heightFraction)
        .padding(top = 60.dp)

    // The message comes from ErrorUtils given the error as it stands, including null; the button
    // simply forwards to onRetryClicked.
    ErrorView(
        modifier = modifier,
        iconResId = com.jaldevan.balthazar.android.ui.core.R.drawable.ic_error,
        message = ErrorUtils.getErrorMessage(context, error),
        onButtonClicked = { onRetryClicked.invoke() }
    )

    // Show token expired dialog if http code == 401
    if (error?.responseCode == 401 && context is BaseActivity) {
        // Only a host that is a BaseActivity can show this dialog; in any other context the error
        // view is shown alone.
        context.displayTokenExpiredDialog()
    }
}
