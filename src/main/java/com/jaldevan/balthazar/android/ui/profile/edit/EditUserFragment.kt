/*
 * Hosts a Compose screen for editing the user's profile inside a fragment. The fragment reads two
 * boolean flags from its arguments, set by newInstance, and passes them to EditUserDataScreen. The
 * screen asks the view model to load the form once, then picks what to draw from the form-data
 * state: an error page with retry, a loader, or the form itself. Beside the form it shows a
 * warning dialog when the view model reports a changed email. When posting the form succeeds, it
 * sets RESULT_OK on the host activity and finishes it.
 */
package com.jaldevan.balthazar.android.ui.profile.edit

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import com.jaldevan.balthazar.android.ui.core.baseActivity.init
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseMvvmFragment
import android.app.Activity
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseActivity
import com.jaldevan.balthazar.android.ui.core.compose.components.LoaderViewFillHeight
import com.jaldevan.balthazar.android.ui.core.compose.components.observeCommonStates
import com.jaldevan.balthazar.android.ui.core.forms.components.DialogEmailChangedWarning
import com.jaldevan.balthazar.android.ui.core.forms.components.ErrorInFormFullPage
import com.jaldevan.balthazar.android.ui.core.forms.components.FormScreenWithStickyValidateButton
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState
import com.jaldevan.balthazar.android.ui.login.LoginViewModelsFactory
import com.jaldevan.jaldevan.R

class EditUserFragment : BaseMvvmFragment() {

    companion object {
        const val EXTRA_FROM_PROFILING = "EXTRA_FROM_PROFILING"
        const val EXTRA_FROM_FITERS = "EXTRA_FROM_FITERS"

        /**
         * The flags go into the arguments bundle rather than constructor parameters, because
         * Android keeps fragment arguments when it recreates the fragment.
         */
        fun newInstance(isFromProfiling: Boolean, isFromFiters: Boolean): EditUserFragment {
            val args = Bundle()
            args.putBoolean(EXTRA_FROM_PROFILING, isFromProfiling)
            args.putBoolean(EXTRA_FROM_FITERS, isFromFiters)
            val fragment = EditUserFragment()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = ComposeView(requireContext()).apply {
        init {
            // A flag reads as false when there are no arguments or the key is absent, so a
            // fragment built without newInstance still shows the screen.
            EditUserDataScreen(
                isFromProfiling = arguments?.getBoolean(EXTRA_FROM_PROFILING, false) ?: false,
                isFromFilters = arguments?.getBoolean(EXTRA_FROM_FITERS, false) ?: false
            )
        }
    }

}

@Composable
fun EditUserDataScreen(
    viewModel: EditUserViewModel = viewModel(factory = LoginViewModelsFactory()),
    isFromProfiling: Boolean,
    isFromFilters: Boolean = false
) {

    val context = LocalContext.current

    viewModel.observeCommonStates()

    // Both the first-launch effect and the error page's retry call this, so a retry sends the same
    // flags as the first load.
    fun loadData() {
        // Both arguments come from the caller's flags.
        viewModel.loadData(isFromProfiling, isFromFilters)
    }

    // With a constant key the load starts once when the screen enters composition, not again on
    // each recomposition.
    LaunchedEffect(key1 = Unit) {
        loadData()
    }

    val formData by viewModel.formDataState.observeAsState()
    val postedFormDataState by viewModel.postedFormDataState.observeAsState()
    val emailChangedDataState by viewModel.emailChangedDataState.observeAsState()

    val fields = remember {
        mutableStateOf(false)
    }

    Column(
        modifier = Modifier
            .fillMaxSize(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        // The delegated property is copied into a local val so the when branches can smart-cast it
        // to Failure or Success.
        val formDataStateValue = formData
        when (formDataStateValue) {
            is RemoteDataState.Failure -> {
                ErrorInFormFullPage(error = formDataStateValue.error) {
                    loadData()
                }
            }
            // The state is null until the LiveData emits for the first time, and this case treats
            // that the same as Loading.
            RemoteDataState.Loading, null -> {
                LoaderViewFillHeight()
            }
            is RemoteDataState.Success -> {
                // A Success whose value is null leaves the column empty.
                formDataStateValue.value?.let { fieldsToDisplay ->
                    FormScreenWithStickyValidateButton(
                        viewModel,
                        stringResource(id = R.string.editUserProfileScreen_title_text),
                        fieldsToDisplay,
                        onValidateButtonClicked = { formValues ->
                            viewModel.onValidateButtonClicked(formValues)
                        },
                        postFormDataState = postedFormDataState
                    )
                }
            }
        }
    }


    // The state is a nullable Boolean, so both null and false keep the dialog hidden.
    val isDialogEmailChangedDisplayed = emailChangedDataState == true
    DialogEmailChangedWarning(
        emailWasChanged = isDialogEmailChangedDisplayed,
        onConfirmButtonClicked = {
            viewModel.onWarningEmailChangedConfirmed()
        },
        onCancelButtonClicked = {
            viewModel.onWarningEmailChangedCanceled()
        }
    )

    // This check runs on every recomposition. If the context is not a BaseActivity, a successful
    // post neither sets a result nor closes the screen.
    val postedFormSuccess = postedFormDataState is RemoteDataState.Success
    if (postedFormSuccess) {
        (context as? BaseActivity)?.let {
            it.setResult(Activity.RESULT_OK, null)
            it.finish()
        }
    }
}
