/*
 * Drives a server-led profiling form one step at a time and turns each server reply into UI state
 * for the screen. loadData fetches the first step, and each validated step, summary edit or back
 * press asks the service for another step. Every reply goes through onDataLoaded, which stores it
 * in currentProfilingStepInfo and chooses a recap, free-library picker, notifications step, plain
 * form step or end-of-profiling handling. When placeholderId is set, every request uses the family
 * placeholder endpoints instead of the user's own profiling. loadData must run first, because
 * later requests take their ids from the step it stores.
 */
package com.jaldevan.balthazar.android.ui.login.profiling

import androidx.annotation.VisibleForTesting
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.jaldevan.balthazar.android.analytics.service.AnalyticsUtils
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.app.navigation.NavigableDestination
import com.jaldevan.balthazar.android.core.analytics.FirebaseCrashlyticsTracker
import com.jaldevan.balthazar.android.core.attribution.AttributionService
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
import com.jaldevan.balthazar.android.ui.core.utils.SharedSessionBundle
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import com.jaldevan.balthazar.user.model.FormNextStepInfo
import com.jaldevan.balthazar.user.model.FormRecapEntry
import com.jaldevan.balthazar.user.service.ILoginService
import com.jaldevan.balthazar.user.service.IProfilingService
import com.jaldevan.balthazar.user.service.PROFILING_FINISHED_RESPONSE_CODE
import kotlinx.coroutines.launch
import timber.log.Timber
import java.util.Date

