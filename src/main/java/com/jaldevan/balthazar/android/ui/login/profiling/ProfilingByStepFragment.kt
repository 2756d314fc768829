/*
 * Runs a step-by-step profiling form as a Compose screen inside a fragment, driven by
 * ProfilingByStepViewModel. The factory methods store edit, dismissable and force-refresh flags in
 * the arguments, and onCreateView passes them to ProfilingByStepScreen. That screen calls loadData
 * once and then renders whatever profilingDataState holds: a loader, a form step, the recap, a
 * free-library pick in a separate activity, or the finished callback. Form steps and the recap
 * share StepLayout, which draws the progress bar, the title, the form or its error, a
 * touch-blocking loader while postStepDataState is Loading, and the validate button. Back presses
 * go to viewModel.goBack first, and the fragment acts only when that returns false.
 */
package com.jaldevan.balthazar.android.ui.login.profiling

import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.viewModels
import com.jaldevan.balthazar.android.ui.core.baseActivity.init
import com.jaldevan.balthazar.android.ui.core.dialogs.SimpleDialogFragment
import com.jaldevan.balthazar.android.ui.core.dialogs.SimpleDialogFragmentListener
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseMvvmFragment
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.balthazar.android.ui.login.LoginFragment
import com.jaldevan.balthazar.android.ui.login.LoginFragmentActivityInterface
import com.jaldevan.balthazar.android.ui.login.LoginViewModelsFactory
import com.jaldevan.jaldevan.R
import android.app.Activity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jaldevan.balthazar.android.app.navigation.AppNavigation
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.core.notifications.push.PushNotificationService
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.forms.model.FormField
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValue
import com.jaldevan.balthazar.android.library.service.LibrarySelectionMode
import com.jaldevan.balthazar.android.ui.core.compose.components.ColoredLargeCircularProgressButton
import com.jaldevan.balthazar.android.ui.core.compose.components.DialogError
import com.jaldevan.balthazar.android.ui.core.compose.components.LoaderView
import com.jaldevan.balthazar.android.ui.core.compose.components.LoaderViewFillHeight
import com.jaldevan.balthazar.android.ui.core.compose.components.RoundedLinearProgressIndicator
import com.jaldevan.balthazar.android.ui.core.compose.components.observeCommonStates
import com.jaldevan.balthazar.android.ui.core.compose.theme.AppTheme
import com.jaldevan.balthazar.android.ui.core.compose.theme.paddingMedium
import com.jaldevan.balthazar.android.ui.core.compose.utils.screenContentScrollable
import com.jaldevan.balthazar.android.ui.core.forms.components.ErrorInFormFullPage
import com.jaldevan.balthazar.android.ui.core.forms.components.fields.ReadOnlyFormFieldTextView
import com.jaldevan.balthazar.android.ui.core.forms.views.ComposeFormView
import com.jaldevan.balthazar.android.ui.core.mvvm.IViewModelWithRemoteDataState
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState
import com.jaldevan.balthazar.android.ui.login.LoginActivity
import com.jaldevan.balthazar.user.model.FormNextStepInfo
import com.jaldevan.balthazar.user.model.FormRecapEntry

/**
 * Hosts the profiling screen and owns back handling and the logout warning dialog; handleBackEvent
 * always returns true, so a back press is consumed even when it changes nothing on screen.
 */
class ProfilingByStepFragment: BaseMvvmFragment(), LoginFragment, SimpleDialogFragmentListener {

