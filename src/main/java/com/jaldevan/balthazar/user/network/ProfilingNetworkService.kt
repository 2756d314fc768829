/*
 * Turns profiling, family-placeholder, user-profile, lead-confirmation and external-app operations
 * into calls on a Retrofit-generated API. Before sending, it converts form field values into plain
 * webservice maps. The instance registers itself with the network manager when constructed, and
 * `initWithRetrofit` must run before any other method because it creates the `api` those methods
 * use. Step navigation builds a `BodyPostFormNextStep`, either going forward (current step plus
 * member values) or going back (`goBackTo`/`goBackFrom`), and posts it through
 * `wrapRetrofitCallWithResponseTime` with the stored header inspectors. Other calls use
 * `wrapRetrofitCall`, some without inspectors, and a few call the API with no wrapper at all.
 */
package com.jaldevan.balthazar.user.network

import com.jaldevan.balthazar.android.core.network.CallResponse
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.network.retrofit.interceptors.IRetrofitCallbackResponseHeadersInspector
import com.jaldevan.balthazar.android.core.network.wrapRetrofitCall
import com.jaldevan.balthazar.android.core.network.wrapRetrofitCallWithResponseTime
import com.jaldevan.balthazar.android.forms.model.FormField
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValue
import com.jaldevan.balthazar.android.forms.network.entities.ApiFormField
import com.jaldevan.balthazar.android.user.network.entities.ApiProfileField
import com.jaldevan.balthazar.android.user.network.entities.ApiUser
import com.jaldevan.balthazar.user.network.entities.ApiFormNextStep
import com.jaldevan.balthazar.user.network.entities.ApiProfilingV1
import com.jaldevan.balthazar.user.network.entities.BodyPostFormNextStep
import com.jaldevan.balthazar.user.service.ProfilingFormUtils
import retrofit2.Retrofit

class ProfilingNetworkService(mainAppNetworkManager: NetworkManager) : IProfilingNetworkService {

    private var retrofit: Retrofit? = null
    /**
     * Lateinit, so reading it before `initWithRetrofit` throws
     * `UninitializedPropertyAccessException`.
     */
    private lateinit var api: ProfilingApiWebService
    /**
     * Stays null until `initWithRetrofit` sets it, and is only handed to the wrappers that take it
     * as an argument.
     */
    private var headersInspectorsList: List<IRetrofitCallbackResponseHeadersInspector>? = null

    init {
        // Registration happens during construction, while `api` is still uninitialized.
        mainAppNetworkManager.addDataModulePlugin(this)
    }

    override fun initWithRetrofit(retrofit: Retrofit, headersInspectorsList: List<IRetrofitCallbackResponseHeadersInspector>?) {
        this.retrofit = retrofit
        // Retrofit generates the implementation of the `ProfilingApiWebService` interface here, so
        // each later call depends on this line having run.
        this.api = retrofit.create(ProfilingApiWebService::class.java)
        this.headersInspectorsList = headersInspectorsList
    }

    override suspend fun postProfilingNextStep(profilingId: String?, currentStepId: String?, currentStepIndex: Int?, refreshProfiling: String?, values: Map<FormField, FormFieldValue<*>?>?, isEnd: Boolean, profilingNomadPlusCampaign: String?): CallResponse<ApiFormNextStep?> {
        val bodyNextStep = buildBodyNextStep(values, profilingId, null, isEnd, currentStepId, currentStepIndex)
        // An empty or null `refreshProfiling` leaves the body's default value in place rather than
        // sending an empty string.
        if (!refreshProfiling.isNullOrEmpty()) bodyNextStep.refreshProfiling = refreshProfiling
        return wrapRetrofitCallWithResponseTime(headersInspectorsList) {
            // The campaign goes to the endpoint as its own argument, not inside the body.
            api.getProfilingNextStep(bodyNextStep, profilingNomadPlusCampaign)
        }
    }

    override suspend fun postFamilyPlaceholderProfilingNextStep(placeholderId: String?, profilingId: String?, currentStepId: String?, currentStepIndex: Int?, refreshProfiling: String?, values: Map<FormField, FormFieldValue<*>?>?, isEnd: Boolean): CallResponse<ApiFormNextStep?> {
        // Same forward body as the plain profiling step, but it carries `placeholderId` and posts
        // to the family-placeholder update endpoint with no campaign.
        val bodyNextStep = buildBodyNextStep(values, profilingId, placeholderId, isEnd, currentStepId, currentStepIndex)
        if (!refreshProfiling.isNullOrEmpty()) bodyNextStep.refreshProfiling = refreshProfiling
        return wrapRetrofitCallWithResponseTime(headersInspectorsList) {
            api.getUpdateFamilyPlaceholderNextStep(bodyNextStep)
        }
    }

