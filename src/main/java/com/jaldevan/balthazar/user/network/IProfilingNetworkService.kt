/*
 * Declares the suspend backend operations for step-by-step profiling forms and for reading and
 * updating user data. Step-based calls pass a profiling id and the current step, and receive a
 * CallResponse wrapping the next step, which may be null. Variants for family placeholders add a
 * placeholder id to the same flow. The remaining methods push field values, fetch forms for lead
 * confirmation or external apps, and redeem gift codes.
 */
package com.jaldevan.balthazar.user.network

import com.jaldevan.balthazar.android.core.network.CallResponse
import com.jaldevan.balthazar.android.core.network.retrofit.DataModuleRetrofitPlugin
import com.jaldevan.balthazar.android.forms.model.FormField
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValue
import com.jaldevan.balthazar.android.forms.network.entities.ApiFormField
import com.jaldevan.balthazar.android.user.network.entities.ApiProfileField
import com.jaldevan.balthazar.android.user.network.entities.ApiUser
import com.jaldevan.balthazar.user.network.entities.ApiFormNextStep
import com.jaldevan.balthazar.user.network.entities.ApiProfilingV1

/**
 * Extends DataModuleRetrofitPlugin, so every implementation is also usable wherever that plugin
 * type is expected.
 */
interface IProfilingNetworkService : DataModuleRetrofitPlugin {
    // Profiling
    suspend fun getProfilingForStep(
        profilingId: String?,
        stepId: String?,
        fromStepId: String? = null,
        refreshProfiling: String?,
        profilingNomadPlusCampaign: String?
    ): CallResponse<ApiFormNextStep?>

    /**
     * Sends the answers of the current step; isEnd flags the final step, and the wrapped result is
     * the following step or null.
     */
    suspend fun postProfilingNextStep(
        profilingId: String?,
        currentStepId: String?,
        currentStepIndex: Int?,
        refreshProfiling: String?,
        values: Map<FormField, FormFieldValue<*>?>?,
        isEnd: Boolean,
        profilingNomadPlusCampaign: String?
    ): CallResponse<ApiFormNextStep?>

    // User Profiling

    suspend fun getUserData(): CallResponse<ApiUser?>

    /**
     * Takes plain values keyed by field name, unlike updateProfilingFields and
     * validateExternalAppForm, which take typed FormFieldValue entries.
     */
    suspend fun autoUpdateProfiling(newValues: Map<String, Any?>)
    suspend fun updateRawProfilingFields(newValues: Map<String, Any?>)
    suspend fun updateProfilingFields(newValues: Map<String, FormFieldValue<*>?>)
    suspend fun validateExternalAppForm(newValues: Map<String, FormFieldValue<*>?>)
    suspend fun updateUserDeviceData(values: Map<String, Any?>)
    /**
     * Values are keyed by FormField, and addForceCheckEmail is an extra flag sent with them; the
     * updated user comes back, or null.
     */
    suspend fun updateUserFields(values: Map<FormField, FormFieldValue<*>?>, addForceCheckEmail: Boolean): ApiUser?
    suspend fun getUserDataFormForLeadConfirmation(source: String): ApiFormNextStep.ApiFormStep?
    suspend fun getExternalAppForm(): ApiProfilingV1?
    suspend fun getUpdateUserFieldsForm(): List<ApiFormField>
    suspend fun updateUserDataForLeadConfirmation(newValues: Map<String, FormFieldValue<*>?>): ApiUser?
    suspend fun getProfile(): List<ApiProfileField>
    suspend fun redeemGiftCode(giftCode: String)
    /**
     * The parameters are untyped, so the implementation decides how to encode them; the reply is
     * an optional string.
     */
    suspend fun postProfileActionRequest(actionParameters: Any) : String?
    suspend fun getAddFamilyPlaceholderStep(profilingId: String?, stepId: String? = null, fromStepId: String? = null): CallResponse<ApiFormNextStep?>
    /**
     * Same step flow as getProfilingForStep and postProfilingNextStep, but for adding a family
     * placeholder, without refresh or campaign arguments.
     */
    suspend fun postAddFamilyPlaceholderNextStep(profilingId: String?, currentStepId: String?, currentStepIndex: Int?, values: Map<FormField, FormFieldValue<*>?>?, isEnd: Boolean): CallResponse<ApiFormNextStep?>
    /**
     * Placeholder-scoped profiling: placeholderId selects the family placeholder whose profiling
     * step is read or posted.
     */
    suspend fun getFamilyPlaceholderProfilingForStep(placeholderId: String?, profilingId: String?, stepId: String?, fromStepId: String?, refreshProfiling: String?): CallResponse<ApiFormNextStep?>
    suspend fun postFamilyPlaceholderProfilingNextStep(placeholderId: String?, profilingId: String?, currentStepId: String?, currentStepIndex: Int?, refreshProfiling: String?, values: Map<FormField, FormFieldValue<*>?>?, isEnd: Boolean): CallResponse<ApiFormNextStep?>
}
