/*
 * Runs a server-driven, step-by-step form that adds a family member, then closes the screen and
 * may lead to a paywall. loadData asks for the first step, and each submitted step asks for the
 * next one. onDataLoaded then shows a normal form, shows a free library picker, auto-skips a
 * notification step, or ends the flow. The current step, the last submitted values, the in-flight
 * flag and the captured first name are shared between these paths. loadData must run first,
 * because until a step has arrived, submissions send nothing and goBack returns false.
 */
package com.jaldevan.balthazar.android.ui.main.family.placeholder

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.nomadplus.PurchasePlacement
import com.jaldevan.balthazar.android.core.notifications.push.PushNotificationService
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationService
import com.jaldevan.balthazar.android.family.service.IFamilyService
import com.jaldevan.balthazar.android.forms.model.FormField
import com.jaldevan.balthazar.android.forms.model.FormFieldType
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValue
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValueString
import com.jaldevan.balthazar.android.library.service.LibrarySelectionMode
import com.jaldevan.balthazar.android.library.service.LibraryService
import com.jaldevan.balthazar.android.nomadplus.service.INomadPlusManager
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel
import com.jaldevan.balthazar.android.ui.core.mvvm.RemoteDataState
import com.jaldevan.balthazar.android.ui.login.profiling.FormByStepDataState
import com.jaldevan.balthazar.android.ui.login.profiling.IProfilingByStepViewModel
import com.jaldevan.balthazar.user.model.FormNextStepInfo
import com.jaldevan.balthazar.user.service.IProfilingService
import kotlinx.coroutines.launch