    private fun buildBodyNextStep(values: Map<FormField, FormFieldValue<*>?>?, profilingId: String?, placeholderId: String?, isEnd: Boolean, currentStepId: String?, currentStepIndex: Int?): BodyPostFormNextStep {
        val bodyNextStep = BodyPostFormNextStep()
        // Keys are field names, and a nameless field becomes the key `""`. `toMap` keeps the last
        // pair for a repeated key, so two nameless fields collapse into one entry.
        val bodyNextStepForm = values?.map { entry ->
            entry.key.name.orEmpty() to toWsFieldValueAndLabel(entry.key, entry.value)
        }?.toMap()
        bodyNextStep.profilingId = profilingId
        bodyNextStep.placeholderId = placeholderId

        if (isEnd) {
            // When `isEnd` is false, nothing is assigned, so the body keeps whatever default it
            // was built with.
            bodyNextStep.isEnd = true
        }

        // Values are sent only inside a step. With `currentStepId` null or `""`, the step is null
        // and every collected value is dropped from the request.
        if (!currentStepId.isNullOrEmpty()) {
            val bodyNextStepStep = BodyPostFormNextStep.BodyPostFormNextStepStep()
            bodyNextStepStep.id = currentStepId
            bodyNextStepStep.index = currentStepIndex
            // A null `values` map still yields a step, with an empty `memberValues` map.
            bodyNextStepStep.memberValues = bodyNextStepForm ?: emptyMap()
            bodyNextStep.step = bodyNextStepStep
        } else {
            bodyNextStep.step = null
        }
        return bodyNextStep
    }

    // Sends each field as a {label, value} pair; fields without a name are sent as null
    private fun toWsFieldValueAndLabel(field: FormField, value: FormFieldValue<*>?): Map<String, Any>? {
        if (!field.name.isNullOrEmpty()) {
            // A missing label becomes `""`, and a null converted value also becomes `""`, so a
            // named field never sends null for either entry.
            return mapOf(
                    "label" to (field.label ?: ""),
                    "value" to (ProfilingFormUtils.convertFormFieldValueForWebservice(field, value)
                            ?: ""))
        }
        return null
    }

    override suspend fun getProfilingForStep(profilingId: String?, stepId: String?, fromStepId: String?, refreshProfiling: String?, profilingNomadPlusCampaign: String?): CallResponse<ApiFormNextStep?> {
        val bodyNextStep = BodyPostFormNextStep()
        bodyNextStep.profilingId = profilingId
        bodyNextStep.goBackTo = stepId
        bodyNextStep.goBackFrom = fromStepId
        // Unlike the forward calls, `refreshProfiling` is assigned even when null or empty. No
        // step or values are sent, only the back-navigation targets.
        bodyNextStep.refreshProfiling = refreshProfiling

        return wrapRetrofitCallWithResponseTime(headersInspectorsList) {
            api.getProfilingNextStep(bodyNextStep, profilingNomadPlusCampaign)
        }
    }

    override suspend fun getFamilyPlaceholderProfilingForStep(placeholderId: String?, profilingId: String?, stepId: String?, fromStepId: String?, refreshProfiling: String?): CallResponse<ApiFormNextStep?> {
        val bodyNextStep = BodyPostFormNextStep()
        // Back navigation for a family placeholder: the same fields as `getProfilingForStep` plus
        // `placeholderId`, posted to the placeholder update endpoint.
        bodyNextStep.placeholderId = placeholderId
        bodyNextStep.profilingId = profilingId
        bodyNextStep.goBackTo = stepId
        bodyNextStep.goBackFrom = fromStepId
        bodyNextStep.refreshProfiling = refreshProfiling

        return wrapRetrofitCallWithResponseTime(headersInspectorsList) {
            api.getUpdateFamilyPlaceholderNextStep(bodyNextStep)
        }
    }

    override suspend fun getProfile(): List<ApiProfileField> {
        // A null response becomes an empty list, and null entries are removed.
        return wrapRetrofitCall(headersInspectorsList) { api.getProfile() }.orEmpty().filterNotNull()
    }

    override suspend fun getUpdateUserFieldsForm(): List<ApiFormField> {
        // Unlike `getProfile`, this call passes no header inspectors.
        return wrapRetrofitCall { api.getUpdateUserProflingForm() }.orEmpty().filterNotNull()
    }

    override suspend fun updateUserFields(values: Map<FormField, FormFieldValue<*>?>, addForceCheckEmail: Boolean): ApiUser? {
        // Keys by field name, with nameless fields under `""` and the last repeated key winning.
        // Converted values may stay null here, unlike in `toWsFieldValueAndLabel`.
        val payload = values.map { entry ->
            entry.key.name.orEmpty() to ProfilingFormUtils.convertFormFieldValueForWebservice(entry.key, entry.value)
        }.toMap()

        return if (addForceCheckEmail) {
            wrapRetrofitCall {
                // forceCheckEmail is added to a mutable copy of the payload.
                api.updateUserProfiling(payload.toMutableMap().apply {
                    put("forceCheckEmail", true)
                })
            }
        } else {
            wrapRetrofitCall { api.updateUserProfiling(payload) }
        }
    }

