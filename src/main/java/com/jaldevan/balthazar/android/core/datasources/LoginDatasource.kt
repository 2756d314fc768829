/*
 * Serves the older login datasource interface by delegating to the login and profiling services
 * fetched from ServiceProvider. Each network call is launched on a main-thread coroutine scope.
 * Form requests and signups answer by posting completion events on the default EventBus through
 * postEvent, and profiling submission answers through its callback. The other calls return nothing
 * to the caller. Service results are turned into the older Form shape by formOfStep and
 * formOfFields, failures become an Error through errorOf, and the profile updates from several
 * entry points all go through updateFields.
 */
package com.jaldevan.balthazar.android.core.datasources

import android.content.Context
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.core.datasources.stats.IStatsManager
import com.jaldevan.balthazar.android.core.datasources.storage.IContentProgressionManager
import com.jaldevan.balthazar.android.core.datasources.storage.IDynamicContentManager
import com.jaldevan.balthazar.android.core.datasources.storage.IStaticContentManager
import com.jaldevan.balthazar.android.core.events.AppSynchronizationInvalidated
import com.jaldevan.balthazar.android.core.events.GetProfilingFormCompletedEvent
import com.jaldevan.balthazar.android.core.events.GetSignupFormCompletedEvent
import com.jaldevan.balthazar.android.core.events.SubmitSignupAndProfilingFormCompletedEvent
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.network.NetworkCallback
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.core.storage.file.FileContentStorage
import com.jaldevan.balthazar.android.forms.model.Form
import com.jaldevan.balthazar.android.forms.model.FormField
import com.jaldevan.balthazar.android.forms.model.FormFieldOption
import com.jaldevan.balthazar.android.forms.model.FormStep
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValue
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValueBoolean
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValueString
import com.jaldevan.balthazar.android.user.model.User
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import com.jaldevan.balthazar.user.model.FormNextStepInfo
import com.jaldevan.balthazar.user.service.ILoginService
import com.jaldevan.balthazar.user.service.IProfilingService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import timber.log.Timber

/**
 * The v5 login datasource over the current login and profiling services: each request runs on the
 * main scope and its answer is posted on the EventBus as the v5 events (or given to the callback).
 */
