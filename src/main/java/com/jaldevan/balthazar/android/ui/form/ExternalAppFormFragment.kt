/*
 * Shows a remotely loaded form in Compose and submits it through ExternalAppFormViewModel. The
 * fragment requests the form in onCreate, and the screen renders a loader, a retry error page or
 * the form, according to formDataState. The form content keeps the latest field values and
 * validity reported by ComposeFormView in remembered state, and hands the values to the view model
 * on validate. It then watches postedFormDataState: a failure opens an error dialog, and a success
 * calls back into the fragment, which sets RESULT_OK and finishes the activity.
 */
package com.jaldevan.balthazar.android.ui.form

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.viewModels
import com.jaldevan.balthazar.android.ui.core.baseActivity.init
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseMvvmFragment
import com.jaldevan.balthazar.android.ui.login.LoginViewModelsFactory
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.jaldevan.balthazar.android.forms.model.FormField
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValue
import com.jaldevan.balthazar.android.ui.core.compose.components.ColoredLargeCircularProgressButton
import com.jaldevan.balthazar.android.ui.core.compose.components.DialogError
import com.jaldevan.balthazar.android.ui.core.compose.components.LoaderViewFillHeight
import com.jaldevan.balthazar.android.ui.core.compose.components.observeCommonStates
import com.jaldevan.balthazar.android.ui.core.compose.components.AutoLinkEmailText
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingScreen
import com.jaldevan.balthazar.android.ui.core.forms.components.ErrorInFormFullPage
import com.jaldevan.balthazar.android.ui.core.forms.views.ComposeFormView
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState
import com.jaldevan.jaldevan.R

class ExternalAppFormFragment : BaseMvvmFragment() {

    /**
     * Scoped to this fragment, so the instance and its LiveData outlive configuration changes;
     * that is what lets onCreate skip a reload.
     */
    private val viewModel by viewModels<ExternalAppFormViewModel> { LoginViewModelsFactory() }

    companion object {
        fun newInstance(): ExternalAppFormFragment {
            return ExternalAppFormFragment()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return ComposeView(requireContext()).apply {
            // Disposes the composition when the fragment's view tree lifecycle is destroyed rather
            // than when the view is detached, so it follows the view lifecycle.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            init {
                ExternalAppFormScreen(viewModel,
                        { loadData() },
                        {
                            // activity is null once the fragment is detached, and in that case the
                            // success callback does nothing.
                            activity?.run {
                                setResult(Activity.RESULT_OK, null)
                                supportFinishAfterTransition()
                            }
                        }
                )
            }
        }
    }

    /**
     * Single entry point used both by onCreate and by the screen's retry callback.
     */
    private fun loadData() {
        viewModel.loadForm()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Skipped when state is restored and the view model already holds a state. The screen's
        // first callback can trigger a reload on demand.
        if (savedInstanceState == null || viewModel.formDataState.value == null) {
            loadData()
        }
    }
}

@Composable
fun ExternalAppFormScreen(
    viewModel: ExternalAppFormViewModel,
    onReloadData: () -> Unit,
    onFormSentWithSuccess: () -> Unit
) {
    val context = LocalContext.current
    observeCommonStates(viewModel)
    // observeAsState yields null until the LiveData holds a value, which is why null shares the
    // loader branch below.
    val formDataState by viewModel.formDataState.observeAsState()
    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        when (formDataState) {
            is RemoteDataState.Failure -> ErrorInFormFullPage(
                error = (formDataState as RemoteDataState.Failure).error,
                onRetryClicked = { onReloadData() }
            )
            null, RemoteDataState.Loading -> LoaderViewFillHeight()
            is RemoteDataState.Success -> {
                (formDataState as RemoteDataState.Success<ExternalAppForm>).result.let { data ->
                    ExternalAppFormContent(viewModel, data.fields, data.title, onFormSentWithSuccess)
                }
            }
        }
    }
}

