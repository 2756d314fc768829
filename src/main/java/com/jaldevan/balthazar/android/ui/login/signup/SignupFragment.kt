/*
 * Hosts the signup form as a Compose screen inside a fragment, picking which form to load from the
 * arguments set by one of two factory methods. The viewModels-scoped SignupViewModel owns the form
 * state: loadData asks it for the form, and SignupScreen observes signupFormDataState and shows a
 * loader, the form fields or a full-page error with retry. SignupFormFieldsContent keeps the
 * entered values and their validity in local Compose state until the button hands them to
 * onFormValidated. It then observes postedFormDataState to drive the button's progress and show an
 * error dialog on failure.
 */
package com.jaldevan.balthazar.android.ui.login.signup

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.viewModels
import com.jaldevan.balthazar.android.ui.core.baseActivity.init
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseMvvmFragment
import com.jaldevan.balthazar.android.ui.login.LoginFragment
import com.jaldevan.balthazar.android.ui.login.LoginFragmentActivityInterface
import com.jaldevan.balthazar.android.ui.login.LoginViewModelsFactory
import com.jaldevan.balthazar.android.user.model.MemberAccessType
import java.io.Serializable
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

class SignupFragment: BaseMvvmFragment(), LoginFragment {

    companion object {
        /**
         * Builds the plain signup variant. It never stores userId, so loadData takes its prefill
         * branch. giftCode has no default and must be passed, even as null.
         */
        fun newInstance(accessType: Serializable?, prefillWithReferralCode: String? = null, prefillWithFamilyCode: String? = null, prefillWithFirstName: String? = null, prefillWithGiftCode: String?): SignupFragment {
            val retFragment = SignupFragment()
            val args = Bundle()
            args.putSerializable("accessType", accessType)
            args.putString("referralCode", prefillWithReferralCode)
            args.putString("familyCode", prefillWithFamilyCode)
            args.putString("firstName", prefillWithFirstName)
            args.putString("giftCode", prefillWithGiftCode)

            retFragment.arguments = args
            return retFragment
        }

        /**
         * Builds the variant tied to an existing user and provider. A null userId is stored as "",
         * not null, so loadData still finds a non-null userId here and takes the provider branch.
         * Both strings are stored with putSerializable but read back with getString, which returns
         * the stored String.
         */
        fun newInstance(userId: String?, provider: String?, accessType: Serializable?): SignupFragment {
            val retFragment = SignupFragment()
            val args = Bundle()
            args.putSerializable("accessType", accessType)
            args.putSerializable("userId", userId ?: "")
            args.putSerializable("provider", provider ?: "")
            retFragment.arguments = args
            return retFragment
        }
    }

    /**
     * Set only between onAttach and onDetach, so every use goes through a safe call.
     */
    private var activityInterface: LoginFragmentActivityInterface? = null

