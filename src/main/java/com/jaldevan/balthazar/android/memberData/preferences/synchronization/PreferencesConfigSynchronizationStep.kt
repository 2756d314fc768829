/*
 * Runs one member-data synchronization step that fetches the preferences configuration over the
 * network and later writes it to local storage. startStep launches the fetch on the given
 * coroutine scope. It keeps the returned preferences and boxes in two fields and reports
 * completion or failure through inherited dispatch calls. saveStep reads those fields, so it
 * relies on a successful startStep having run first. Profile values are merged into the stored
 * preferences unless the offline flag is set.
 */
package com.jaldevan.balthazar.android.memberData.preferences.synchronization

import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationType
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseSynchronizationStep
import com.jaldevan.balthazar.android.core.synchronization.steps.ISynchronizationStep
import com.jaldevan.balthazar.android.memberData.preferences.database.IDBUserPreferencesManager
import com.jaldevan.balthazar.android.memberData.preferences.model.UserPreference
import com.jaldevan.balthazar.android.memberData.preferences.model.UserPreferenceBox
import com.jaldevan.balthazar.android.memberData.preferences.service.UserPreferencesService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class PreferencesConfigSynchronizationStep(listener: SynchronizationStepListener?,
                                           private val preferencesService: UserPreferencesService,
                                           private val storageManager: IDBUserPreferencesManager,
                                           private val forceOfflinePreferences: Boolean) : BaseSynchronizationStep(listener), ISynchronizationStep {

    override fun getStepId() = "STEP_MEMBER_PREFERENCES"
    override fun getType() = SynchronizationType.SYNCHRO_TYPE_MEMBER_DATA

    /**
     * Both fields stay null until a Success result arrives, and saveStep passes them on as they
     * are, null included.
     */
    private var resultDataPreferences: List<UserPreference>? = null
    private var resultDataBoxes: List<UserPreferenceBox>? = null

    override fun startStep(coroutineScope: CoroutineScope?) {
        // With a null scope nothing is launched, so neither completion nor failure is dispatched.
        coroutineScope?.launch {
            initStepDebugInfo()
            val configResult = preferencesService.fetchPreferencesConfig()
            if(configResult is NetworkResult.Success) {
                val configResultData = configResult.value
                resultDataPreferences = configResultData.first
                resultDataBoxes = configResultData.second
                // Response time is recorded before completion is dispatched. A result that is
                // neither Success nor GenericError dispatches nothing.
                onStepCallResponseReceived(configResult.responseTime)
                dispatchStepCompleted()
            }
            else if(configResult is NetworkResult.GenericError) {
                dispatchStepFailed(configResult.error)
            }
        }
    }

    override fun saveStep() {
        val valuesFromProfile : Map<String,Any?>?
        if(forceOfflinePreferences) {
            // In offline mode the profile values are not read, and preferences are stored with
            // null in their place.
            storageManager.storePreferences(resultDataPreferences, null)
            valuesFromProfile = null
        }
        else {
            valuesFromProfile = preferencesService.getUserPreferencesValuesFromProfile()
            storageManager.storePreferences(resultDataPreferences, valuesFromProfile)
        }
        storageManager.storePreferenceBoxes(resultDataBoxes)
    }
}