    companion object {
        private const val EXTRA_FOR_EDIT = "EXTRA_FOR_EDIT"
        private const val EXTRA_IS_DISMISSABLE = "EXTRA_IS_DISMISSABLE"
        /**
         * The three public keys are read back in onCreateView and forwarded to loadData as
         * refreshProfiling, profilingId and placeholderId.
         */
        const val EXTRA_FORCE_REFRESH_PROFILING = "EXTRA_FORCE_REFRESH_PROFILING"
        const val EXTRA_FAMILY_REFRESH_PROFILING_ID = "EXTRA_FAMILY_REFRESH_PROFILING_ID"
        const val EXTRA_FAMILY_REFRESH_PLACEHOLDER_ID = "EXTRA_FAMILY_REFRESH_PLACEHOLDER_ID"

        /**
         * Used both as the dialog request code and the target request code;
         * onPositiveButtonClicked reacts only to this value.
         */
        private const val REQUEST_CODE_LOGOUT_WARNING_DIALOG = 100

        /**
         * No arguments, so inEditMode reads false and isDismissable reads true: backing out of the
         * first step shows the logout warning.
         */
        fun newInstance(): ProfilingByStepFragment {
            return ProfilingByStepFragment()
        }

        /**
         * Edit mode; with the default true, backing out past the first step finishes the activity.
         */
        fun newInstanceForEdit(isDismissable: Boolean = true): ProfilingByStepFragment {
            return ProfilingByStepFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(EXTRA_FOR_EDIT, true)
                    putBoolean(EXTRA_IS_DISMISSABLE, isDismissable)
                }
            }
        }

        /**
         * The literal "all" reaches loadData as refreshProfiling; not dismissable by default, so
         * backing out past the first step does nothing.
         */
        fun newInstanceForForceRefreshAll(isDismissable: Boolean = false): ProfilingByStepFragment {
            return ProfilingByStepFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(EXTRA_FOR_EDIT, true)
                    putBoolean(EXTRA_IS_DISMISSABLE, isDismissable)
                    putString(EXTRA_FORCE_REFRESH_PROFILING, "all")
                }
            }
        }

        /**
         * EXTRA_IS_DISMISSABLE is not stored, so it reads as true; null ids are stored as null and
         * read back as null.
         */
        fun newInstanceForForceRefreshStep(step: String, profilingId: String?, placeholderId: String?): ProfilingByStepFragment {
            return ProfilingByStepFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(EXTRA_FOR_EDIT, true)
                    putString(EXTRA_FAMILY_REFRESH_PROFILING_ID, profilingId)
                    putString(EXTRA_FAMILY_REFRESH_PLACEHOLDER_ID, placeholderId)
                    putString(EXTRA_FORCE_REFRESH_PROFILING, step)
                }
            }
        }
    }

    /**
     * The factory lambda runs on first access, which happens in onCreate via
     * subscribeCommonObservers, when requireContext already succeeds.
     */
    private val viewModel: ProfilingByStepViewModel by viewModels{
        LoginViewModelsFactory(requireContext())
    }

    /**
     * Set only when the host activity implements the interface; otherwise it stays null and the
     * title and button calls below do nothing.
     */
    private var activityInterface: LoginFragmentActivityInterface? = null
    /**
     * Both flags keep these defaults until the block passed to view.init runs; handleBackEvent
     * reads them.
     */
    private var inEditMode: Boolean = false
    private var isDismissable: Boolean = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val view = ComposeView(context)
        // The composition is disposed when the view tree's lifecycle owner is destroyed, not when
        // the view is detached.
        view.setViewCompositionStrategy(
            ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
        )
        view.init {
            // The elvis covers a null arguments bundle, e.g. from newInstance, giving false here
            // and true for isDismissable.
            inEditMode = arguments?.getBoolean(EXTRA_FOR_EDIT, false) ?: false
            isDismissable = arguments?.getBoolean(EXTRA_IS_DISMISSABLE, true) ?: true
            val forceRefreshProfiling = arguments?.getString(EXTRA_FORCE_REFRESH_PROFILING)
            val familyRefreshProfilingId = arguments?.getString(EXTRA_FAMILY_REFRESH_PROFILING_ID)
            val familyRefreshPlaceholderId = arguments?.getString(EXTRA_FAMILY_REFRESH_PLACEHOLDER_ID)

            // No onProfilingFinished is passed, so the ProfilingFinished state renders nothing in
            // this fragment.
            ProfilingByStepScreen(
                viewModel = viewModel,
                forceRefresh = forceRefreshProfiling,
                profilingId = familyRefreshProfilingId,
                placeholderId = familyRefreshPlaceholderId,
                isDismissable = isDismissable,
                inEditMode = inEditMode
            )
        }
        return view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Observers use the fragment itself as the lifecycle owner and are registered once, before
        // any view exists.
        subscribeCommonObservers(viewModel)
        subscribeObservers()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)

        (activity as? LoginFragmentActivityInterface)?.let { activityInterface ->
            this.activityInterface = activityInterface
        }

        activityInterface?.setActivityTitle(null)
        activityInterface?.hideValidateButton()
    }

    private fun subscribeObservers() {
        // Only an explicit true replays the back path; null and false are ignored.
        viewModel.forceBackState.observe(this) { hasFinished ->
            if (hasFinished == true) {
                handleBackEvent()
            }
        }
    }

    // ------ Finish

    private fun finishScreen() {
        // Does nothing if the fragment is already detached from its activity.
        val activity = activity ?: return
        activity.finish()
    }



    // ------ Dialog

    private fun displayLogoutWarningDialog() {

        // There is no title; the positive button leads to onConfirmLogoutWarningDialog, while the
        // negative one leaves the user on the current step.
        val dialog = SimpleDialogFragment.newInstance(
            title = null,
            message = getLabel(R.string.profileUserScreen_logout_warning_popup_message),
            positiveButtonText = getLabel(R.string.common_alert_yesButton_text),
            negativeButtonText = getLabel(R.string.common_alert_cancelButton_text),
            requestCode = REQUEST_CODE_LOGOUT_WARNING_DIALOG
        )
        dialog.setTargetFragment(this, REQUEST_CODE_LOGOUT_WARNING_DIALOG)
        dialog.show(parentFragmentManager, "SimpleDialogFragment")

    }

    /**
     * The dialog is dismissed whatever the request code is.
     */
    override fun onPositiveButtonClicked(dialog: DialogInterface, requestCode: Int) {
        dialog.dismiss()
        if (requestCode == REQUEST_CODE_LOGOUT_WARNING_DIALOG) {
            viewModel.onConfirmLogoutWarningDialog()
        }
    }

    override fun onNegativeButtonClicked(dialog: DialogInterface, requestCode: Int) {
    }

    /**
     * When goBack returns false: not in edit mode shows the logout warning, edit mode plus
     * dismissable finishes the activity, and edit mode that is not dismissable stays put.
     */
    override fun handleBackEvent(): Boolean {
        if (!viewModel.goBack()) {
            if (!inEditMode) {
                displayLogoutWarningDialog()
            }
            else if (isDismissable) {
                finishScreen()
            }
        }
        return true
    }

    //------ LoginFragment

    override fun onValidateButtonClicked() {
        // nothing to do.
    }

}