    /**
     * The factory reads the fragment's context when the view model is first accessed. The first
     * access is in onCreate, after onAttach, when the context is non-null.
     */
    private val viewModel : SignupViewModel by viewModels {
        LoginViewModelsFactory(
            context
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = ComposeView(requireContext()).apply {
        // Ties disposal of the composition to the fragment's view lifecycle, so it is released
        // when the view is destroyed, not when the fragment is.
        setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        init {
            // The retry on the error page re-runs loadData with the same arguments.
            SignupScreen(
                viewModel = viewModel,
                onReloadData = {
                    loadData()
                }
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Loading only on a fresh create, or when the viewModels-scoped SignupViewModel holds no
        // form yet (a restore without it); reloading a kept form would reset what the user entered.
        if (savedInstanceState == null || viewModel.signupFormDataState.value == null) {
            loadData()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host activity must implement LoginFragmentActivityInterface. Any other host fails
        // fast at attach time instead of failing later.
        if (context is LoginFragmentActivityInterface) {
            activityInterface = context
        } else {
            throw ClassCastException(
                context.toString().plus(" must implement LoginFragmentActivityInterface")
            )
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Drops the host reference so the fragment does not keep a detached activity.
        activityInterface = null
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        // Clears the host's title and hides its validate button; this screen draws its own title
        // and submit button in Compose.
        activityInterface?.setActivityTitle(null)
        activityInterface?.hideValidateButton()
    }

    private fun loadData() {
        val userId = arguments?.getString("userId")
        val provider = arguments?.getString("provider")
        // The as? cast turns a missing or foreign accessType into null rather than throwing.
        val accessType = (arguments?.getSerializable("accessType")) as? MemberAccessType
        // The presence of userId alone chooses the overload. provider falls back to "" when it is
        // absent.
        if (userId != null) {
            viewModel.loadSignupForm(userId, provider ?: "", accessType)
        } else {
            val referralCode = arguments?.getString("referralCode")
            val familyCode = arguments?.getString("familyCode")
            val firstName = arguments?.getString("firstName")
            val giftCode = arguments?.getString("giftCode")
            viewModel.loadSignupForm(accessType, referralCode, familyCode, firstName, giftCode)
        }
    }

    override fun handleBackEvent(): Boolean {
        // Always returns false; the fragment does no back handling of its own.
        return false
    }

    override fun onValidateButtonClicked() {

    }
}

@Composable
fun SignupScreen(
    viewModel: SignupViewModel,
    onReloadData: () -> Unit
) {
    val context: Context = LocalContext.current
    // Uses remember with no keys, so the check runs once while the screen stays in the
    // composition.
    viewModel.observeCommonStates()
    val signupFormDataState = viewModel.signupFormDataState.observeAsState()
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
        when (val dataState = signupFormDataState.value) {
            is RemoteDataState.Success -> {
                // The as? check can only confirm a List because element types are erased. A result
                // that is not a list becomes an empty form instead of a crash.
                val formFields = dataState.result as? List<FormField> ?: listOf()
                SignupFormFieldsContent(viewModel, formFields)
            }
            is RemoteDataState.Loading,
            null -> LoaderViewFillHeight()
            is RemoteDataState.Failure ->
                ErrorInFormFullPage(
                    dataState.error,
                    onRetryClicked = onReloadData
                )
        }
    }
}

@Composable
private fun SignupFormFieldsContent(viewModel: SignupViewModel, formFields: List<FormField>) {
    val context: Context = LocalContext.current
    // Stays null until the form view reports values.
    val filledFields = remember { mutableStateOf<Map<FormField, FormFieldValue<*>?>?>(null) }
    // Starts false, so the submit button is disabled until the form reports itself valid.
    val isFormValid = remember { mutableStateOf(false) }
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
            formFieldList = formFields,
            onFormFieldValueChanged = { filledFields.value = it },
            onFormValidityChanged = { isFormFilled, updatedFilledFields, _ ->
                isFormValid.value = isFormFilled
                filledFields.value = updatedFilledFields
            },
            onSingleChoiceSelectClicked = {
                viewModel.onFormValidated(it)
            })
        Spacer(modifier = Modifier.size(5.dp))
        // The posted-form state drives the button's progress display while the submission is
        // pending.
        ColoredLargeCircularProgressButton(
            buttonBackgroundColor = AppTheme.alternateColor,
            enabled = isFormValid.value,
            label = stringResource(
                id = R.string.signUpScreen_validationButton
            ),
            state = postedFormData.value,
            onClick = {
                viewModel.onFormValidated(filledFields.value ?: mapOf())
            }
        )
        Spacer(modifier = Modifier.size(24.dp))
        // The whole row, prompt and link, is one tap target for switching to sign-in.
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
    // Drawn outside the Column so the dialog overlays the form. It shows while the last submission
    // state is a Failure and hides once that state changes.
    if (postedFormData.value is RemoteDataState.Failure) {
        DialogError(context, postedFormData.value, viewModel, null)
    }
}
