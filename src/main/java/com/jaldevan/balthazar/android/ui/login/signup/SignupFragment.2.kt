package com.jaldevan.balthazar.android.ui.login.signup

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.jaldevan.balthazar.android.forms.model.FormField
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValue
import com.jaldevan.balthazar.android.ui.core.compose.components.ColoredLargeCircularProgressButton
import com.jaldevan.balthazar.android.ui.core.compose.components.DialogError
import com.jaldevan.balthazar.android.ui.core.compose.components.LoaderViewFillHeight
import com.jaldevan.balthazar.android.ui.core.compose.components.observeCommonStates
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.colorLink
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.utils.screenContentScrollable
import com.jaldevan.balthazar.android.ui.core.forms.components.ErrorInFormFullPage
import com.jaldevan.balthazar.android.ui.core.forms.views.ComposeFormView
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState
import com.jaldevan.balthazar.android.ui.debug.DebugOptionsActivity
import com.jaldevan.jaldevan.R

@Composable
fun SignupScreen(
    viewModel: SignupViewModel,
    onReloadData: () -> Unit
) {
    val context: Context = LocalContext.current
    // Called on every recomposition, before the form state is read, so shared states are observed
    // alongside this screen's own data.
    viewModel.observeCommonStates()
    val signupFormDataState = viewModel.signupFormDataState.observeAsState()
    // Computed once per composition lifetime, so a change in whether debug mode is allowed is not
    // picked up until this screen leaves composition.
    val isDebugModeAllowed = remember {
        viewModel.isDebugModeAllowed()
    }
    Column(
        modifier = Modifier
            .fillMaxWidth()
    ) {
        Text(
            modifier =
                Modifier
                    .fillMaxWidth()
                    .padding(
                        start = dimensionResource(id = com.jaldevan.balthazar.android.R.dimen.toolbar_back_width),
                        top = paddingMedium,
                        end = dimensionResource(id = com.jaldevan.balthazar.android.R.dimen.toolbar_back_width),
                        bottom = 8.dp
                    )
                    // The title opens the debug options when debug mode is allowed
                    .then(
                        if (isDebugModeAllowed) Modifier.clickable {
                            DebugOptionsActivity.start(context)
                        } else Modifier
                    )
            ,
            fontWeight = FontWeight.Bold,
            fontSize = 24.sp,
            text = stringResource(id = R.string.signUpScreen_validationButton).uppercase(),
            textAlign = TextAlign.Center
        )
        // A null value before the LiveData emits is treated like Loading, so the loader shows
        // instead of an empty form.
        when (val dataState = signupFormDataState.value) {
            is RemoteDataState.Success -> {
                // An unchecked cast: a result that is not a List yields an empty form rather than
                // a crash, so the screen renders with no fields.
                val formFields = dataState.result as? List<FormField> ?: listOf()
                SignupFormFieldsContent(viewModel, formFields)
            }
            is RemoteDataState.Loading,
            null -> LoaderViewFillHeight()
            is RemoteDataState.Failure ->
                ErrorInFormFullPage(
                    dataState.error,
                    onReloadData = onReloadData
                )
        }
    }
}

@Composable
private fun SignupFormFieldsContent(viewModel: SignupViewModel, formFields: List<FormField>) {
    val context: Context = LocalContext.current
    // Null until the form view reports values, so the button falls back to an empty map if it is
    // pressed before any change.
    val filledFields = remember { mutableStateOf<Map<FormField, FormFieldValue<*>>?>(null) }
    val isFormValid = remember { mutableStateOf(false) }
    // Observed here rather than in SignupScreen so the button's progress state and the error
    // dialog share one source.
    val postedFormData = viewModel.postedFormDataState.observeAsState()
    Column(modifier = Modifier
        .fillMaxWidth()
        .screenContentScrollable(),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        ComposeFormView(
            modifier = Modifier
                .fillMaxWidth()
                .padding(top = 24.dp, bottom = 10.dp),
            formFields = formFields,
            onValuesChanged = { filledFields.value = it },
            onFocusedValueChanged = { isFormFilled, updatedFilledFields, _ ->
                isFormValid.value = isFormFilled
                filledFields.value = updatedFilledFields
            },
            onImeValidated = {
                viewModel.onFormValidated(it)
            })
        Spacer(modifier = Modifier.size(5.dp))
        ColoredLargeCircularProgressButton(
            theme = AppTheme.alternateColor,
            isEnabled = isFormValid.value,
            label = stringResource(
                id = R.string.signUpScreen_validationButton
            ),
            remoteDataState = postedFormData.value,
            onClick = {
                viewModel.onFormValidated(filledFields.value ?: mapOf())
            }
        )
        Spacer(modifier = Modifier.size(24.dp))
        // The whole row is the tap target, so both the prompt and the underlined link text go to
        // sign-in.
        Row(modifier = Modifier
            .padding(top = 6.dp, bottom = 24.dp)
            .clickable {
                viewModel.onGoToSignInButtonClicked()
            },
            horizontalArrangement = Arrangement.Center,
            verticalAlignment = Alignment.Top) {
            Text(
                fontSize = 14.sp,
                text = stringResource(id = R.string.signUpScreen_signIn_text)
            )
            Spacer(modifier = Modifier.size(5.dp))
            Text(
                color = colorLink,
                fontSize = 14.sp,
                textDecoration = TextDecoration.Underline,
                text = stringResource(id = R.string.signUpScreen_signIn_button)
            )
        }
    }
    // The dialog follows the posted-data state and not the form load state; it stays shown as long
    // as postedFormDataState holds a Failure.
    if (postedFormData.value is RemoteDataState.Failure) {
        DialogError(context, postedFormData.value, viewModel, null)
    }
}