/**
 * Reserves toolbar space when StepLayout shows no progress bar and the screen is not embedded.
 */
private val TOOLBAR_HEIGHT = 60.dp


/**
 * The default viewModel uses a context-less factory; the fragment always supplies its own instance
 * instead.
 */
@Composable
fun ProfilingByStepScreen(
    viewModel: ProfilingByStepViewModel = viewModel(factory = LoginViewModelsFactory()),
    forceRefresh: String? = null,
    profilingId: String? = null,
    placeholderId: String? = null,
    isDismissable: Boolean,
    inEditMode: Boolean,
    isEmbeddedInAnotherFlow: Boolean = false,
    onProfilingFinished: (() -> Unit)? = null
) {

    val context = LocalContext.current
    observeCommonStates(viewModel)

    // Keyed on Unit, so data loads once per entry into composition; later changes to these
    // parameters do not reload.
    LaunchedEffect(Unit) {
        viewModel.loadData(
            forEdit = inEditMode,
            refreshProfiling = forceRefresh,
            profilingId = profilingId,
            placeholderId = placeholderId,
            isEmbeddedInAnotherFlow = isEmbeddedInAnotherFlow
        )
    }

    // Handles the free-library result: RESULT_OK carrying "EXTRA_ID" passes the selected id on,
    // while a cancel or a missing extra steps back, ignoring goBack's result.
    val launcher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult()
    ) {
        if (it.resultCode == Activity.RESULT_OK && it.data?.hasExtra("EXTRA_ID") == true) {
            val reenteredResult = it.data
            viewModel.onFreeLibraryBookSelected(reenteredResult?.getStringExtra("EXTRA_ID"))
        } else {
            viewModel.goBack()
        }
    }

    // observeAsState yields null until the LiveData emits, so null is rendered like
    // LoadingFirstStep.
    val state = viewModel.profilingDataState.observeAsState()
    Column(modifier = Modifier.fillMaxWidth()) {
        when (val value = state.value) {
            FormByStepDataState.LoadingFirstStep,
            null -> {
                LoadingFirstStepContent(viewModel = viewModel)
            }

            is FormByStepDataState.FormStep -> {
                ProfilingStepContent(
                    viewModel = viewModel,
                    stepName = value.stepInfo.stepName ?: "",
                    stepInfo = value.stepInfo,
                    isDismissable = isDismissable,
                    inEditMode = inEditMode,
                    isEmbeddedInAnotherFlow = isEmbeddedInAnotherFlow
                )
            }

            is FormByStepDataState.RecapStep -> {
                ProfilingRecapContent(
                    viewModel = viewModel,
                    recapList = value.recapList
                )
            }

            is FormByStepDataState.PickFreeLibraryStep -> {
                // The loader stays visible behind the launched library activity until the result
                // changes the state.
                LoaderViewFillHeight()

                // Hide form and start library with intent
                val intent = AppNavigation.getStartingIntentForDestination(
                    fromContext = context,
                    destination = NavigableDestination.FreeLibrary(
                        freeLibrarySelectionMode = LibrarySelectionMode.FREE_LIBRARY_FOR_FAMILY_PLACEHOLDER,
                        overrideBoxDescription = value.freeLibraryTitle
                    )
                )
                // Keyed on the state value, so the activity launches once per new
                // PickFreeLibraryStep rather than on every recomposition; a null intent launches
                // nothing and the loader remains.
                LaunchedEffect(value) {
                    intent?.let(launcher::launch)
                }
            }

            FormByStepDataState.ProfilingFinished -> {
                // Fires once per finished state; with a null callback, as in the fragment, the
                // column stays empty.
                LaunchedEffect(value) {
                    onProfilingFinished?.invoke()
                }
            }
        }
    }
}

