package com.jaldevan.balthazar.android.ui.main.partners.details.contact.leadConfirmation.edit

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jaldevan.balthazar.android.ui.core.compose.components.LoaderViewFillHeight
import com.jaldevan.balthazar.android.ui.core.compose.components.observeCommonStates
import com.jaldevan.balthazar.android.ui.core.forms.components.DialogEmailChangedWarning
import com.jaldevan.balthazar.android.ui.core.forms.components.ErrorInFormFullPage
import com.jaldevan.balthazar.android.ui.core.forms.components.FormScreenWithStickyValidateButton
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState
import com.jaldevan.balthazar.android.ui.main.partners.MyFutureViewModelsFactory
import com.jaldevan.jaldevan.R

@Composable
fun EditUserDataForLeadConfirmationScreen(
    viewModel: EditUserDataForLeadConfirmationViewModel = viewModel(factory = MyFutureViewModelsFactory()),
    source: String,
    withEmailNotDeliverable: String
) {

    observeCommonStates(viewModel)

    // The message is resolved here because stringResource needs a composable context, while the
    // view model receives it as plain text.
    val errorMessageIfEmailNotDeliverable =
        stringResource(R.string.form_error_email_notDeliverable_message_text)

    // Shared by the first load and the retry button on the error page, so both send the same
    // arguments.
    fun loadData() {
        viewModel.loadForm(
            source = source,
            userContactModeJs = withEmailNotDeliverable,
            emailNotDeliverableErrorMessage = errorMessageIfEmailNotDeliverable
        )
    }

    // Keyed on Unit, so the form loads once when the screen enters composition, not on every
    // recomposition.
    LaunchedEffect(Unit) {
        loadData()
    }

    val formDataState = viewModel.formDataState.observeAsState().value
    val postedFormDataState = viewModel.postedFormDataState.observeAsState().value
    val emailChangedDataState = viewModel.emailChangedDataState.observeAsState().value
    remember { mutableStateOf(false) }

    Column(
        modifier = Modifier
            .fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // A null state, before the LiveData has emitted, is treated like Loading and shows the
        // loader.
        if (formDataState == null || formDataState == RemoteDataState.Loading) {
            LoaderViewFillHeight()
        } else if (formDataState is RemoteDataState.Failure) {
            ErrorInFormFullPage(error = formDataState.error) {
                loadData()
            }
        } else if (formDataState is RemoteDataState.Success) {
            // A Success with a null value renders nothing below the column, neither loader nor
            // error.
            formDataState.value?.let { formData ->
                FormScreenWithStickyValidateButton(
                    model = viewModel,
                    formTitle = formData.title,
                    formFields = formData.fields,
                    onValidateButtonClicked = { formValues ->
                        viewModel.onValidateButtonClicked(formValues)
                    },
                    formError = postedFormDataState
                )
            }
        }
    }

    // Shown when the email-changed state is exactly true; null or false keeps the dialog hidden.
    // Confirm and cancel are passed to the view model unchanged.
    DialogEmailChangedWarning(
        emailChangedDataState == true,
        viewModel::onWarningEmailChangedConfirmed,
        viewModel::onWarningEmailChangedCanceled
    )
}
