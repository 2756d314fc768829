/*
 * Wraps the profiling and user-data endpoints of ProfilingNetworkService in suspend calls that
 * return NetworkResult values, each request going through one of the safeApiCall helpers with the
 * IO dispatcher. Several write calls fetch the profile again after a successful response so the
 * copy held by UserSessionManager follows the server, and where that refresh result is passed on,
 * its error replaces the write's own result. The step-by-step profiling flows share a response
 * handler that either returns the next step at once or, when the server signals the end, refreshes
 * the profile first. The class is reached through the companion singleton and also registers its
 * two synchronization steps for the feature.
 */
package com.jaldevan.balthazar.user.service

import android.content.SharedPreferences
import com.jaldevan.balthazar.android.core.mappers.ListMapper
import com.jaldevan.balthazar.android.core.network.CallResponse
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.network.safeApiCall
import com.jaldevan.balthazar.android.core.network.safeApiCallMapped
import com.jaldevan.balthazar.android.core.network.safeApiCallResponseMapped
import com.jaldevan.balthazar.android.core.synchronization.ISynchronizationStepDateManager
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseSynchronizationStep
import com.jaldevan.balthazar.android.forms.model.FormField
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValue
import com.jaldevan.balthazar.android.forms.network.mappers.ApiFormFieldMapper
import com.jaldevan.balthazar.android.user.model.User
import com.jaldevan.balthazar.android.user.model.UserProfile
import com.jaldevan.balthazar.android.user.network.mappers.ApiProfileFieldListMapper
import com.jaldevan.balthazar.android.user.network.mappers.ApiUserMapper
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import com.jaldevan.balthazar.user.model.FormNextStepInfo
import com.jaldevan.balthazar.user.network.ProfilingNetworkService
import com.jaldevan.balthazar.user.network.entities.ApiFormNextStep
import com.jaldevan.balthazar.user.network.mappers.ApiFormNextStepMapper
import com.jaldevan.balthazar.user.synchronization.ProfilingCheckSynchronizationStep
import com.jaldevan.balthazar.user.synchronization.UserMySelfSynchronizationStep
import kotlinx.coroutines.Dispatchers

/**
 * Code that the next-step handlers treat as the end of a profiling flow: a response carrying it
 * takes the profile-refresh path even if it still contains a step.
 */
const val PROFILING_FINISHED_RESPONSE_CODE = 202
const val PROFILING_RECAP_STEP_FAKE_ID = "recap"
const val PROFILING_NOMAD_PLUS_CAMPAIGN_3EME = "nomadplus3eme"