@Composable
fun ProfilingStepContent(
    viewModel: IProfilingByStepViewModel,
    stepName: String,
    stepInfo: FormNextStepInfo,
    isDismissable: Boolean,
    inEditMode: Boolean,
    isEmbeddedInAnotherFlow: Boolean = false
) {
    val context = LocalContext.current
    // All four states are keyed on stepName, so moving to a new step resets the values, validity,
    // hidden button and pending notification request; two steps with the same name would share
    // them.
    val formValues = remember(stepName) { mutableStateOf<Map<FormField, FormFieldValue<*>?>?>(null) }
    val isFormValid = remember(stepName) { mutableStateOf(false) }
    val isValidateButtonHidden = remember(stepName) { mutableStateOf(false) }
    val isNotificationRequested = remember(stepName) { mutableStateOf(false) }

    // Collected as state so the effect below reruns on every lifecycle change.
    val lifecycleState = LocalLifecycleOwner.current.lifecycle.currentStateFlow.collectAsState()
    LaunchedEffect(lifecycleState.value) {
        when (lifecycleState.value) {
            Lifecycle.State.RESUMED -> {
                // Returning to the screen after a notification request reloads that step once;
                // clearing the flag stops later resumes from reloading again.
                if (isNotificationRequested.value) {
                    viewModel.reloadActivateNotificationsStep()
                    isNotificationRequested.value = false
                }
                // The up arrow is hidden only for a non-dismissable edit with no previous step,
                // where back would do nothing; it applies only when hosted by LoginActivity.
                if (!isDismissable && viewModel.hasPreviousStep().not() && inEditMode) {
                    (context as? LoginActivity)?.supportActionBar?.setDisplayHomeAsUpEnabled(false)
                } else {
                    (context as? LoginActivity)?.supportActionBar?.setDisplayHomeAsUpEnabled(true)
                }
            }

            else -> Unit
        }
    }

    // Keying on stepName gives each step a fresh StepLayout and form subtree, so field state from
    // one step does not carry into the next.
    androidx.compose.runtime.key(stepName) {
        StepLayout(
            viewModel = viewModel,
            isEmbeddedInAnotherFlow = isEmbeddedInAnotherFlow,
            title = stepInfo.stepTitle ?: "",
            subtitle = stepInfo.stepSubtitle,
            stepIndex = stepInfo.stepIndex,
            stepsCount = stepInfo.numberOfSteps,
            formComposable = {
                ComposeFormView(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(vertical = 30.dp),
                    formFieldList = stepInfo.fields,
                    stepName = stepName,
                    onFormFieldValueChanged = { values ->
                        formValues.value = values
                    },
                    onFormValidityChanged = { isValid, values, shouldHideButton ->
                        isFormValid.value = isValid
                        formValues.value = values
                        isValidateButtonHidden.value = shouldHideButton
                    },
                    onSingleChoiceSelectClicked = { values ->
                        formValues.value = values
                        viewModel.onSingleChoiceChoiceSelected(
                            values
                        )
                    },
                    onActivateNotificationsRequested = {
                        val notificationService = ServiceProvider.getOptionalFeatureService(
                            FeatureOptional.PUSH_NOTIFICATIONS
                        ) as PushNotificationService?
                        notificationService?.let {
                            // The flag is set only when the push service exists, and before the
                            // request, so the resume that follows triggers the reload.
                            isNotificationRequested.value = true
                            it.requestNotificationsActivation(context)
                        }
                    },
                    onStepValidatedFromStaticTextWebview = { values ->
                        formValues.value = values
                        viewModel.onValidateStepButtonClicked(
                            values
                        )
                    }
                )
            },
            isValidateButtonDisplayed = !isValidateButtonHidden.value && !stepInfo.stepShouldHideConfirmButton(),
            isValidateButtonEnabled = isFormValid.value,
            onValidateButtonClicked = {
                viewModel.onValidateStepButtonClicked(
                    formValues.value ?: emptyMap()
                )
            }
        )
    }
}