@Composable
private fun ExternalAppFormContent(
    viewModel: ExternalAppFormViewModel,
    formFields: List<FormField>,
    title: String?,
    onFormSentWithSuccess: () -> Unit
) {
    val context = LocalContext.current
    // Latest values reported by the form view; this is null until the first callback, and remember
    // keeps it across recompositions.
    var fieldsWithValues by remember { mutableStateOf<Map<FormField, FormFieldValue<*>?>?>(null) }
    // Starts false, so the validate button stays disabled until the form view reports a valid
    // form.
    var fieldsAreCorrectlyFilled by remember { mutableStateOf(false) }
    val postedFormData by viewModel.postedFormDataState.observeAsState()

    Column(
        modifier = Modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        title?.let {
            Text(
                text = it,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 8.dp),
                color = AppTheme.themedComponentColor,
                fontSize = 15.sp,
                textAlign = TextAlign.Center
            )
        }

        // remember with no key creates this lambda once; it still updates the current state
        // because it writes through the delegated MutableState rather than through a captured
        // value.
        val onFormFieldsChange = remember {
            { fields: Map<FormField, FormFieldValue<*>?> ->
                fieldsWithValues = fields
            }
        }
        // The changed flag is not used; only the validity and the value map are stored.
        val onFormValuesChange = remember {
            { isValid: Boolean, fields: Map<FormField, FormFieldValue<*>?>, changed: Boolean ->
                fieldsAreCorrectlyFilled = isValid
                fieldsWithValues = fields
            }
        }
        // Keyed on viewModel, so a different view model passed in yields a new lambda bound to it.
        val onFormValidateClicked = remember(viewModel) {
            { fields: Map<FormField, FormFieldValue<*>?> ->
                viewModel.onValidateButtonClicked(fields)
            }
        }
        // A single-choice select click in the form view sends the map it passes straight to
        // onValidateButtonClicked, which is the same call the validate button makes.
        ComposeFormView(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 30.dp),
            formFieldList = formFields,
            onFormFieldValueChanged = onFormFieldsChange,
            onFormValidityChanged = onFormValuesChange,
            onSingleChoiceSelectClicked = onFormValidateClicked
        )

        val onValidateButtonClicked = remember(viewModel) {
            {
                // Reads fieldsWithValues at click time, not when the lambda is remembered; before
                // any form callback it sends an empty map.
                viewModel.onValidateButtonClicked(fieldsWithValues ?: emptyMap())
            }
        }
        // Enabled follows the last validity report, and the current post state is passed in as the
        // button's state.
        ColoredLargeCircularProgressButton(
            modifier = Modifier
                .padding(horizontal = 50.dp),
            label = stringResource(R.string.sponsorContactScreen_contactInformationPopup_validate_text),
            enabled = fieldsAreCorrectlyFilled,
            buttonBackgroundColor = AppTheme.alternateColor,
            state = postedFormData,
            onClick = onValidateButtonClicked
        )
        Spacer(modifier = Modifier.size(36.dp))

        AutoLinkEmailText(
            text = stringResource(id = R.string.alias_cnil_text),
            modifier = Modifier
                .fillMaxWidth()
                .padding(horizontal = paddingScreen),
            style = LocalTextStyle.current.copy(
                color = AppTheme.textLighterColor,
                fontSize = 13.sp,
                textAlign = TextAlign.Center
            )
        )
        Spacer(modifier = Modifier.size(40.dp))
    }
    // Evaluated during composition, after the column. Whenever this recomposes with a Success
    // state it calls onFormSentWithSuccess, and with a Failure it shows DialogError bound to the
    // view model. Loading and null add nothing.
    when (postedFormData) {
        is RemoteDataState.Failure -> DialogError(
            context,
            postedFormData,
            viewModel,
            null
        )
        is RemoteDataState.Success -> onFormSentWithSuccess()
        else -> Unit
    }
}
