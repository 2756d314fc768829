/*
 * Runs a synchronization step that checks the user's profiling against the server and, when that
 * check fails with 409, re-sends the profiling from the logged user's stored profile. startStep
 * keeps the caller's scope, and sendProfilingFirst launches the fetch in it. Only the 409 path
 * goes on to onLastProfilingNotMatchingAppError, which builds the form with
 * extractProfilingFromProfile and sends it through doSubmitProfiling. Every path that ends the
 * step calls dispatchStepCompleted or dispatchStepFailed on the base class exactly once. Each
 * failure path first calls unsetProfilingSubmitted on the session manager.
 */
package com.jaldevan.balthazar.user.synchronization

import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationType
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseSynchronizationStep
import com.jaldevan.balthazar.android.core.synchronization.steps.ISynchronizationStep
import com.jaldevan.balthazar.android.user.model.UserProfile
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import com.jaldevan.balthazar.user.service.IProfilingService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import timber.log.Timber

class ProfilingCheckSynchronizationStep(
        listener: SynchronizationStepListener?,
        private val profilingService: IProfilingService,
        private val userSessionManager: UserSessionManager
) : BaseSynchronizationStep(listener), ISynchronizationStep {

    /**
     * Set only by startStep, so sendProfilingFirst must run after it; a null scope means nothing
     * is launched.
     */
    private var coroutineScope: CoroutineScope? = null

    override fun getStepId(): String {
        return STEP_ID
    }

    override fun getType(): SynchronizationType {
        return SynchronizationType.SYNCHRO_TYPE_AUTO_UPDATE_PROFILING
    }

    override fun startStep(coroutineScope: CoroutineScope?) {
        this.coroutineScope = coroutineScope
        log(LOG_TAG, "startStep")
        sendProfilingFirst()
    }
    /*
        Get profile; on a 409 response, send the last known profile to autoUpdateProfiling.
        The form is built from the profile items: each item's name mapped to its valueId,
        or to its value when there is no valueId.
     */
    private fun sendProfilingFirst() {
        coroutineScope?.launch {
            when (val profileResult = profilingService.fetchProfile()) {
                is NetworkResult.Success -> {
                    dispatchStepCompleted()
                }
                is NetworkResult.GenericError -> {
                    Timber.w("Error on /profile :  %s", profileResult.error?.summary)
                    // Only the 409 code leads to a resubmission; any other error code ends the
                    // step as completed, not failed.
                    if (profileResult.error?.responseCode == RESPONSE_CODE_PROFILE_NOT_MATCHING_APP) {
                        onLastProfilingNotMatchingAppError()
                    } else {
                        dispatchStepCompleted()
                    }
                }
            }
        }
    }

    private suspend fun onLastProfilingNotMatchingAppError() {
        // With no logged user or no stored profile there is nothing to rebuild, so this branch
        // fails in the same way as an empty form.
        if (userSessionManager.loggedUser?.userProfile != null) {
            Timber.i("Use /profile information for /autoUpdateMemberProfile")
            val formValues = extractProfilingFromProfile(userSessionManager.loggedUser?.userProfile)
            // The form is sent only if some profile item is named "profilingId"; a non-empty form
            // without that key is treated like an empty one.
            if (formValues.isNotEmpty() && formValues.containsKey("profilingId")) {
                doSubmitProfiling(formValues)
            } else {
                val msg = "409 received on /profile but No data to send for /autoUpdateMemberProfile - Should display profiling ?"
                Timber.e(msg)
                // The submitted flag is cleared before the failure is dispatched, so the cleared
                // state is already set when the listener is told.
                userSessionManager.unsetProfilingSubmitted()
                dispatchStepFailed(null)
            }
        } else {
            val msg = "409 received on /profile but No data to send for /autoUpdateMemberProfile - Should display profiling ?"
            Timber.e(msg)
            userSessionManager.unsetProfilingSubmitted()
            dispatchStepFailed(null)
        }
    }

    private suspend fun doSubmitProfiling(formValues: Map<String, Any>) {
        when (val autoUpdateProfilingResult = profilingService.autoUpdateProfiling(formValues)) {
            is NetworkResult.Success -> dispatchStepCompleted()
            is NetworkResult.GenericError -> {
                val msg = "409 received on /profile but error when sending /autoUpdateMemberProfile - Should display profiling ?"
                Timber.e(msg)
                userSessionManager.unsetProfilingSubmitted()
                // Unlike the other failure paths, this one passes the server error from the update
                // call on to the listener.
                dispatchStepFailed(autoUpdateProfilingResult.error)
            }
        }
    }

    /**
     * A valueId takes precedence over value, and items with a null name are skipped. For example,
     * items (profilingId, valueId 7) and (age, value "30") give {profilingId=7, age="30"}. If two
     * items share a name, the later one overwrites the earlier.
     */
    private fun extractProfilingFromProfile(userProfile: UserProfile?): Map<String, Any> {
        val formValues = HashMap<String, Any>()
        userProfile?.profileItemList?.let { profileItems ->
            for (profileItem in profileItems) {
                if (profileItem.valueId != null && profileItem.name != null) {
                    formValues[profileItem.name ?: ""] = profileItem.valueId!!
                } else if (profileItem.value != null && profileItem.name != null) {
                    formValues[profileItem.name ?: ""] = profileItem.value!!
                }
            }
        }
        // An empty map is returned when the profile or its item list is null.
        return formValues
    }

    override fun getStepPriority(): Int {
        return 100
    }

    override fun isBlockingStep(): Boolean {
        return true
    }

    override fun isStepWithSave(): Boolean {
        return false
    }

    override fun saveStep() {
        // Do nothing
    }

    companion object {
        private const val STEP_ID = "STEP_PROFILE"
        private const val LOG_TAG = "ProfilingCheckSynchronizationStep"
        /**
         * Public, and compared against the responseCode of the error from fetchProfile.
         */
        const val RESPONSE_CODE_PROFILE_NOT_MATCHING_APP = 409
    }
}