@Composable
private fun ProfilingRecapContent(
    viewModel: ProfilingByStepViewModel,
    recapList: List<FormRecapEntry>
) {
    val context = LocalContext.current
    // Only RESULT_OK from the user edit form reloads the recap; a cancel keeps the current
    // entries.
    val launcher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult()
    ) {
        if (it.resultCode == Activity.RESULT_OK) {
            viewModel.reloadRecap()
        }
    }
    val recapContent = @Composable {
        Spacer(modifier = Modifier.size(paddingMedium))
        recapList.forEach { item ->
            ReadOnlyFormFieldTextView(
                label = item.label,
                value = item.value ?: "",
                isRequired = false,
                onClick = {
                    if (item.isUserField) {
                        // User fields also open the edit form, and every clicked item, user field
                        // or not, is then reported to onSummaryFieldClicked.
                        val intent = AppNavigation.getStartingIntentForDestination(
                            fromContext = context,
                            destination = NavigableDestination.EditUserForm(true)
                        )
                        intent?.let(launcher::launch)
                    }
                    viewModel.onSummaryFieldClicked(item)
                }
            )
            Spacer(modifier = Modifier.size(20.dp))
        }
    }
    // The recap passes the last index, 99 of 100, so the bar is shown and progress is
    // (99 + 1) / 100 = 1.0. That is a full bar.
    StepLayout(
        viewModel = viewModel,
        title = stringResource(com.jaldevan.jaldevan.R.string.profilingScreen_summary_title_text),
        subtitle = null,
        stepIndex = 99,
        stepsCount = 100,
        formComposable = recapContent,
        isValidateButtonDisplayed = true,
        isValidateButtonEnabled = true,
        onValidateButtonClicked = {
            viewModel.onValidateStepButtonClicked(emptyMap())
        }
    )
}

