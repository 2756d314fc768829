/*
 * Keeps mode flags that the view sets before loadData. loadData registers this presenter on the
 * login datasource and requests the form. onGetProfilingFormCompleted then unregisters it and
 * either fills the view or shows an error. A submit goes through a callback; on success it clears
 * the unfinished-profiling reminder and settles school-contact consent from the submitted values
 * or from the last known answer. It then closes the screen. The view's consent callbacks keep the
 * stored answer and the one-time dialog flag up to date.
 */
package com.jaldevan.balthazar.android.ui.login.profiling

import androidx.core.util.Pair
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.core.analytics.AppsFlyerEventsTracker
import com.jaldevan.balthazar.android.core.counter.CounterManager
import com.jaldevan.balthazar.android.core.datasources.ILoginDatasource
import com.jaldevan.balthazar.android.core.events.GetProfilingFormCompletedEvent
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.notifications.local.LocalNotificationsService
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils
import com.jaldevan.balthazar.android.forms.model.Form
import com.jaldevan.balthazar.android.forms.model.FormStep
import com.jaldevan.balthazar.android.forms.model.values.BooleanThreeState
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValue
import com.jaldevan.balthazar.android.ui.core.forms.FormStepValues
import com.jaldevan.balthazar.android.ui.core.mvp.BasePresenter
import com.jaldevan.balthazar.android.user.model.User
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Presenter of the v5 profiling screen: loads the profiling form from the login datasource,
 * follows the school-contact consent and submits the answered steps.
 */