internal class ProfilingService private constructor(private val userSessionManager: UserSessionManager,
                                                    private val networkManager: NetworkManager) : IProfilingService {

    /**
     * Given to every safeApiCall helper in this class as the context for its request.
     */
    private val dispatcherNetworkCalls = Dispatchers.IO

    /**
     * Built on first use from the network manager passed to the constructor, then reused by every
     * call.
     */
    private val profilingNetworkService by lazy {
        ProfilingNetworkService(networkManager)
    }

    /**
     * Left empty, so this feature adds no media background steps.
     */
    override fun addMediasBackgroundSynchronizationStepsForFeature(synchroStepList: MutableList<BaseSynchronizationStep>?,
                                                                   listener: SynchronizationStepListener?) {
    }

    override fun addSynchronizationStepsForFeature(synchroStepList: MutableList<BaseSynchronizationStep>?,
                                            mainUserContentId: String?,
                                            listener: SynchronizationStepListener?,
                                            inBackground: Boolean,
                                            stepIdsToInvalidate: List<String>?,
                                            sharedPreferences: SharedPreferences,
                                            lastSynchronizationDateStepsManager: ISynchronizationStepDateManager) {

        // A null list is left alone. If a ProfilingCheckSynchronizationStep is already present the
        // method returns before adding anything, so calling it twice does not queue the pair
        // twice.
        synchroStepList?.let { stepList ->
            if (stepList.any { it is ProfilingCheckSynchronizationStep }) {
                return
            }

            // The profiling check is queued before the user step; both get the same listener, this
            // service and the session manager.
            stepList.add(ProfilingCheckSynchronizationStep(listener, this, userSessionManager))
            stepList.add(UserMySelfSynchronizationStep(listener, this, userSessionManager))
        }

    }

    /**
     * Fetches the profile, maps the field list into a UserProfile and stores it in the session
     * before returning it; the next-step handlers below call this when a flow ends.
     */
    override suspend fun fetchProfile(): NetworkResult<UserProfile> {
        val responseMapper = ApiProfileFieldListMapper()

        val result = safeApiCallMapped(responseMapper, dispatcherNetworkCalls) {
            profilingNetworkService.getProfile()
        }

        return when (result) {
            is NetworkResult.Success -> {
                // A successful call with no mapped body still gives the session an empty profile
                // rather than nothing.
                val profile = result.value ?: UserProfile(emptyList())
                userSessionManager.updatedUserProfile(profile)
                NetworkResult.Success(profile)
            }
            is NetworkResult.GenericError -> result
        }
    }

    /**
     * Posts the answers of the current step and turns the reply into the next step. The network
     * method takes values before isEnd and the campaign last, unlike this signature, so keep the
     * argument order in step if either side changes.
     */
    override suspend fun getProfilingNextStep(profilingId: String?, currentStepId: String?, currentStepIndex: Int?, refreshProfiling: String?, isEnd: Boolean, profilingNomadPlusCampaign: String?, values: Map<FormField, FormFieldValue<*>?>?): NetworkResult<FormNextStepInfo> {

        val result = safeApiCall(dispatcherNetworkCalls) {
            profilingNetworkService.postProfilingNextStep(profilingId, currentStepId, currentStepIndex, refreshProfiling, values, isEnd, profilingNomadPlusCampaign)
        }

        return onProfilingNextStepResponseProcessed(result)
    }

    /**
     * Same posting flow for a family placeholder, identified by placeholderId, without a campaign
     * argument; the reply goes through the same handler and so can also mark profiling submitted.
     */
    override suspend fun getFamilyPlaceholderProfilingNextStep(
        placeholderId: String?,
        profilingId: String?,
        currentStepId: String?,
        currentStepIndex: Int?,
        refreshProfiling: String?,
        isEnd: Boolean,
        values: Map<FormField, FormFieldValue<*>?>?
    ): NetworkResult<FormNextStepInfo> {
        val result = safeApiCall(dispatcherNetworkCalls) {
            profilingNetworkService.postFamilyPlaceholderProfilingNextStep(placeholderId, profilingId, currentStepId, currentStepIndex, refreshProfiling, values, isEnd)
        }

        return onProfilingNextStepResponseProcessed(result)
    }

    /**
     * Asks for a given step, moving from fromStepId to toStepId, instead of posting answers; the
     * reply is handled exactly like a posted step.
     */
    override suspend fun getProfilingForStep(profilingId: String?, toStepId: String?, fromStepId: String?, refreshProfiling: String?, profilingNomadPlusCampaign: String?): NetworkResult<FormNextStepInfo> {
        val result = safeApiCall(dispatcherNetworkCalls) {
            profilingNetworkService.getProfilingForStep(profilingId, toStepId, fromStepId, refreshProfiling, profilingNomadPlusCampaign)
        }

        return onProfilingNextStepResponseProcessed(result)
    }

    override suspend fun getFamilyPlaceholderProfilingForStep(
        placeholderId: String?,
        profilingId: String?,
        toStepId: String?,
        fromStepId: String?,
        refreshProfiling: String?
    ): NetworkResult<FormNextStepInfo> {
        val result = safeApiCall(dispatcherNetworkCalls) {
            profilingNetworkService.getFamilyPlaceholderProfilingForStep(placeholderId, profilingId, toStepId, fromStepId, refreshProfiling)
        }

        return onProfilingNextStepResponseProcessed(result)
    }

    /**
     * Decides from the reply whether a further step exists. If it does, the mapped step is
     * returned with its HTTP code; otherwise the profile is refreshed, profiling is marked
     * submitted in the session and the step DTO is mapped again for the caller. A failed request
     * or a failed profile refresh both come back as GenericError carrying that call's code and
     * error.
     */
    private suspend fun onProfilingNextStepResponseProcessed(result: NetworkResult<CallResponse<ApiFormNextStep?>>): NetworkResult<FormNextStepInfo> {
        val responseMapper = ApiFormNextStepMapper()

        val formNextStepDTO: ApiFormNextStep?
        val formNextStepResponse: FormNextStepInfo?
        val hasStepDataAfterPost = when (result) {
            is NetworkResult.Success -> {
                // The mapper sees only the DTO, so the HTTP code from the CallResponse wrapper is
                // copied onto the mapped object afterwards.
                formNextStepDTO = result.value?.value
                formNextStepResponse = responseMapper.map(formNextStepDTO)
                formNextStepResponse?.apiResponseCode = result.value.responseCode
                // For example, a step with code 200 gives true and is returned as is; the same
                // step with code 202, or code 200 with no step, gives false and takes the refresh
                // path.
                formNextStepDTO?.step != null && formNextStepResponse?.apiResponseCode != PROFILING_FINISHED_RESPONSE_CODE
            }
            is NetworkResult.GenericError -> {
                // Returning here leaves the two vals unassigned on the error path, which is why
                // the when below only runs after a success.
                return NetworkResult.GenericError(result.code, result.error)
            }
        }

        return when (hasStepDataAfterPost) {
            true -> {
                // the step data has been already provided
                NetworkResult.Success(formNextStepResponse) as NetworkResult<FormNextStepInfo>
            }
            else -> {
                // The profile must load before profiling is marked submitted; if it fails, the
                // profile error is returned and the session flag is not set.
                fetchProfile().let {
                    when (it) {
                        is NetworkResult.Success -> {
                            userSessionManager.setProfilingSubmitted()
                            val formNextStepInfo = responseMapper.map(formNextStepDTO)
                            NetworkResult.Success(formNextStepInfo) as NetworkResult<FormNextStepInfo>
                        }
                        is NetworkResult.GenericError -> {
                            NetworkResult.GenericError(it.code, it.error)
                        }
                    }
                }
            }
        }
    }

    /**
     * Loads the form used to edit user fields; a null body gives an empty list and fields the
     * mapper could not map are dropped.
     */
    override suspend fun getUpdateUserFieldsForm(): NetworkResult<List<FormField>> {

        val responseMapper = ListMapper(ApiFormFieldMapper())

        val result = safeApiCallMapped(responseMapper, dispatcherNetworkCalls) {
            profilingNetworkService.getUpdateUserFieldsForm()
        }

        return when (result) {
            is NetworkResult.Success -> NetworkResult.Success(result.value?.filterNotNull() ?: emptyList())
            is NetworkResult.GenericError -> result
        }
    }

    /**
     * Sends the edited user fields, stores the returned user in the session when one was mapped,
     * then refreshes the profile. If the refresh fails the caller gets its error even though the
     * session already holds the updated user.
     */
    override suspend fun updateUserFields(values: Map<FormField, FormFieldValue<*>?>, addForceCheckEmail: Boolean): NetworkResult<User?> {

        val responseMapper = ApiUserMapper()

        val result = safeApiCallMapped(responseMapper, dispatcherNetworkCalls) {
            profilingNetworkService.updateUserFields(values, addForceCheckEmail)
        }

        return when (result) {
            is NetworkResult.Success -> {
                // Updating User
                result.value?.let { userSessionManager.updateUser(it) }
                // Then refreshing profile
                doRefreshProfileAfterUpdate(result)
            }
            is NetworkResult.GenericError -> result
        }
    }

    /**
     * Shared refresh step: on success it stores the new profile and hands back the caller's result
     * unchanged, so the type M of that result is kept; on failure it returns the profile error
     * instead. The mapped value is stored as it comes, without the empty-profile fallback used in
     * fetchProfile.
     */
    private suspend fun <M> doRefreshProfileAfterUpdate(result: NetworkResult<M>): NetworkResult<M> {
        val responseMapper = ApiProfileFieldListMapper()

        return safeApiCallMapped(responseMapper, dispatcherNetworkCalls) {
            profilingNetworkService.getProfile()
        }.let { profileResponse ->
            when (profileResponse) {
                is NetworkResult.Success -> {
                    userSessionManager.updatedUserProfile(profileResponse.value)
                    result
                }
                is NetworkResult.GenericError -> profileResponse
            }
        }
    }

    /**
     * Sends profiling values keyed by field name and, on success, refreshes the profile before
     * returning.
     */
    override suspend fun updateProfilingFields(newValues: Map<String, FormFieldValue<*>?>): NetworkResult<Unit> {

        val response = safeApiCall(dispatcherNetworkCalls) {
            profilingNetworkService.updateProfilingFields(newValues)
        }

        return when (response) {
            is NetworkResult.Success -> doRefreshProfileAfterUpdate(response)
            is NetworkResult.GenericError -> response
        }
    }

    /**
     * Same as updateProfilingFields but with raw values that are not FormFieldValue objects.
     */
    override suspend fun updateRawProfilingFields(newValues: Map<String, Any?>): NetworkResult<Unit> {

        val response = safeApiCall(dispatcherNetworkCalls) {
            profilingNetworkService.updateRawProfilingFields(newValues)
        }

        return when (response) {
            is NetworkResult.Success -> doRefreshProfileAfterUpdate(response)
            is NetworkResult.GenericError -> response
        }
    }

    /**
     * Sends values through the automatic profiling update endpoint, then refreshes the profile
     * like the other writes.
     */
    override suspend fun autoUpdateProfiling(newValues: Map<String, Any?>): NetworkResult<Unit> {

        val response = safeApiCall(dispatcherNetworkCalls) {
            profilingNetworkService.autoUpdateProfiling(newValues)
        }

        return when (response) {
            is NetworkResult.Success -> doRefreshProfileAfterUpdate(response)
            is NetworkResult.GenericError -> response
        }
    }

    /**
     * Reloads the user through safeApiCallResponseMapped and stores a mapped user in the session;
     * the profile is not refreshed here.
     */
    override suspend fun refreshUserData(): NetworkResult<User?> {

        val responseMapper = ApiUserMapper()

        val response = safeApiCallResponseMapped(responseMapper, dispatcherNetworkCalls) {
            profilingNetworkService.getUserData()
        }

        return when (response) {
            is NetworkResult.Success -> {
                // Updating User
                response.value?.let { userSessionManager.updateUser(it) }
                response
            }
            is NetworkResult.GenericError -> response
        }
    }

    override suspend fun postProfileActionRequest(actionParameters: Any): NetworkResult<String?> {

        val response = safeApiCall(dispatcherNetworkCalls) {
            profilingNetworkService.postProfileActionRequest(actionParameters)
        }

        return when (response) {
            is NetworkResult.Success -> {
                // The profile refresh outcome is ignored, the action response is returned
                doRefreshProfileAfterUpdate(response)
                response
            }
            is NetworkResult.GenericError -> response
        }
    }

    /**
     * Device data is sent as is; the result is returned with no session update and no profile
     * refresh.
     */
    override suspend fun updateUserDeviceData(values: Map<String, Any?>): NetworkResult<Unit> {
        return safeApiCall(dispatcherNetworkCalls) {
            profilingNetworkService.updateUserDeviceData(values)
        }
    }

    /**
     * Returns the lead-confirmation form as a title and field list. A successful call with no body
     * becomes a GenericError with default arguments, and a missing title becomes an empty string.
     */
    override suspend fun getUserDataFormForLeadConfirmation(source: String): NetworkResult<Pair<String, List<FormField>>> {

        val responseMapper = ListMapper(ApiFormFieldMapper())

        val formResult = safeApiCall(dispatcherNetworkCalls) {
            profilingNetworkService.getUserDataFormForLeadConfirmation(source)
        }

        return when (formResult) {
            is NetworkResult.Success -> {
                formResult.value?.let {
                    NetworkResult.Success(Pair(it.title ?: "", responseMapper.map(it.fields).filterNotNull()))
                } ?: NetworkResult.GenericError()
            }
            is NetworkResult.GenericError -> formResult
        }

    }

    /**
     * Same sequence as updateUserFields: store the returned user, then refresh the profile, whose
     * failure replaces the result.
     */
    override suspend fun updateUserDataForLeadConfirmation(values: Map<String, FormFieldValue<*>?>): NetworkResult<User?> {

        val responseMapper = ApiUserMapper()

        val response = safeApiCallMapped(responseMapper, dispatcherNetworkCalls) {
            profilingNetworkService.updateUserDataForLeadConfirmation(values)
        }

        return when (response) {
            is NetworkResult.Success -> {
                // Updating User
                response.value?.let { userSessionManager.updateUser(it) }
                // Then refreshing profile
                doRefreshProfileAfterUpdate(response)
            }
            is NetworkResult.GenericError -> response
        }

    }

    /**
     * Redeems the gift code and, on success, refreshes the profile so the session picks up the
     * change.
     */
    override suspend fun activateGiftCode(giftCode: String): NetworkResult<Unit> {

        val response = safeApiCall(dispatcherNetworkCalls) {
            profilingNetworkService.redeemGiftCode(giftCode)
        }

        return when (response) {
            is NetworkResult.Success -> doRefreshProfileAfterUpdate(response)
            is NetworkResult.GenericError -> response
        }
    }

    /**
     * Posts a step of the add-family-placeholder flow; unlike the other step flows it uses its own
     * handler.
     */
    override suspend fun getAddFamilyPlaceholderNextStep(
        profilingId: String?,
        currentStepId: String?,
        currentStepIndex: Int?,
        isEnd: Boolean,
        values: Map<FormField, FormFieldValue<*>?>?
    ): NetworkResult<FormNextStepInfo> {
        val result = safeApiCall(dispatcherNetworkCalls) {
            profilingNetworkService.postAddFamilyPlaceholderNextStep(profilingId, currentStepId, currentStepIndex, values, isEnd)
        }

        return onAddFamilyPlaceholderNextStepProcessed(result)
    }

    /**
     * Goes back to a given step of the add-family-placeholder flow by asking for toStepId from
     * fromStepId.
     */
    override suspend fun returnToAddFamilyPlaceholderStep(
        profilingId: String?,
        toStepId: String?,
        fromStepId: String?
    ): NetworkResult<FormNextStepInfo> {
        val result = safeApiCall(dispatcherNetworkCalls) {
            profilingNetworkService.getAddFamilyPlaceholderStep(profilingId, toStepId, fromStepId)
        }

        return onAddFamilyPlaceholderNextStepProcessed(result)
    }

    /**
     * Same decision as onProfilingNextStepResponseProcessed, including the 202 rule and the
     * profile refresh at the end, except that the end path does not mark profiling submitted in
     * the session.
     */
    private suspend fun onAddFamilyPlaceholderNextStepProcessed(result: NetworkResult<CallResponse<ApiFormNextStep?>>): NetworkResult<FormNextStepInfo> {
        val responseMapper = ApiFormNextStepMapper()

        val formNextStepDTO: ApiFormNextStep?
        val formNextStepResponse: FormNextStepInfo?
        val hasStepDataAfterPost = when (result) {
            is NetworkResult.Success -> {
                formNextStepDTO = result.value?.value
                formNextStepResponse = responseMapper.map(formNextStepDTO)
                formNextStepResponse?.apiResponseCode = result.value.responseCode
                formNextStepDTO?.step != null && formNextStepResponse?.apiResponseCode != PROFILING_FINISHED_RESPONSE_CODE
            }
            is NetworkResult.GenericError -> {
                return NetworkResult.GenericError(result.code, result.error)
            }
        }

        return when (hasStepDataAfterPost) {
            true -> {
                // the step data has been already provided
                NetworkResult.Success(formNextStepResponse) as NetworkResult<FormNextStepInfo>
            }
            else -> {
                fetchProfile().let {
                    when (it) {
                        is NetworkResult.Success -> {
                            val formNextStepInfo = responseMapper.map(formNextStepDTO)
                            NetworkResult.Success(formNextStepInfo) as NetworkResult<FormNextStepInfo>
                        }
                        is NetworkResult.GenericError -> {
                            NetworkResult.GenericError(it.code, it.error)
                        }
                    }
                }
            }
        }
    }

    override suspend fun getExternalAppForm(): NetworkResult<Pair<String?, List<FormField>>> {

        val formResult = safeApiCall(dispatcherNetworkCalls) {
            profilingNetworkService.getExternalAppForm()
        }

        return when (formResult) {
            is NetworkResult.Success -> {
                formResult.value?.let {
                    // Fields from every step are flattened into one list, while the title comes
                    // only from the first step. An empty, non-null steps list gives a null
                    // title.
                    val apiFieldList = it.steps?.flatMap { step ->
                        step.fields ?: emptyList()
                    }?.toList() ?: emptyList()

                    val fosFormMapper = ListMapper(ApiFormFieldMapper())

                    NetworkResult.Success(Pair(it.steps?.firstOrNull()?.title, fosFormMapper.map(apiFieldList).filterNotNull()))
                } ?: NetworkResult.GenericError()
            }
            is NetworkResult.GenericError -> formResult
        }

    }

    /**
     * Validation result is passed straight to the caller with no session update.
     */
    override suspend fun validateExternalAppForm(values: Map<String, FormFieldValue<*>?>): NetworkResult<Unit> {
        return safeApiCall(dispatcherNetworkCalls) {
            profilingNetworkService.validateExternalAppForm(values)
        }
    }

    companion object {

        @Volatile
        private var sInstance: ProfilingService? = null

        /**
         * Synchronized so concurrent first calls build one instance. Only the first call's
         * arguments are used; later calls get the existing service whatever they pass.
         */
        @Synchronized
        fun getInstance(userSessionManager: UserSessionManager,
                        mainAppNetworkManager: NetworkManager): IProfilingService {

            return sInstance ?: ProfilingService(userSessionManager, mainAppNetworkManager)
                    .also { sInstance = it }

        }

    }
}