@Composable
fun StepLayout(
    viewModel: IProfilingByStepViewModel,
    isEmbeddedInAnotherFlow: Boolean = false,
    title: String?,
    subtitle: String?,
    stepIndex: Int,
    stepsCount: Int,
    formComposable: @Composable (() -> Unit),
    isValidateButtonDisplayed: Boolean,
    isValidateButtonEnabled: Boolean,
    onValidateButtonClicked: (() -> Unit)
) {
    val context = LocalContext.current
    // Read during composition; the failure, loading and button branches below all use this one
    // value.
    val state = viewModel.postStepDataState.value
    Box(modifier = Modifier.fillMaxSize()) {
        Column(
            modifier = Modifier.fillMaxSize(),
            horizontalAlignment = Alignment.CenterHorizontally
        ) {
            // Progress is (stepIndex + 1) / stepsCount, e.g. index 0 of 4 gives 0.25. With one
            // step or none there is no bar, only a toolbar-height spacer, and none at all when
            // embedded.
            if (stepsCount > 1) {
                RoundedLinearProgressIndicator(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(
                            start = dimensionResource(com.jaldevan.balthazar.android.R.dimen.toolbar_back_width),
                            top = 30.dp,
                            end = 48.dp,
                            bottom = 30.dp
                        ),
                    progress = (stepIndex + 1).toFloat() / stepsCount,
                    progressColor = AppTheme.alternateColor,
                    backgroundColor = AppTheme.alternateColor.copy(alpha = 0.1f),
                    height = 11.dp
                )
            } else if (!isEmbeddedInAnotherFlow) {
                Spacer(modifier = Modifier.size(TOOLBAR_HEIGHT))
            }

            Box(
                modifier = Modifier.wrapContentSize()
            ) {

                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .screenContentScrollable(),
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    if (!title.isNullOrBlank()) {
                        Text(
                            text = title,
                            modifier = Modifier.padding(start = 6.dp, top = 16.dp, end = 6.dp, bottom = 16.dp),
                            fontSize = 22.sp,
                            fontWeight = FontWeight.ExtraBold,
                            textAlign = TextAlign.Center
                        )
                    }

                    if (subtitle.isNullOrBlank().not()) {
                        Spacer(modifier = Modifier.size(8.dp))
                        Text(
                            text = subtitle.orEmpty(),
                            modifier = Modifier.padding(start = 2.dp, end = 2.dp, bottom = 16.dp),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.W300,
                            textAlign = TextAlign.Center
                        )
                    }

                    when (state) {
                        is RemoteDataState.Failure -> {
                            // A 400 keeps the form visible under an error dialog so the input can
                            // be corrected; any other failure replaces the form with a full-page
                            // error whose retry re-posts the last step.
                            if (state.error?.responseCode == 400) {
                                formComposable.invoke()
                                DialogError(context, state, viewModel as IViewModelWithRemoteDataState, null)
                            } else {
                                ErrorInFormFullPage(
                                    error = state.error,
                                    onRetryClicked = { viewModel.retryLastProfilingNextStep() })
                            }
                        }

                        else -> {
                            formComposable.invoke()
                        }
                    }

                    // 90dp keeps the last field clear of the overlaid validate button; 20dp is
                    // used when there is no button.
                    Spacer(modifier = Modifier.size(if (isValidateButtonDisplayed) 90.dp else 20.dp))
                }
            }
        }

        // Declared after the content in the outer Box, so it draws above the content and takes its
        // touches.
        if (state == RemoteDataState.Loading) {
            // Covers the content and swallows touches while the step is being posted
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .pointerInput(Unit) {}
                    .clickable(onClick = { }),
                contentAlignment = Alignment.Center
            ) {
                LoaderView()
            }
        }

        // Declared last, so the button stays on top of the loader overlay, pinned to the bottom.
        if (isValidateButtonDisplayed) {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(AppTheme.cardBackgroundColor)
                    .align(Alignment.BottomCenter)
                    .padding(start = 40.dp, end = 40.dp, bottom = 40.dp)
            ) {

                ColoredLargeCircularProgressButton(
                    modifier = Modifier,
                    label = stringResource(id = com.jaldevan.jaldevan.R.string.common_validate),
                    onClick = { onValidateButtonClicked() },
                    enabled = isValidateButtonEnabled && state != RemoteDataState.Loading,
                    buttonBackgroundColor = AppTheme.alternateColor,
                    state = state
                )
            }
        }
    }
}

@Composable
fun LoadingFirstStepContent(viewModel: IProfilingByStepViewModel) {
    val postStepDataState = viewModel.postStepDataState
    Box(
        modifier = Modifier.fillMaxWidth()
    ) {
        // Before the first step arrives, a failure shows a full-page error with retry; any other
        // state shows a loader.
        when (val state = postStepDataState.value) {
            is RemoteDataState.Failure -> {
                ErrorInFormFullPage(
                    error = state.error,
                    onRetryClicked = { viewModel.retryLastProfilingNextStep() })
            }

            else -> {
                LoaderViewFillHeight()
            }
        }
    }
}
