package com.jaldevan.balthazar.android.ui.login.profiling

import android.text.TextUtils
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.ui.core.utils.SharedSessionBundle
import com.jaldevan.balthazar.android.user.service.UserProfileUtils
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import com.jaldevan.balthazar.user.service.IProfilingService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import timber.log.Timber

/**
 * Helper in charge of determining if a refresh is required for profiling. If so, the user will be
 * forwarded to the current profiling step.
 */
class ForceRefreshProfilingHelper(private val userSessionManager: UserSessionManager, private val profilingService: IProfilingService) {

    private var profilingStep: String? = null
    private var callbackFunction: ((stepName: String?) -> Unit)? = null

    /**
     * Checks the `refreshProfiling` field of the current user to see if the profiling must be refreshed.
     * If the field has a valid step name we execute the `callbackFunction`.
     *
     * If `checkValidStepBeforeDisplay` is set to true a call to `/profilingNextStep` with the `refreshProfiling`
     * step name is made in order to check if it corresponds to a correct refresh step. A response
     * without step name, step id and form fields is considered invalid.
     *
     * @param coroutineScope Coroutine Scope used to launch the validity check. If null, no check is made.
     * @param checkValidStepBeforeDisplay if true, check the step with the server before displaying it.
     * @param callbackFunction callback in charge of displaying the ForceRefreshProfiling popup.
     * @return Return true if a step is set false otherwise
     */
    fun checkRefreshProfilingToDisplay(coroutineScope: CoroutineScope?,
                                       checkValidStepBeforeDisplay: Boolean,
                                       callbackFunction: ((stepName: String?) -> Unit)): Boolean {

        val forceRefreshProfilingValue = UserProfileUtils.getValueForField(userSessionManager.loggedUser, "refreshProfiling")
        if (forceRefreshProfilingValue is Map<*, *>) {
            val stepName = forceRefreshProfilingValue["step"]
            // Only a non-empty string under "step" counts; any other shape of "refreshProfiling"
            // clears the step.
            profilingStep = if (stepName is String && !TextUtils.isEmpty(stepName)) stepName else null
        } else {
            profilingStep = null
        }

        profilingStep?.let { stepToRefresh ->
            this.callbackFunction = callbackFunction
            // The "all" step is never checked with the server and is shown immediately.
            if ("all" == stepToRefresh) {
                Timber.i("refreshProfiling with stepName=all found. Display intro popin immediately.")
                callbackFunction.invoke(profilingStep)
            } else if (!checkValidStepBeforeDisplay) {
                Timber.i("refreshProfiling with stepName=$profilingStep found in /profile")
                callbackFunction.invoke(profilingStep)
            } else {
                // Ask /profilingNextStep whether the step to refresh is a valid one
                Timber.i("refreshProfiling with stepName=$profilingStep found in /profile. Check if it is valid. Calling /profilingNextStep...")
                // With a null scope nothing is launched and the callback is never called, yet true
                // is still returned.
                coroutineScope?.launch {
                    val request = profilingService.getProfilingNextStep(null, null, null, stepToRefresh, false, SharedSessionBundle.profilingNomadPlusCampaign, null)
                    if (request is NetworkResult.Success) {
                        // A step counts as invalid only when name, id and fields are all empty;
                        // any one of them present makes it valid.
                        if (request.value?.stepName.isNullOrEmpty() && request.value?.stepId.isNullOrEmpty() && request.value?.fields.isNullOrEmpty()) {
                            Timber.w("/profilingNextStep  with refreshProfiling=$stepToRefresh  didn't return a valid step. Ignore (/profile was refreshed).")
                            // The callback gets null to report that the stored step should not be
                            // displayed.
                            callbackFunction.invoke(null)
                        } else {
                            Timber.i("/profilingNextStep  with refreshProfiling=$stepToRefresh returned a valid step : display it to the user")
                            callbackFunction.invoke(stepToRefresh)
                        }
                    }
                }
            }
            // True means a step was found, not that it was displayed or passed the server check.
            return true
        }
        return false
    }

}