class FamilyCreatePlaceholderByStepViewModel(
    private val profilingService: IProfilingService,
    private val libraryService: LibraryService,
    private val familyService: IFamilyService?,
    private val synchronizationService: SynchronizationService,
    private val nomadPlusService: INomadPlusManager,
    private val pushNotificationService: PushNotificationService?
) : BaseViewModel(), IProfilingByStepViewModel {

    /**
     * Holds what the screen renders: the first-step loading state, a form step, or the free
     * library picker.
     */
    private val _formDataState = MutableLiveData<FormByStepDataState>()
    val formDataState: MutableLiveData<FormByStepDataState>
        get() = _formDataState

    /**
     * Tracks step submissions. It is Loading while a request runs, Failure on error until the
     * error dialog clears it to null, and Success(true) after any successful response, including
     * one that ends the flow.
     */
    override var postStepDataState: MutableState<RemoteDataState<Boolean>?> = mutableStateOf(null)

    // region variables
    private var isWaitingForResponse = false
    /**
     * Taken from a submitted "firstname" field and read at the end to find the matching children
     * content and paywall placement.
     */
    private var currentPlaceholderFirstname: String? = null

    /**
     * The last step received. It stays null until the first response arrives.
     */
    private var currentStepInfo: FormNextStepInfo? = null
    /**
     * Kept so that retryLastProfilingNextStep can resend the same answers after a failure.
     */
    private var currentStepValues: Map<FormField, FormFieldValue<*>?>? = null
    /**
     * Records whether the latest response came from a backward move.
     */
    private var isGoingBack = false

    // endregion

    // region lifecycle
    fun loadData() {
        // All-null arguments with isEnd false request the first step of a new flow.
        viewModelScope.launch {
            // The first load reports through formDataState rather than postStepDataState.
            _formDataState.value = FormByStepDataState.LoadingFirstStep
            isWaitingForResponse = true
            val networkResult = profilingService.getAddFamilyPlaceholderNextStep(
                profilingId = null,
                currentStepId = null,
                currentStepIndex = null,
                isEnd = false,
                values = null
            )
            onDataLoaded(networkResult)
        }
    }

    /**
     * A single-choice answer submits the step immediately, with no validate button needed.
     */
    override fun onSingleChoiceChoiceSelected(formValues: Map<FormField, FormFieldValue<*>?>) {
        onStepValidated(formValues)
    }

    override fun onValidateStepButtonClicked(stepValues: Map<FormField, FormFieldValue<*>?>) {
        onStepValidated(stepValues)
    }

    // endregion

    // region user actions handler
    private fun onStepValidated(stepValues: Map<FormField, FormFieldValue<*>?>) {
        viewModelScope.launch {
            postStepDataState.value = RemoteDataState.Loading
            isWaitingForResponse = true
            // Stored before the request so a failed call can be retried with identical values.
            currentStepValues = stepValues
            // The request echoes the identifiers of the step being answered. If no step has been
            // received yet, nothing is sent.
            currentStepInfo?.let { nextStep ->
                val firstnameField = stepValues.keys.firstOrNull { it.name == "firstname" }
                // A steps's name is only captured from a string value. A non-string value sets it
                // to null, and steps without the field keep the earlier name.
                firstnameField?.let {
                    currentPlaceholderFirstname = stepValues[it]?.let {
                        (it as? FormFieldValueString)?.value
                    }
                }
                val networkResult = profilingService.getAddFamilyPlaceholderNextStep(
                    nextStep.profilingId,
                    nextStep.stepId,
                    nextStep.stepIndex,
                    nextStep.isEnd,
                    stepValues
                )
                onDataLoaded(networkResult)
            }
        }
    }

    private fun onDataLoaded(
        result: NetworkResult<FormNextStepInfo?>,
        goingBack: Boolean = false
    ) {
        // Cleared before the result is handled, so goBack may send again even after an error.
        isWaitingForResponse = false
        isGoingBack = goingBack
        when (result) {
            is NetworkResult.GenericError -> {
                postStepDataState.value = RemoteDataState.Failure(error = result.error)
            }
            is NetworkResult.Success -> {
                // A successful response with no step is treated as the end of the flow.
                result.value?.let { nextStepInfo ->
                    currentStepInfo = nextStepInfo

                    // Checks run in priority order: a free library field first, then the
                    // notification skip rule, then the normal form check.
                    val freeLibraryField =
                        nextStepInfo.fields.firstOrNull { field -> field.type == FormFieldType.FREE_LIBRARY }
                    if (freeLibraryField != null) {
                        processFreeLibraryStep(nextStepInfo.stepTitle)
                    } else {
                        val shouldBeSkipped = nextStepInfo.stepShouldBeSkippedIfNotificationsActivated()
                        if (shouldBeSkipped) {
                            // Passing true means the form is still shown when notifications turn
                            // out to be off.
                            processActivateNotificationsStep(nextStepInfo, goingBack, true)
                        } else {
                            // A step counts as a form when it has a non-empty stepId or any
                            // fields. For example, stepId "" with no fields ends the flow.
                            val isFormStep = nextStepInfo.stepId?.isNotEmpty() == true || nextStepInfo.fields.isNotEmpty()
                            if (isFormStep) {
                                _formDataState.value =
                                    FormByStepDataState.FormStep(stepInfo = nextStepInfo)
                            } else {
                                onFormNextStepEmpty()
                            }
                        }
                    }
                } ?: onFormNextStepEmpty()

                // Posted after every successful response, whether a step was shown, skipped or the
                // flow finished.
                postStepDataState.value = RemoteDataState.Success(true)
            }
        }
    }

    private fun processFreeLibraryStep(stepTitle: String?) {
        val freeLibraryRootBox = libraryService.getFreeLibraryRootBox(preloadChildren = false)
        // Without a root box the picker cannot be shown, so the flow ends instead.
        if (freeLibraryRootBox != null) {
            // The selection mode is set before the picker state is published.
            libraryService.setLibrarySelectionMode(LibrarySelectionMode.FREE_LIBRARY_FOR_FAMILY_PLACEHOLDER)
            _formDataState.value = FormByStepDataState.PickFreeLibraryStep(
                freeLibraryRootBox = freeLibraryRootBox,
                freeLibraryTitle = stepTitle
            )
        } else {
            onFormNextStepEmpty()
        }
    }

    private fun processActivateNotificationsStep(
        nextStep: FormNextStepInfo,
        goingBack: Boolean,
        forceFormDisplayIfNeeded: Boolean,
    ) {
        val shouldBeSkipped = nextStep.stepShouldBeSkippedIfNotificationsActivated()
        // The step is skipped only when the notification service exists and its setting is
        // enabled. Otherwise the normal form path applies.
        if (shouldBeSkipped && pushNotificationService != null && pushNotificationService.isNotificationSettingEnabled()) {
            // step should be skipped, but notifications are enabled, so skip it automatically
            if (goingBack) {
                // Moving backward over a skippable step keeps going back, to the step before it.
                goBack()
            } else {
                // Moving forward auto-submits each field with its memberValue as the answer.
                val autoValidatedValues = nextStep.fields.associateWith { it.memberValue }
                onStepValidated(autoValidatedValues)
            }
        } else {
            // reloadActivateNotificationsStep passes false, so a form already on screen is not
            // published again.
            if (forceFormDisplayIfNeeded) {
                _formDataState.value = FormByStepDataState.FormStep(nextStep)
            }
        }
    }

    private fun onFormNextStepEmpty() {
        //TODO should we check error ? raise exception ?
        onFormFinished()
    }

    private fun onFormFinished() {
        // Invalidation is called before the start request that receives the user content to sync.
        synchronizationService.invalidateLastBackgroundSynchronization()
        synchronizationService.startBackgroundSynchronizationIfNeeded(
            libraryService.getUserContentToSync(),
            null
        )

        // If the placeholder created is the current user children content, switch to children content on the user library
        currentPlaceholderFirstname?.takeIf { it.isNotEmpty() }?.let { firstname ->
            val childrenContent = libraryService.getChildrenContentByMemberName(childMemberName = firstname)
            // Only when content matches the captured first name is the main screen targeted at
            // children content and the library switched to it.
            childrenContent?.let {
                postNavigationDestination(NavigableDestination.Main(asNewNavigation = false, targetTabContentType = ContentType.COURSE_AND_QUIZ_CHILDREN_CONTENT))
                libraryService.switchToChildrenContent(userContent = it)
            }
        }

        // Every path that ends the flow goes through here with true, so the paywall check always
        // follows completion.
        onFinishScreen(true)
    }

    // endregion

    // region Activity handling

    fun goBack(): Boolean {
        // Returns true whenever a previous step exists, even if a request is already in flight and
        // nothing is sent, so the caller treats the back press as handled. It returns false when
        // there is no current step or no previous step.
        return currentStepInfo?.let { currentStep ->
            val previousStepId = currentStep.previousStepId
            if (previousStepId.isNullOrEmpty().not()) {
                if (!isWaitingForResponse) {
                    viewModelScope.launch {
                        postStepDataState.value = RemoteDataState.Loading
                        isWaitingForResponse = true
                        val networkResult = profilingService.returnToAddFamilyPlaceholderStep(
                            currentStep.profilingId.orEmpty(),
                            currentStep.previousStepId.orEmpty(),
                            currentStep.stepId
                        )
                        // Marks the response as a backward move so a skippable notification step
                        // keeps moving back.
                        onDataLoaded(networkResult, true)
                    }
                }
                true
            } else {
                false
            }
        } ?: false
    }

    // endregion

    // region user interaction
    override fun retryLastProfilingNextStep() {
        // Resends the last values if a step is known. Otherwise it restarts from the first step.
        currentStepValues?.takeIf { currentStepInfo != null }?.let { formValues ->
            onStepValidated(formValues)
        } ?: loadData()
    }

    override fun hasPreviousStep(): Boolean {
        return currentStepInfo?.previousStepId.isNullOrEmpty().not()
    }

    override fun onPostDataErrorDialogDismissed() {
        postStepDataState.value = null
    }

    fun onFreeLibraryBookSelected(libraryBookSelectedId: String?) {
        // A null selection is ignored.
        libraryBookSelectedId ?: return
        // The selection is dropped if the current step has no free library field.
        val formField = currentStepInfo?.fields?.firstOrNull { it.type == FormFieldType.FREE_LIBRARY } ?: return
        // The chosen book id is submitted as the string value of that single field.
        val selectedValue = mapOf(formField to FormFieldValueString(libraryBookSelectedId))
        onStepValidated(selectedValue)
    }

    override fun reloadActivateNotificationsStep() {
        // Re-evaluates the notification rule for the step already shown, without redisplaying it.
        val currentStep = currentStepInfo ?: return
        processActivateNotificationsStep(
            nextStep = currentStep,
            goingBack = false,
            forceFormDisplayIfNeeded = false
        )
    }

    // endregion

    // region nomad+

    fun hasToShowPaywall(): Boolean {
        // The paywall applies to any user who is not subscribed.
        return nomadPlusService.isUserSubscribed().not()
    }

    fun trackFamilyParentUpdatedPlaceholder() {
        pushNotificationService?.trackFamilyParentUpdatedPlaceholder()
    }

    // endregion

    // region navigation

    fun onFinishScreen(
        afterPlaceholderAdded: Boolean
    ) {
        // The current screen is finished before any paywall destination is posted.
        finishCurrentScreen()
        // Passing false skips the tracking call and the paywall entirely.
        if (afterPlaceholderAdded && hasToShowPaywall()) {
            trackFamilyParentUpdatedPlaceholder()

            // With no usable first name, the generic family-update placement is used.
            if (currentPlaceholderFirstname.isNullOrBlank()) {
                postNavigationDestination(NavigableDestination.NomadPlusPaywallForPlacement(PurchasePlacement.FAMILY_UPDATE_PLACEHOLDER))
            } else {
                // Enfant créé = celui auquel l'utilisateur vient d'ajouter des infos -> Paywall "update placeholder" sur le flux du membre familial correspondant si possible
                val placementId: String? = familyService
                    ?.getFamilyMembers()
                    ?.firstOrNull { it.firstName ==  currentPlaceholderFirstname }
                    ?.placementForUpdatedPlaceholder
                // Falls back to the generic placement when familyService is null, when no member
                // has that exact first name, or when the matched member has a blank placement.
                if (placementId.isNullOrBlank()) {
                    postNavigationDestination(NavigableDestination.NomadPlusPaywallForPlacement(PurchasePlacement.FAMILY_UPDATE_PLACEHOLDER))
                } else {
                    // Uses the placement id belonging to the first member whose first name
                    // matches.
                    postNavigationDestination(NavigableDestination.NomadPlusPaywallForPlacementId(placementId))
                }
            }
        }
    }

    // endregion
}