class LoginDatasource(
    context: Context,
    private val contentDatasource: IContentDatasource,
    private val contentProgressionManager: IContentProgressionManager,
    private val networkManager: NetworkManager,
    private val staticContentManager: IStaticContentManager,
    private val dynamicContentManager: IDynamicContentManager,
    private val userSessionManager: UserSessionManager,
    private val analyticsManager: IAnalyticsManager,
    private val statsManager: IStatsManager
) : BaseDatasource(), ILoginDatasource {

    /**
     * Kept as the application context because it outlives the caller; it is used for preferences
     * and file storage.
     */
    private val context: Context = context.applicationContext
    /**
     * SupervisorJob keeps one failed request from cancelling the others. Dispatchers.Main makes
     * each launched block resume on the main thread, so events and callbacks arrive on the UI
     * thread.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    /**
     * Looked up from ServiceProvider on each access instead of being stored, so the call uses
     * whichever service is registered at that moment.
     */
    private val loginService: ILoginService
        get() = ServiceProvider.getCoreService(FeatureCore.USER_LOGIN)

    private val profilingService: IProfilingService
        get() = ServiceProvider.getCoreService(FeatureCore.USER_PROFILING)

    /**
     * The default bus, which BaseDatasource uses both to register subscribers and to post events.
     */
    override fun getEventBus(): EventBus = EventBus.getDefault()

    /**
     * Only a GenericError carries a server error. Any other non-success result becomes a network
     * error with no detail.
     */
    private fun errorOf(result: NetworkResult<*>): Error =
        (result as? NetworkResult.GenericError)?.error ?: Error(Error.ERROR_NETWORK, null)

    /**
     * Wraps a profiling next step as a one-step Form whose id, title and name come from the step
     * info.
     */
    private fun formOfStep(info: FormNextStepInfo): Form =
        Form(id = info.profilingId, title = info.stepTitle, name = info.stepName,
            stepList = listOf(FormStep(info.stepName, info.stepTitle, info.stepSubtitle, info.fields.toMutableList(), false, info.stepIndex)))

    /**
     * Wraps a flat field list as a one-step Form with no name or title; a null list gives a step
     * with no fields.
     */
    private fun formOfFields(fields: List<FormField>?): Form =
        Form(stepList = listOf(FormStep(null, null, null, fields.orEmpty().toMutableList(), false)))

    /**
     * Turns a raw map value into a form value. A field value passes through, true becomes a
     * boolean value, 42 becomes the string value "42", and null stays null.
     */
    private fun valueOf(value: Any?): FormFieldValue<*>? = when (value) {
        null -> null
        is FormFieldValue<*> -> value
        is Boolean -> FormFieldValueBoolean(value)
        else -> FormFieldValueString(value.toString())
    }

    /**
     * Fire-and-forget: a failure is only logged, and the caller gets no result.
     */
    private fun updateFields(values: Map<String, Any?>) {
        scope.launch {
            val result = profilingService.updateRawProfilingFields(values)
            if (result is NetworkResult.GenericError) Timber.w("Profile update failed: %s", result.error)
        }
    }

    override fun deleteLoggedContent() {
        dynamicContentManager.deleteStoredContent()
    }

    override fun getSignupForm() {
        scope.launch {
            val result = loginService.getSignupForm(null)
            // Success and failure post the same event type, built either with the form or with the
            // error.
            postEvent(if (result is NetworkResult.Success) GetSignupFormCompletedEvent(formOfFields(result.value))
                      else GetSignupFormCompletedEvent(errorOf(result)))
        }
    }

    override fun getProfilingForm(skipAlreadyFilled: Boolean, applicationIdToExclude: String?) {
        scope.launch {
            val result = profilingService.getProfilingNextStep(null, null, null, null, false, null, null)
            // The next step is requested with every filter argument null or false, and the event's
            // second argument is an empty list.
            postEvent(if (result is NetworkResult.Success) GetProfilingFormCompletedEvent(formOfStep(result.value), emptyList())
                      else GetProfilingFormCompletedEvent(errorOf(result)))
        }
    }

    override fun getUpdateUserProfilingForm() {
        scope.launch {
            val result = profilingService.getUpdateUserFieldsForm()
            postEvent(if (result is NetworkResult.Success) GetProfilingFormCompletedEvent(formOfFields(result.value), emptyList())
                      else GetProfilingFormCompletedEvent(errorOf(result)))
        }
    }

    override fun getProfilingFormOptions(option: FormField, currentProfilingForm: List<FormField>,
                                         currentProfilingFormValues: Map<String, FormFieldValue<*>>,
                                         callback: NetworkCallback<List<FormFieldOption>>) {
        // The current forms carry their options with each field.
        callback.onSuccess(option.options.orEmpty())
    }

    override fun getLoggedUser(): User? = userSessionManager.loggedUser

    override fun loginWithEmail(email: String, password: String) {
        scope.launch { loginService.login(email, password) }
    }

    override fun loginWithEmailWithoutProfiling(email: String, password: String) {
        scope.launch { loginService.loginWithoutProfiling(email, password) }
    }

    override fun loginWithGoogle(idToken: String) {
        // The trailing empty block is passed as the service's last argument.
        scope.launch { loginService.loginWithToken(idToken, null, null) {} }
    }

    override fun loginWithEmailForPasserelle(email: String, password: String) {
        loginWithEmailWithoutProfiling(email, password)
    }

    override fun updateUser(userFields: Map<String, Any?>) = updateFields(userFields)

    override fun updateUserProfiling(userProfiling: Map<String, Any?>) = updateFields(userProfiling)

    override fun updateMemberFields(userProfiling: Map<String, Any?>) = updateFields(userProfiling)

    /**
     * The form argument is not used, so both overloads send the same values.
     */
    override fun editProfilingForValues(formFieldValueMap: Map<String, FormFieldValue<*>>, form: Form?) =
        editProfilingForValues(formFieldValueMap)

    override fun editProfilingForValues(formFieldValueMap: Map<String, FormFieldValue<*>>) {
        scope.launch { profilingService.updateProfilingFields(formFieldValueMap) }
    }

    override fun editProfilingForValuesForAnotherAccount(formFieldValueMap: Map<String, FormFieldValue<*>>) =
        editProfilingForValues(formFieldValueMap)

    override fun registerNewUser(newUserMap: Map<String, Any?>) {
        scope.launch {
            val form = loginService.getSignupForm(null)
            // If the signup form fails to load, the field list is empty and the registration is
            // sent with no values.
            val fields = (form as? NetworkResult.Success)?.value.orEmpty()
            // Only the signup fields named in newUserMap are sent, keyed by the field itself. For
            // example, with fields email and optin and the map {email="a", optin=true, age=20},
            // age is dropped, email maps to a string value and optin maps to a boolean value.
            val values = fields.filter { newUserMap.containsKey(it.name) }.associateWith { valueOf(newUserMap[it.name]) }
            val result = loginService.registerNewUser(values)
            postEvent(if (result is NetworkResult.Success) SubmitSignupAndProfilingFormCompletedEvent()
                      else SubmitSignupAndProfilingFormCompletedEvent(errorOf(result)))
        }
    }

    override fun submitProfilingForm(form: Form?, formSteps: List<FormStep>,
                                     formFieldFilledValuesList: List<Map<String, FormFieldValue<*>>>,
                                     callback: ILoginDatasource.SubmitProfilingCallback) {
        // Maps are merged in list order, so later maps win on a shared key: [{a=1}, {a=2}] leaves
        // a=2.
        val values = mutableMapOf<String, FormFieldValue<*>?>()
        formFieldFilledValuesList.forEach { values.putAll(it) }
        // The callback runs on the main thread. On failure it gets the error's summary, or the
        // error's error value when the summary is null.
        scope.launch {
            val result = profilingService.updateProfilingFields(values)
            if (result is NetworkResult.Success) callback.onSuccess(null)
            else callback.onError(errorOf(result).summary ?: errorOf(result).error)
        }
    }

    override fun submitSignupAndProfilingForm(formFields: List<FormField>, formFieldValueMap: Map<String, FormFieldValue<*>>) {
        scope.launch {
            // Every given field is sent, with null where the map has no value for its name; unlike
            // registerNewUser, no form is fetched first.
            val values = formFields.associateWith { formFieldValueMap[it.name] }
            val result = loginService.registerNewUser(values)
            postEvent(if (result is NetworkResult.Success) SubmitSignupAndProfilingFormCompletedEvent()
                      else SubmitSignupAndProfilingFormCompletedEvent(errorOf(result)))
        }
    }

    override fun postForgotPassword(email: String) {
        scope.launch { loginService.sendForgotPassword(email) }
    }

    override fun logout() {
        // The login service clears the session and posts the LogoutEvent.
        scope.launch { loginService.logout(false, true) }
    }

    override fun registerApplication(needNotification: Boolean) {
        // Sent as a profile field update, so a failure is only logged, as with updateFields.
        updateFields(mapOf("needNotification" to needNotification))
    }

    override fun updateMemberAppsFlyerData() {
        val installData = com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils
            .getInstance(context).getAppsflyerInstallData()
        // Nothing is sent when the stored install data is null or empty.
        if (!installData.isNullOrEmpty()) {
            scope.launch { profilingService.updateUserDeviceData(mapOf("appsFlyerData" to installData)) }
        }
    }

    override fun onAppAssociationFound(appAssociationFoundId: String?, associationToUnlinkId: String?) {
        // Both keys are always sent, even when an id is null.
        updateFields(mapOf("association" to appAssociationFoundId, "associationToUnlink" to associationToUnlinkId))
    }

    override fun onUserAppAssociationFound(appAssociationFoundId: String?, associationToUnlinkId: String?) {
        onAppAssociationFound(appAssociationFoundId, associationToUnlinkId)
    }

    /**
     * Read from local file storage, not from the session or the network.
     */
    override fun getParentOfLoggedUser(): User? = FileContentStorage.getInstance(context, false).readParentUser()

    override fun invalidateFirstSynchronization() {
        // The application invalidates the last synchronisation on this event, so the next start syncs again.
        EventBus.getDefault().post(AppSynchronizationInvalidated())
    }
}