class ProfilingPresenter(
    private val loginDatasource: ILoginDatasource,
    private val analyticsManager: IAnalyticsManager,
    private val localNotificationsService: LocalNotificationsService,
    private val counterManager: CounterManager,
    private val isAppUnique: Boolean,
    private val sharedPreferencesUtils: SharedPreferencesUtils,
    private val isSchoolAcceptanceEnabled: Boolean,
    private val appsFlyerEventsTracker: AppsFlyerEventsTracker,
) : BasePresenter<ProfilingMvp.IView>(), ProfilingMvp.IPresenter {

    /**
     * Mode flags set by the view before loadData. They choose which steps load, whether the
     * unfinished reminder is scheduled, and where a submit or a back press leads.
     */
    private var isForceRefreshingAllSteps = false
    private var isInEditMode = false
    private var isFirstTime = false
    /**
     * Blocks a second form request until the result arrives or the view detaches.
     */
    private var isLoading = false
    /**
     * The last consent answer reported by the view. It stays null until one is given, and is used
     * only when no submitted step holds the consent value.
     */
    private var isSchoolContactAccepted: Boolean? = null
    /** The consent dialog is offered once; the member's answer there is final. */
    private var isRgpdDialogShown = false

    override fun setIsForceRefreshingAllSteps(isForceRefreshingAllSteps: Boolean) {
        this.isForceRefreshingAllSteps = isForceRefreshingAllSteps
    }

    override fun setIsInEditMode(isInEditMode: Boolean) {
        this.isInEditMode = isInEditMode
    }

    override fun setIsFirstTime(isFirstTime: Boolean) {
        this.isFirstTime = isFirstTime
    }

    /**
     * Unregistering drops a result that arrives after the view is gone. Clearing isLoading lets a
     * new view load again.
     */
    override fun detachView() {
        loginDatasource.unregister(this)
        isLoading = false
        super.detachView()
    }

    override fun loadData() {
        if (isLoading) return
        isLoading = true
        view?.hideContentError()
        view?.displayContentProgressBar()
        // Registering before the request ensures the completion event has a subscriber.
        loginDatasource.register(this)
        // A first profiling skips what the member already answered; editing and refreshing show
        // every step again.
        loginDatasource.getProfilingForm(!isInEditMode && !isForceRefreshingAllSteps, null)
        // Scheduled on each first-time load; a successful submit deletes it.
        if (isFirstTime) {
            localNotificationsService.scheduleLocalNotificationForProfilingNotFinished()
        }
    }

    /**
     * Delivered on the main thread, so the view can be updated directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onGetProfilingFormCompleted(event: GetProfilingFormCompletedEvent) {
        loginDatasource.unregister(this)
        isLoading = false
        view?.hideContentProgressBar()
        val form = event.form()
        // A success that carries no form is treated like a failure.
        if (event.isSuccessful && form != null) {
            view?.initializeForm(form, event.mediaList())
        } else {
            view?.displayContentError(event.error())
        }
    }

    override fun onContentErrorRetryButtonClicked() {
        loadData()
    }

    override fun onFormValidityChanged(valid: Boolean) {
        view?.setValidateButtonEnabled(valid)
    }

    override fun onFormSubmitted(formInfos: Form, stepValues: List<FormStepValues>) {
        // The progress bar stays until the callback runs. It is hidden with animation on success
        // and without animation on error.
        view?.displaySubmitProgressBar()
        loginDatasource.submitProfilingForm(formInfos, stepValues.map { it.formStep },
            stepValues.map { it.values }, object : ILoginDatasource.SubmitProfilingCallback {
                override fun onSuccess(member: com.jaldevan.balthazar.android.user.network.entities.ApiMember?) {
                    onProfilingSubmitted(stepValues)
                }

                override fun onError(errorMessage: String?) {
                    view?.hideSubmitProgressBar(false)
                    view?.displaySubmitError(Error(errorMessage, errorMessage))
                }
            })
    }

    private fun onProfilingSubmitted(stepValues: List<FormStepValues>) {
        view?.hideSubmitProgressBar(true)
        localNotificationsService.deleteLocalNotificationForProfilingNotFinished()
        // Example: a step whose consent value is BooleanThreeState.FALSE gives false. If no step
        // has that key, or isAccepted cannot read the value, the stored answer is used.
        val accepted = stepValues.firstNotNullOfOrNull { it.values["schoolContactAcceptance"] }?.let { isAccepted(it) }
            ?: isSchoolContactAccepted
        // Consent clears the reminders about missing consent. A refusal or no answer schedules
        // one, but only when the feature is enabled.
        if (accepted == true) {
            localNotificationsService.deleteLocalNotificationsWithoutContactAcceptance()
        } else if (isSchoolAcceptanceEnabled) {
            localNotificationsService.scheduleLocalNotificationProifilingWithoutContactAcceptance()
        }
        // Only a first profiling is tracked as finished and opens the main screen. In both modes
        // this screen closes.
        if (!isInEditMode) {
            appsFlyerEventsTracker.trackProfilingFinishedEvent()
            view?.launchMainScreen()
        }
        view?.finishScreen()
    }

    /**
     * Plain Booleans and the two decided three-state values are read; any other value gives null.
     */
    private fun isAccepted(value: FormFieldValue<*>): Boolean? = when (val accepted = value.value) {
        is Boolean -> accepted
        BooleanThreeState.TRUE -> true
        BooleanThreeState.FALSE -> false
        else -> null
    }

    /**
     * Back on the first step: a member in the first profiling can only leave by logging out, so
     * the warning is shown; in edit mode the screen just closes.
     */
    override fun handleBack(): Boolean {
        if (isInEditMode) return false
        view?.displayLogoutWarningDialog()
        return true
    }

    override fun onSchoolContactAcceptanceChanged(isAccepted: Boolean?, fromUserInputField: Boolean) {
        isSchoolContactAccepted = isAccepted
        // The dialog needs three conditions: the feature is enabled, the refusal comes from the
        // member's own input, and no dialog was shown before.
        if (isSchoolAcceptanceEnabled && fromUserInputField && isAccepted == false && !isRgpdDialogShown) {
            isRgpdDialogShown = true
            view?.showRGPDDialog(false)
        }
    }

    /**
     * Stores the consent and asks the view to tick the field as well.
     */
    override fun onSchoolContactAcceptedOnDialog() {
        isSchoolContactAccepted = true
        view?.setSchoolContactAccepted()
    }

    /**
     * Only the stored answer changes; the view is left as it is.
     */
    override fun onSchoolContactRefusedOnDialog() {
        isSchoolContactAccepted = false
    }

    override fun getUserInfomation(): User? = loginDatasource.loggedUser

    override fun onSummaryUserFieldClicked(fieldKey: String) {
        analyticsManager.trackButtonClickedEvent("profilingSummaryUserField", null, fieldKey)
    }

    override fun onSummaryMemberFieldClicked(formStep: FormStep, summaryField: Pair<String, String>) {
        // The step's name is the tracked detail.
        analyticsManager.trackButtonClickedEvent("profilingSummaryMemberField", null, formStep.name)
    }

    override fun onConfirmLogoutWarningDialog() {
        // Logs out first, then opens the welcome screen and closes this one.
        loginDatasource.logout()
        view?.launchWelcomeScreen()
        view?.finishScreen()
    }

    override fun onCancelLogoutWarningDialog() {
        // The member stays on the step.
    }
}
