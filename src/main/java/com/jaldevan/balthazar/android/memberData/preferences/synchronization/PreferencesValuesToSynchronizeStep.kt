/*
 * Runs a member-data synchronization step that posts the user's changed preference values through
 * the preferences service. It reports the outcome through inherited completion and failure
 * dispatch calls. The step keeps no data of its own, so its save phase stores nothing.
 */
package com.jaldevan.balthazar.android.memberData.preferences.synchronization

import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationType
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseSynchronizationStep
import com.jaldevan.balthazar.android.core.synchronization.steps.ISynchronizationStep
import com.jaldevan.balthazar.android.memberData.preferences.service.UserPreferencesService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class PreferencesValuesToSynchronizeStep(listener: SynchronizationStepListener?,
                                         private val userPreferencesService: UserPreferencesService,
                                         private val getDataAfterPost: Boolean)
    : BaseSynchronizationStep(listener), ISynchronizationStep {

    override fun getStepId() = "STEP_POST_USER_PREFERENCES_VALUES"
    override fun getType() = SynchronizationType.SYNCHRO_TYPE_MEMBER_DATA

    override fun startStep(coroutineScope: CoroutineScope?) {
        // A null scope launches nothing, and in that case neither completion nor failure is
        // dispatched.
        coroutineScope?.launch {
            //Send user preferences changed
            val networkResult = userPreferencesService.syncUserPreferencesValues(true, true)
            // The when is used as a statement, so it need not cover every NetworkResult subtype. A
            // result other than GenericError or Success dispatches nothing.
            when(networkResult){
                is NetworkResult.GenericError -> dispatchStepFailed(networkResult.error)
                is NetworkResult.Success -> dispatchStepCompleted()
            }
        }
    }

    override fun saveStep() {
        //Do nothing
    }
}
