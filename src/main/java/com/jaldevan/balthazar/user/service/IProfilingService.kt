/*
 * Declares the profiling contract: fetching and refreshing the user, walking multi-step profiling
 * forms, updating user and profiling fields, lead-confirmation and external-app forms, and gift
 * codes. Step navigation comes in pairs. A next-step call sends the current step's id, index,
 * isEnd flag and entered values. A for-step call jumps from fromStepId to toStepId. Both return a
 * FormNextStepInfo. The same pair exists for a family placeholder, led by its placeholderId, and
 * for adding one. Value maps differ by method: keyed by FormField, by field name with
 * FormFieldValue wrappers, or by name with raw values.
 */
package com.jaldevan.balthazar.user.service

import com.jaldevan.balthazar.android.core.IService
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.synchronization.ISynchronizationStepsProvider
import com.jaldevan.balthazar.android.forms.model.FormField
import com.jaldevan.balthazar.android.forms.model.values.FormFieldValue
import com.jaldevan.balthazar.android.user.model.User
import com.jaldevan.balthazar.android.user.model.UserProfile
import com.jaldevan.balthazar.user.model.FormNextStepInfo

/**
 * Also an ISynchronizationStepsProvider, so an implementation supplies synchronization steps as
 * well as these network calls.
 */
interface IProfilingService : IService, ISynchronizationStepsProvider {

    suspend fun fetchProfile(): NetworkResult<UserProfile>

    /**
     * profilingId, currentStepId and values default to null. currentStepIndex, refreshProfiling,
     * isEnd and profilingNomadPlusCampaign have no default and must be passed, even when null.
     */
    suspend fun getProfilingNextStep(profilingId: String? = null,
                                     currentStepId: String? = null,
                                     currentStepIndex: Int?,
                                     refreshProfiling: String?,
                                     isEnd: Boolean,
                                     profilingNomadPlusCampaign: String?,
                                     values: Map<FormField, FormFieldValue<*>?>? = null)
        : NetworkResult<FormNextStepInfo>

    /**
     * Moves between steps without sending values: there is no values map and no isEnd flag.
     */
    suspend fun getProfilingForStep(profilingId: String?,
                                    toStepId: String?,
                                    fromStepId: String?,
                                    refreshProfiling: String?,
                                    profilingNomadPlusCampaign: String?)
        : NetworkResult<FormNextStepInfo>

    /**
     * addForceCheckEmail defaults to false; the result carries the updated user and may be null.
     */
    suspend fun updateUserFields(values: Map<FormField, FormFieldValue<*>?>,
                                 addForceCheckEmail: Boolean = false): NetworkResult<User?>

    suspend fun getUpdateUserFieldsForm(): NetworkResult<List<FormField>?>

    /**
     * The result pairs a string with the form fields, and the whole pair may be null.
     */
    suspend fun getUserDataFormForLeadConfirmation(source: String): NetworkResult<Pair<String, List<FormField>>?>

    /**
     * Values here are keyed by field name rather than by FormField.
     */
    suspend fun updateUserDataForLeadConfirmation(values: Map<String, FormFieldValue<*>?>): NetworkResult<User?>

    /**
     * Same parameters as getProfilingNextStep, with a leading placeholderId and no campaign
     * argument.
     */
    suspend fun getFamilyPlaceholderProfilingNextStep(placeholderId: String?,
                                                      profilingId: String? = null,
                                                      currentStepId: String? = null,
                                                      currentStepIndex: Int?,
                                                      refreshProfiling: String?,
                                                      isEnd: Boolean,
                                                      values: Map<FormField, FormFieldValue<*>?>? = null)
        : NetworkResult<FormNextStepInfo>

    /**
     * Same as getProfilingForStep with a leading placeholderId and no campaign argument.
     */
    suspend fun getFamilyPlaceholderProfilingForStep(placeholderId: String?,
                                                     profilingId: String?,
                                                     toStepId: String?,
                                                     fromStepId: String?,
                                                     refreshProfiling: String?)
        : NetworkResult<FormNextStepInfo>

    /**
     * Unlike the placeholder next-step call, none of these arguments has a default value.
     */
    suspend fun getAddFamilyPlaceholderNextStep(profilingId: String?,
                                                currentStepId: String?,
                                                currentStepIndex: Int?,
                                                isEnd: Boolean,
                                                values: Map<FormField, FormFieldValue<*>?>?)
        : NetworkResult<FormNextStepInfo>

    suspend fun returnToAddFamilyPlaceholderStep(profilingId: String?,
                                                 toStepId: String?,
                                                 fromStepId: String?)
        : NetworkResult<FormNextStepInfo>

    /**
     * actionParameters is typed Any, so the compiler does not check its shape.
     */
    suspend fun postProfileActionRequest(actionParameters: Any): NetworkResult<String?>

    suspend fun refreshUserData(): NetworkResult<User?>

    /**
     * autoUpdateProfiling and updateRawProfilingFields take raw values by name, while
     * updateProfilingFields takes FormFieldValue wrappers.
     */
    suspend fun autoUpdateProfiling(newValues: Map<String, Any?>): NetworkResult<Unit?>

    suspend fun updateProfilingFields(newValues: Map<String, FormFieldValue<*>?>): NetworkResult<Unit?>

    suspend fun updateRawProfilingFields(newValues: Map<String, Any?>): NetworkResult<Unit?>

    suspend fun updateUserDeviceData(values: Map<String, Any?>): NetworkResult<Unit?>

    /**
     * Returns a nullable string paired with a non-null field list; validateExternalAppForm takes
     * its values keyed by field name.
     */
    suspend fun getExternalAppForm(): NetworkResult<Pair<String?, List<FormField>>>

    suspend fun validateExternalAppForm(values: Map<String, FormFieldValue<*>?>): NetworkResult<Unit?>

    suspend fun activateGiftCode(giftCode: String): NetworkResult<Unit?>

}
