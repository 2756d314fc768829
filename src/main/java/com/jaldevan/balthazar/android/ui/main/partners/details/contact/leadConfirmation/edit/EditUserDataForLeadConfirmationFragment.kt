/*
 * Hosts a Compose screen inside a fragment; the screen loads a user-data edit form from a view
 * model and lets the user submit it. The fragment passes its two optional string arguments into
 * the composable. The composable calls loadForm once on first composition, then redraws from three
 * LiveData streams: the form load state, the post state and an email-changed flag. A missing or
 * Loading state shows a loader, and Failure shows a full-page error with retry. Success renders
 * the form, whose validate button sends the values to the view model. A warning dialog stays shown
 * while the email-changed flag is true and reports confirm or cancel back to the view model.
 */
package com.jaldevan.balthazar.android.ui.main.partners.details.contact.leadConfirmation.edit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import com.jaldevan.balthazar.android.ui.core.baseActivity.init
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseMvvmFragment
import com.jaldevan.balthazar.android.ui.login.LoginFragment
import com.jaldevan.balthazar.android.ui.login.LoginFragmentActivityInterface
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

class EditUserDataForLeadConfirmationFragment: BaseMvvmFragment(), LoginFragment {
    /**
     * Set only when the host activity implements LoginFragmentActivityInterface; otherwise it
     * stays null and the calls made through it are skipped.
     */
    private var activityInterface: LoginFragmentActivityInterface? = null

    companion object {
        private const val EXTRA_SOURCE = "EXTRA_SOURCE"
        private const val EXTRA_WITH_EMAIL_NOT_DELIVERABLE = "EXTRA_WITH_EMAIL_NOT_DELIVERABLE"

        /**
         * Null values may be stored; getString then returns null, and the screen receives that
         * null unchanged.
         */
        fun newInstance(source: String?, withEmailNotDeliverable: String?): EditUserDataForLeadConfirmationFragment {
            val fragment = EditUserDataForLeadConfirmationFragment()
            val args = Bundle()
            args.putString(EXTRA_SOURCE, source)
            args.putString(EXTRA_WITH_EMAIL_NOT_DELIVERABLE, withEmailNotDeliverable)

            fragment.arguments = args

            return fragment
        }
    }

    /********************************************/
    /*                Overrides                 */
    /********************************************/
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return ComposeView(requireContext()).apply {
            // Disposes the composition when the view tree's lifecycle is destroyed, so the
            // composition lives as long as the fragment's view.
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
            )
            // Arguments are read when the content is composed; if the fragment has no arguments,
            // both values reach the screen as null.
            init {
                EditUserDataForLeadConfirmationScreen(source = arguments?.getString(EXTRA_SOURCE), withEmailNotDeliverable = arguments?.getString(EXTRA_WITH_EMAIL_NOT_DELIVERABLE))
            }
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        if (activity is LoginFragmentActivityInterface) {
            activityInterface = activity as LoginFragmentActivityInterface
        }
        // Clears the title and hides the activity's validate button, because the Compose screen
        // shows its own sticky validate button.
        activityInterface?.setActivityTitle(null)
        activityInterface?.hideValidateButton()
    }

    /**
     * Returns false, so this fragment never consumes the back event.
     */
    override fun handleBackEvent(): Boolean {
        return false
    }

    override fun onValidateButtonClicked() {
        // Nothing to do here
    }
}


/**
 * The default view model comes from MyFutureViewModelsFactory through the composition's
 * ViewModelStoreOwner, so recompositions reuse the same instance.
 */
@Composable
fun EditUserDataForLeadConfirmationScreen(
    viewModel: EditUserDataForLeadConfirmationViewModel = viewModel(factory = MyFutureViewModelsFactory()),
    source: String?,
    withEmailNotDeliverable: String?
) {

    observeCommonStates(viewModel)

    // Resolved during composition because stringResource must be called there; loadData can then
    // pass a plain string.
    val errorMessageIfEmailNotDeliverable =
        stringResource(R.string.form_error_email_notDeliverable_message_text)

    // Shared by the first load and the error screen's retry, so both send the same arguments.
    fun loadData() {
        viewModel.loadForm(
            source = source,
            withEmailNotDeliverable = withEmailNotDeliverable,
            errorMessageIfEmailNotDeliverable = errorMessageIfEmailNotDeliverable
        )
    }

    // Keyed on Unit, so the load runs once when the screen enters composition and never on
    // recompositions.
    LaunchedEffect(Unit) {
        loadData()
    }

    // Each state starts from its LiveData's current value, which may be null, and updates on every
    // emission.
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
        // A null state, meaning nothing has been posted yet, is treated the same as Loading.
        if (formDataState == null || formDataState == RemoteDataState.Loading) {
            LoaderViewFillHeight()
        } else if (formDataState is RemoteDataState.Failure) {
            ErrorInFormFullPage(error = formDataState.error) {
                loadData()
            }
        } else if (formDataState is RemoteDataState.Success) {
            // A Success whose value is null renders nothing inside the column.
            formDataState.value?.let { formData ->
                FormScreenWithStickyValidateButton(
                    viewModel = viewModel,
                    title = formData.title,
                    formFields = formData.fields,
                    onValidateButtonClicked = { formValues ->
                        viewModel.onValidateButtonClicked(formValues)
                    },
                    postFormDataState = postedFormDataState
                )
            }
        }
    }

    // Placed outside the column, so the dialog can appear whatever form state is shown; a null
    // flag counts as false.
    DialogEmailChangedWarning(
        emailChangedDataState == true,
        viewModel::onWarningEmailChangedConfirmed,
        viewModel::onWarningEmailChangedCanceled
    )
}