class ProfilingByStepViewModel(
    private val userSessionManager: UserSessionManager,
    private val profilingService: IProfilingService,
    private val synchronizationService: SynchronizationService,
    private val libraryService: LibraryService,
    private val analyticsManager: IAnalyticsManager,
    private val loginService: ILoginService,
    private val attributionService: AttributionService?,
    private val pushNotificationService: PushNotificationService?,
    private val familyService: IFamilyService?,
    private val nomadPlusService: INomadPlusManager
) : BaseViewModel(), IProfilingByStepViewModel {

    /**
     * Refresh key passed through to every service call; non-null and non-empty marks a forced
     * refresh, which changes how the end of profiling is handled.
     */
    @VisibleForTesting
    internal var forForceRefreshProfiling: String? = null

    /**
     * Kept from loadData and passed back unchanged on reloads; when false, finishing the profiling
     * also asks the attribution service to track it.
     */
    @VisibleForTesting
    internal var isEditingProfiling: Boolean = false

    /**
     * When non-null, every step request goes to the family placeholder endpoints, and the end of
     * profiling leads to the family page instead of the main screen.
     */
    private var placeholderId: String? = null
    /**
     * Only passed back into loadData on a reload or retry; step requests otherwise take their
     * profiling id from currentProfilingStepInfo.
     */
    private var profilingId: String? = null
    /**
     * Set by loadData only; it gates first-time analytics and the paywall flag when profiling
     * finishes.
     */
    private var isFirstTime: Boolean = false
    /**
     * Holds what the form shows (loading, step, recap, picker, finished), while postStepDataState
     * holds only the status of each request.
     */
    private val _profilingDataState = MutableLiveData<FormByStepDataState>()
    /**
     * Set to Loading before each request and to Success or Failure by onDataLoaded; null means no
     * request state to show, for example after the error dialog is dismissed.
     */
    override var postStepDataState: MutableState<RemoteDataState<Boolean>?> = mutableStateOf(null)
    /**
     * Last step the server returned; its profiling id, step id, index and end flag are sent with
     * the next request.
     */
    private var currentProfilingStepInfo: FormNextStepInfo? = null
    /**
     * Set true before each request and cleared in onDataLoaded; only goBack reads it, to avoid
     * starting a back request while another is pending.
     */
    private var isWaitingForResponse: Boolean = false
    val profilingDataState: MutableLiveData<FormByStepDataState>
        get() = _profilingDataState

    /** State to force quitting Activity **/
    var forceBackState = MutableLiveData<Boolean?>()

    // flag to detect if data were loaded when user asked to go back to previous step
    private var isGoingBack: Boolean = false

    // Stored last known step values
    private var currentStepValues: Map<FormField, FormFieldValue<*>?>? = null

    /**
     * Checked first when the server has no more steps, so an embedded single step ends with
     * ProfilingFinished instead of navigating.
     */
    private var isEmbeddedInAnotherFlow = false

    /**
     * Resets the configuration for a new profiling run and fetches its first step; reloadRecap,
     * retry and the end-of-profiling handling call it again with stored values.
     */
    fun loadData(
        forEdit: Boolean,
        refreshProfiling: String? = null,
        profilingId: String? = null,
        placeholderId: String? = null,
        isEmbeddedInAnotherFlow: Boolean = false
    ) {
        isEditingProfiling = forEdit
        forForceRefreshProfiling = refreshProfiling
        this.placeholderId = placeholderId
        this.profilingId = profilingId
        // For example, loadData(false, null) or loadData(false, "") gives true, while
        // loadData(true) or loadData(false, "all") gives false.
        isFirstTime = !forEdit && (refreshProfiling == null || refreshProfiling.isEmpty())
        this.isEmbeddedInAnotherFlow = isEmbeddedInAnotherFlow

        viewModelScope.launch {
            // The first step uses LoadingFirstStep on the form state, while later steps only set
            // postStepDataState to Loading, so the step already on screen stays visible.
            _profilingDataState.value = FormByStepDataState.LoadingFirstStep
            isWaitingForResponse = true
            // The parameter has the same value as the property set above; null selects the user's
            // own profiling endpoint.
            val nextStepResult = if (placeholderId == null) {
                // Load the first step of the profiling
                profilingService.getProfilingNextStep(
                    null, null, null, refreshProfiling, false, getProfilingNomadPlusCampaign(), null
                )
            } else {
                // Load the first step of the family placeholder profiling
                profilingService.getFamilyPlaceholderProfilingNextStep(
                    placeholderId, profilingId, null, null, refreshProfiling, false, null
                )
            }

            onDataLoaded(nextStepResult)
        }
    }

    /**
     * Returns the shared campaign, with its stored casing, only when it matches the one accepted
     * value ignoring case; any other value, or null, sends no campaign.
     */
    private fun getProfilingNomadPlusCampaign(): String? {
        return SharedSessionBundle.profilingNomadPlusCampaign?.run {
            if (this.equals("nomadplus3eme", true)) this
            else null
        }
    }

    /**
     * A single-choice step has no separate button, so picking an answer validates the step at
     * once.
     */
    override fun onSingleChoiceChoiceSelected(formValues: Map<FormField, FormFieldValue<*>?>) {
        onStepValidated(formValues)
    }

    override fun onValidateStepButtonClicked(stepValues: Map<FormField, FormFieldValue<*>?>) {
        // A recap step has no fields of its own, so it is confirmed with an empty value map.
        if (currentProfilingStepInfo?.isRecap() == true) {
            onRecapValidated()
        } else {
            onStepValidated(stepValues)
        }
    }

    /**
     * The empty map passes the required-field check and the request still carries the recap step's
     * ids and end flag.
     */
    private fun onRecapValidated() {
        onStepValidated(mapOf())
    }

    /**
     * Checks only the entries present in the map: a required field that maps to null stops the
     * call after logging, before any request or state change.
     */
    private fun onStepValidated(stepValues: Map<FormField, FormFieldValue<*>?>) {
        // Verify that the step can be sent
        stepValues.forEach { entry ->
            if (entry.key.required && entry.value == null) {
                Timber.e("Cannot validate the step with an empty required FormField value")
                return
            }
        }

        // The values are stored before the request so that retryLastProfilingNextStep can send the
        // same map again after a failure.
        viewModelScope.launch {
            postStepDataState.value = RemoteDataState.Loading
            isWaitingForResponse = true
            currentStepValues = stepValues
            // The request is sent only when a current step exists, because its ids and end flag
            // identify which step is being answered.
            if (currentProfilingStepInfo != null) {
                val nextStepResult = if (placeholderId == null) {
                    profilingService.getProfilingNextStep(
                        currentProfilingStepInfo!!.profilingId, currentProfilingStepInfo!!.stepId, currentProfilingStepInfo!!.stepIndex,
                        forForceRefreshProfiling, currentProfilingStepInfo!!.isEnd,getProfilingNomadPlusCampaign(), stepValues
                    )
                } else {
                    // Family placeholder profiling
                    profilingService.getFamilyPlaceholderProfilingNextStep(
                        placeholderId, currentProfilingStepInfo!!.profilingId, currentProfilingStepInfo!!.stepId, currentProfilingStepInfo!!.stepIndex,
                        forForceRefreshProfiling, currentProfilingStepInfo!!.isEnd,stepValues
                    )
                }

                onDataLoaded(nextStepResult)
                // Analytics run after the reply is handled, and only on the values that were just
                // sent.
                trackInAnalytics(stepValues)
            }
        }
    }

    /**
     * Every request ends here. It clears the waiting flag, picks the next form state, and sets
     * postStepDataState to Success after any successful reply, including one that ends the
     * profiling. On GenericError only the request state changes, so the last step stays on screen.
     */
    @VisibleForTesting
    private fun onDataLoaded(dataResponse: NetworkResult<FormNextStepInfo>, isGoingBack: Boolean = false) {
        isWaitingForResponse = false
        this.isGoingBack = isGoingBack
        when (dataResponse) {
            is NetworkResult.Success -> {
                val profilingResponse = dataResponse.value
                // 202: no step to display
                if (profilingResponse != null && profilingResponse.apiResponseCode != PROFILING_FINISHED_RESPONSE_CODE) {
                    currentProfilingStepInfo = profilingResponse

                    // Recap is checked before fields, so a recap reply never reaches the picker or
                    // notifications handling.
                    if (profilingResponse.isRecap()) {
                        // Display recap page
                        _profilingDataState.value = FormByStepDataState.RecapStep(profilingResponse.recapList)

                    } else if (!profilingResponse.stepId.isNullOrEmpty() || profilingResponse.fields.isNotEmpty()) {
                        // Detect and handle FormFieldType.FREE_LIBRARY type of FormField
                        var isFreeLibraryPickerStep = false
                        // A step counts as a free-library picker if any field has the FREE_LIBRARY
                        // type; the enum identity check is enough for this.
                        var pickerBook: FormField? = null
                        profilingResponse.fields.forEach {
                            if (FormFieldType.FREE_LIBRARY === it.type) {
                                isFreeLibraryPickerStep = true
                                pickerBook = it
                                return@forEach
                            }
                        }

                        // For example, fields [TEXT, FREE_LIBRARY] lead to the picker path, while
                        // a reply with a step id but no fields and no notifications rule is shown
                        // as a plain FormStep.
                        if (isFreeLibraryPickerStep && pickerBook != null) {
                            processFreeLibraryStep()
                        } else if (profilingResponse.stepShouldBeSkippedIfNotificationsActivated()) {
                            processActivateNotificationsStep(profilingResponse, isGoingBack, true)
                        } else {
                            // Display step
                            _profilingDataState.value = FormByStepDataState.FormStep(profilingResponse)
                        }
                    } else {
                        // A successful reply with neither a step id nor fields is treated as the
                        // end of profiling, passing on its school-basket flag.
                        onProfilingNextStepSuccessEmpty(profilingResponse.displayProfilingSchoolBasket)
                    }
                } else {
                    onProfilingNextStepSuccessEmpty(profilingResponse?.displayProfilingSchoolBasket ?: false)
                }
                postStepDataState.value = RemoteDataState.Success(true)
            }
            is NetworkResult.GenericError -> {
                // Only the request state reports the error; the form state is left unchanged.
                postStepDataState.value = RemoteDataState.Failure(dataResponse.error)
            }
        }
    }

    /**
     * Check if the step [FormNextStepInfo] should be skipped if notifications are activated.
     * If the step is not skipped, we display it when [refreshStepDisplay] is true
     * If the step is skipped, and notifications are activated, we validate the step automatically
     * (or go back if the user is going back)
     * @param stepInfo the [FormNextStepInfo]
     * @param isGoingBack true if the user is going back to a previous step
     * @param refreshStepDisplay true to display the step when it is not skipped
     */
    private fun processActivateNotificationsStep(stepInfo: FormNextStepInfo, isGoingBack: Boolean, refreshStepDisplay: Boolean) {
        // Skip the step when notifications are already enabled
        if (stepInfo.stepShouldBeSkippedIfNotificationsActivated()) {
            // A null push service counts as notifications being disabled, so the step is shown.
            if (pushNotificationService?.isNotificationSettingEnabled() == true) {
                if (isGoingBack) {
                    // When going back, an automatic skip would move forward again, so the screen
                    // is told to close instead.
                    forceBackState.value = true
                } else {
                    // Validate the step automatically with the current member values
                    val stepValues = stepInfo.fields.associateWith { it.memberValue }
                    onStepValidated(stepValues)
                }
            } else if (refreshStepDisplay) {
                // Called from onDataLoaded with true, so the step is shown;
                // reloadActivateNotificationsStep passes false and only acts if notifications are
                // now enabled.
                _profilingDataState.value = FormByStepDataState.FormStep(stepInfo)
            }
        } else if (refreshStepDisplay) {
            // Only reachable through reloadActivateNotificationsStep, whose false flag makes this
            // a no-op; onDataLoaded calls this method only for steps that have the skip rule.
            _profilingDataState.value = FormByStepDataState.FormStep(stepInfo)
        }
    }

    /**
     * Display Free Library Picker field only if the free library root box is available
     */
    private fun processFreeLibraryStep() {
        // With no root box, the picker cannot be shown and the step is skipped as if the server
        // had sent no further step.
        val libraryContainer = libraryService.getFreeLibraryRootBox(false)
        if (libraryContainer != null) {
            // The selection mode is set before the picker state is emitted, so the library screen
            // opens in the family placeholder mode.
            libraryService.setLibrarySelectionMode(LibrarySelectionMode.FREE_LIBRARY_FOR_FAMILY_PLACEHOLDER)
            _profilingDataState.value = FormByStepDataState.PickFreeLibraryStep(libraryContainer, null)
        } else {
            // No free library available: handle as if there were no next step
            onProfilingNextStepSuccessEmpty()
        }
    }

    /**
     * Only server-driven fields that have a field name trigger a reload; user fields do nothing
     * besides analytics.
     */
    fun onSummaryFieldClicked(summaryEntry: FormRecapEntry) {
        if (!summaryEntry.isUserField && !summaryEntry.fieldName.isNullOrEmpty()) {
            // Load the step of the clicked summary entry
            currentProfilingStepInfo?.let { nextStepInfo ->
                viewModelScope.launch {
                    // The request names the clicked entry's step as the target and the current
                    // step (or "recap" when it has no id) as the origin.
                    postStepDataState.value = RemoteDataState.Loading
                    isWaitingForResponse = true
                    val getStepDataResponse = if (placeholderId == null) {
                        profilingService.getProfilingForStep(nextStepInfo.profilingId ?: "", summaryEntry.profilingStepId ?: "", currentProfilingStepInfo?.stepId ?: "recap", forForceRefreshProfiling, getProfilingNomadPlusCampaign())
                    } else {
                        profilingService.getFamilyPlaceholderProfilingForStep(placeholderId, nextStepInfo.profilingId ?: "", summaryEntry.profilingStepId ?: "", currentProfilingStepInfo?.stepId ?: "recap", forForceRefreshProfiling)
                    }

                    // The reply is handled as a backwards move, so a notifications step met on the
                    // way closes the screen instead of validating itself.
                    onDataLoaded(getStepDataResponse, isGoingBack = true)
                }
            }
        }

        // Tracked on every click, including clicks that start no request.
        AnalyticsUtils.trackProfilingSummaryEditField(analyticsManager, summaryEntry.fieldName ?: "")
    }

    /**
     * Called when the server has no more step to display
     */
    private fun onProfilingNextStepSuccessEmpty(displayProfilingSchoolBasket: Boolean = false) {
        // Placeholder profiles end by refreshing the user profile from the server before deciding
        // where to go.
        if (placeholderId != null) {
            viewModelScope.launch {
                val result = profilingService.fetchProfile()
                // A fetch error still leaves the form by going to the family page.
                if (result is NetworkResult.GenericError) {
                    navigateToFamilyPage()
                } else if (result is NetworkResult.Success){
                    val userProfile = result.value
                    userSessionManager.updatedUserProfile(userProfile)
                    // The member is looked up after the session update, so its refresh data comes
                    // from the newly fetched profile.
                    val member = familyService?.getFamilyMemberById(placeholderId ?: "", false)
                    val refreshProfiling = member?.refreshProfiling
                    val currentDate =  Date()
                    if (refreshProfiling != null) {
                        // A refresh with no enforcement date, or one already past, restarts the
                        // form. For example, enforcedAt yesterday reloads with the member's
                        // profiling and placeholder ids, while enforcedAt tomorrow goes to the
                        // family page.
                        if (refreshProfiling.enforcedAt == null || refreshProfiling.enforcedAt!! < currentDate) {
                            // enforcedAt expired, we refresh the profile
                           viewModelScope.launch {
                                loadData(isEditingProfiling, forForceRefreshProfiling, refreshProfiling.profilingId, refreshProfiling.placeholderId)
                           }
                        } else {
                            // enforcedAt is still valid, we navigate to the family page
                            navigateToFamilyPage()
                        }
                    } else {
                        navigateToFamilyPage()
                    }
                }
            }
        } else {
            // The order matters: embedded flows end without navigating, forced refreshes look for
            // another refresh step, and only a normal run gets the school-basket flag.
            if (isEmbeddedInAnotherFlow) {
                onSingleStepEmbeddedFinished()
            } else if (!forForceRefreshProfiling.isNullOrEmpty()) {
                onForceRefreshProfilingFinished()
            } else {
                onProfilingFinished(displayProfilingSchoolBasket)
            }
        }
    }

    /**
     * The main screen is always posted first; non-subscribers then get one paywall on top.
     */
    private fun navigateToFamilyPage() {
        postNavigationDestination(NavigableDestination.Main(false))
        if (!nomadPlusService.isUserSubscribed()) {
            pushNotificationService?.trackFamilyParentUpdatedPlaceholder()
            val member = familyService?.getFamilyMemberById(placeholderId ?: "", false)
            val placement = member?.placementForUpdatedPlaceholder
            // A member-specific placement wins over the fixed placeholder placement, and the
            // return keeps both paywalls from being posted.
            if (!placement.isNullOrBlank()) {
                postNavigationDestination(NavigableDestination.NomadPlusPaywallForPlacementId(placement))
                return
            }
            postNavigationDestination(NavigableDestination.NomadPlusPaywallForPlacement(PurchasePlacement.FAMILY_UPDATE_PLACEHOLDER))
        }
    }

    private fun onForceRefreshProfilingFinished() {
        // The callback receives a candidate refresh step id. A different id starts a new edit-mode
        // load with it, and the same id or null finishes the profiling, so the same refresh is not
        // loaded again.
        val forceRefreshProfilingHelper = ForceRefreshProfilingHelper(userSessionManager, profilingService)
        if (!forceRefreshProfilingHelper.checkRefreshProfilingToDisplay(viewModelScope, false) { candidateStepId ->
                if (candidateStepId != null && candidateStepId != forForceRefreshProfiling) {
                    loadData(true, candidateStepId)
                } else {
                    Timber.w("/profile still contains the same step than before for 'refreshProfiling' ?!... closing page")
                    onProfilingFinished()
                }
            }
        ) {
            // close current page, next step not available now
            onProfilingFinished()
        }
    }

    /**
     * A null id or a missing step is ignored; otherwise the id is sent as the string value of the
     * first FREE_LIBRARY field, through the normal step validation.
     */
    fun onFreeLibraryBookSelected(libraryBookSelectedId: String?) {
        if (libraryBookSelectedId != null && currentProfilingStepInfo != null && currentProfilingStepInfo!!.fields != null) {
            currentProfilingStepInfo?.fields!!.firstOrNull { it.type == FormFieldType.FREE_LIBRARY }?.let {
                onStepValidated(mapOf((it to FormFieldValueString(libraryBookSelectedId))))
            }
        }
    }

    /**
     * Meant to be called again after the notifications step was shown; the false flag means
     * nothing is redrawn, and the step is only auto-validated if notifications are now enabled.
     */
    override fun reloadActivateNotificationsStep() {
        currentProfilingStepInfo?.let { stepInfo ->
            processActivateNotificationsStep(stepInfo, false, false)
        }
    }

    private fun onSingleStepEmbeddedFinished() {
        _profilingDataState.value = FormByStepDataState.ProfilingFinished
    }

    /**
     * Ends the profiling by updating tracking and shared session flags, then opens the main
     * screen; the school-basket flag is passed only from the normal end path.
     */
    private fun onProfilingFinished(displayProfilingSchoolBasket: Boolean = false) {
        // Track in analytics
        if (isFirstTime) {
            // First-time runs get their own event; otherwise the generic submit event is sent only
            // when there is no refresh key or the key is "all".
            AnalyticsUtils.trackSubmitFirstTimeProfiling(analyticsManager)
            pushNotificationService?.trackProfilingAfterRegistrationFinishedEvent()
            // Display paywall after the first time profiling
            SharedSessionBundle.shouldDisplayPaywallAfterFirstProfiling = true
        } else if (forForceRefreshProfiling == null || "all" == forForceRefreshProfiling) {
            AnalyticsUtils.trackSubmitProfiling(analyticsManager)
        }

        if (!isEditingProfiling) {
            // Runs for every non-edit profiling, so it can set the paywall flag even when the run
            // is not first-time.
            if (attributionService?.trackProfilingFinishedIfFirstTime() == true) {
                SharedSessionBundle.shouldDisplayPaywallAfterFirstProfiling = true
            }
        }

        //reset nomad plus campaign
        SharedSessionBundle.profilingNomadPlusCampaign = null

        // Invalidated before navigating so that the main screen synchronizes again with the new
        // profile.
        synchronizationService.invalidateLastSynchronizationAfterProfiling()
        FirebaseCrashlyticsTracker.log("Profiling submitted, launching main screen...")

        postNavigationDestination(NavigableDestination.Main(true, openProfilingSchoolBasket = displayProfilingSchoolBasket))
    }

    /**
     * True only when the current step carries a non-empty previous step id.
     */
    override fun hasPreviousStep(): Boolean {
        currentProfilingStepInfo?.let { nextStepInfo ->
            if (!nextStepInfo.previousStepId.isNullOrEmpty()) {
                return true
            }
        }

        return false
    }

    /**
     * Called from UI when user ask to go back
     */
    fun goBack(): Boolean {
        // Reset forceBackState
        forceBackState.value = null

        // Returns true whenever a previous step exists, even when a request is pending and nothing
        // new is sent, so the screen treats the back press as handled and does not close.
        currentProfilingStepInfo?.let { stepInfo ->
            stepInfo.previousStepId?.let {previousStepId ->
                if (previousStepId.isNotEmpty()) {
                    if (!isWaitingForResponse) {
                        viewModelScope.launch {
                            postStepDataState.value = RemoteDataState.Loading
                            isWaitingForResponse = true
                            // The origin step is the current step id; a recap step without an id
                            // is sent as "recap", and any other step without an id is sent as
                            // null.
                            val step: String? = stepInfo.stepId ?: if ("recap".equals(stepInfo.stepName, ignoreCase = true)) "recap" else null
                            val getStepDataResponse = if (placeholderId == null) {
                                profilingService.getProfilingForStep(stepInfo.profilingId ?: "", stepInfo.previousStepId ?: "", step, forForceRefreshProfiling, getProfilingNomadPlusCampaign())
                            } else {
                                profilingService.getFamilyPlaceholderProfilingForStep(placeholderId, stepInfo.profilingId ?: "", stepInfo.previousStepId ?: "", step, forForceRefreshProfiling)
                            }

                            onDataLoaded(getStepDataResponse, isGoingBack = true)
                        }
                    }
                    return true
                }
            }
        }

        return false
    }

    /**
     * Called from UI when recap reload is required
     */
    fun reloadRecap() {
        // profilingId and placeholderId are passed on, so a reload keeps the same profiling.
        loadData(isEditingProfiling, forForceRefreshProfiling, profilingId, placeholderId)
    }

    /**
     * Called from UI when errors fetching data occurs and retry is clicked
     */
    override fun retryLastProfilingNextStep() {
        // Retry order: confirm a recap again, otherwise resend the last sent values, otherwise
        // reload from the first step.
        if (currentProfilingStepInfo?.isRecap() == true) {
            onRecapValidated()
        } else if (currentStepValues != null && currentProfilingStepInfo != null) {
                // currentStepValues is set by the last validation request, so this repeats that
                // exact request.
                onStepValidated(currentStepValues!!)
        } else {
            // Refresh whole page
            loadData(isEditingProfiling, forForceRefreshProfiling, profilingId , placeholderId)
        }
    }

    /**
     * Navigation to the welcome screen waits inside the coroutine until logout returns.
     */
    fun onConfirmLogoutWarningDialog() {
        viewModelScope.launch {
            loginService.logout(false, true)

            // Navigate to welcome
            postNavigationDestination(NavigableDestination.Welcome(true))
        }
    }

    /**
     * Trace step results in analytics
     */
    private fun trackInAnalytics(stepValues: Map<FormField, FormFieldValue<*>?>) {
        // Only first-time profiling runs are tracked, and only the four fields named below.
        if (isFirstTime) {
            // Keys by field name, so if two fields share a name, the later entry in the map wins.
            val stepValuesByMemberName = mutableMapOf<String?, FormFieldValue<*>?>()
            stepValues.forEach {
                stepValuesByMemberName[it.key.name] = it.value
            }
            // Track filled fields in analytics
            stepValuesByMemberName["levelOfEducation"]?.let {
                // Education and degree pass the value itself when it is a String, otherwise null.
                it.value?.let { v -> AnalyticsUtils.trackSubmitProfilingWithLevelOfEducation(analyticsManager, v as? String?) }
            }
            stepValuesByMemberName["currentDegree"]?.let {
                it.value?.let {v -> AnalyticsUtils.trackSubmitProfilingWithCurrentDegree(analyticsManager, v as? String?) }
            }
            stepValuesByMemberName["gender"]?.let {
                // Gender and phone only report whether a non-empty String was given; for example,
                // a value of "" still tracks false, while a null value tracks nothing.
                it.value?.let {v -> AnalyticsUtils.trackSubmitProfilingWithGenderFilled(analyticsManager, v is String && v.isNotEmpty()) }
            }
            stepValuesByMemberName["phone"]?.let {
                it.value?.let {v -> AnalyticsUtils.trackSubmitProfilingWithPhoneFilled(analyticsManager, v is String && v.isNotEmpty()) }
            }
        }
    }

    /**
     * Clearing the request state stops the error dialog from showing again on the next
     * recomposition.
     */
    override fun onPostDataErrorDialogDismissed() {
        postStepDataState.value = null
    }
}