    override suspend fun updateProfilingFields(newValues: Map<String, FormFieldValue<*>?>) {
        val bodyUpdateProfile = newValues.map {
            it.key to ProfilingFormUtils.convertFormFieldValueForWebservice(it.value)
        }.toMap()

        // Called with no wrap helper, so nothing here handles a failure of the call, and any
        // response is ignored. The converter is called with the value alone, since only the
        // field's name is known.
        api.updateMemberProfile(bodyUpdateProfile)
    }

    override suspend fun updateRawProfilingFields(newValues: Map<String, Any?>) {
        // Sends the map exactly as given, with no conversion.
        api.updateMemberProfile(newValues)
    }

    override suspend fun autoUpdateProfiling(newValues: Map<String, Any?>) {
        api.autoUpdateProfiling(newValues)
    }

    override suspend fun postProfileActionRequest(actionParameters: Any): String? {
        val data: Any? = wrapRetrofitCall { api.postProfileActionRequest(actionParameters) }
        (data as? Map<*, *>)?.get("deeplink")?.let {
            return it as? String
        }
        return null
    }

    override suspend fun getUserData(): CallResponse<ApiUser?> {
        // No header inspectors are passed for this call.
        return wrapRetrofitCallWithResponseTime {
            api.myself()
        }
    }

    override suspend fun updateUserDeviceData(values: Map<String, Any?>) {
        // Called with no wrap helper, and the response is ignored.
        api.updateUserDeviceData(values)
    }

    override suspend fun getUserDataFormForLeadConfirmation(source: String): ApiFormNextStep.ApiFormStep? {
        return wrapRetrofitCall(headersInspectorsList) { api.getConfirmLeadDataForm(source) }
    }

    override suspend fun updateUserDataForLeadConfirmation(newValues: Map<String, FormFieldValue<*>?>): ApiUser? {
        // Keys are already strings, so they pass through unchanged and only the values go through
        // the converter.
        val payload = newValues.map { newValue ->
            newValue.key to ProfilingFormUtils.convertFormFieldValueForWebservice(newValue.value)
        }.toMap()

        return wrapRetrofitCall { api.updateConfirmLeadData(payload) }
    }

    override suspend fun postAddFamilyPlaceholderNextStep(profilingId: String?, currentStepId: String?, currentStepIndex: Int?, values: Map<FormField, FormFieldValue<*>?>?, isEnd: Boolean): CallResponse<ApiFormNextStep?> {
        // The add-placeholder flow sends no `placeholderId` and never sets `refreshProfiling`.
        val bodyNextStep = buildBodyNextStep(values, profilingId, null, isEnd, currentStepId, currentStepIndex)
        return wrapRetrofitCallWithResponseTime(headersInspectorsList) {
            api.getAddFamilyPlaceholderNextStep(bodyNextStep)
        }
    }

    override suspend fun getAddFamilyPlaceholderStep(profilingId: String?, stepId: String?, fromStepId: String?): CallResponse<ApiFormNextStep?> {
        // Back navigation in the add-placeholder flow. `refreshProfiling` is not set, unlike the
        // other back-navigation calls.
        val bodyNextStep = BodyPostFormNextStep()
        bodyNextStep.profilingId = profilingId
        bodyNextStep.goBackTo = stepId
        bodyNextStep.goBackFrom = fromStepId

        return wrapRetrofitCallWithResponseTime(headersInspectorsList) {
            api.getAddFamilyPlaceholderNextStep(bodyNextStep)
        }
    }

    override suspend fun redeemGiftCode(giftCode: String) {
        // The code is sent as a single-entry body under the `"giftCode"` key.
        api.redeemGiftCode(mapOf("giftCode" to giftCode))
    }

    override suspend fun getExternalAppForm(): ApiProfilingV1? {
        // A null or empty response list gives null. Otherwise only the first form is returned, and
        // any others are ignored.
        return wrapRetrofitCall(headersInspectorsList) {  api.getExternalAppsForm() }.orEmpty().firstOrNull()
    }

    override suspend fun validateExternalAppForm(newValues: Map<String, FormFieldValue<*>?>) {
        val payload = newValues.map { newValue ->
            newValue.key to ProfilingFormUtils.convertFormFieldValueForWebservice(newValue.value)
        }.toMap()

        // Called with no wrap helper, so a failing call is not handled in this method.
        api.sendFormValuesExternalApps(payload)
    }
}
