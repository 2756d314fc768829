/*
 * Holds one step of a multi-step form: its position among the steps, its fields, and its recap
 * entries. The untyped stepAdditionalConfig is read for optional per-step flags.
 */
package com.jaldevan.balthazar.user.model

import com.jaldevan.balthazar.android.forms.model.FormField

data class FormNextStepInfo(val profilingId: String?,
                            val previousStepId: String?,
                            val numberOfSteps: Int,
                            val stepId: String?,
                            val stepTitle: String?,
                            val stepName: String?,
                            val stepIndex: Int,
                            val stepSubtitle: String?,
                            val isEnd: Boolean,
                            val fields: List<FormField>,
                            val recapList: List<FormRecapEntry>,
                            val stepAdditionalConfig: Any?,
                            val displayProfilingSchoolBasket: Boolean) {

    /**
     * Declared outside the constructor, so it is left out of equals, hashCode, toString and copy.
     * It stays 0 until set.
     */
    var apiResponseCode: Int = 0

    fun isRecap(): Boolean {
        // A step is a recap only when it has entries and no fields; a step with both counts as a
        // normal step.
        return recapList.isNotEmpty() && fields.isEmpty()
    }

    fun stepShouldHideConfirmButton(): Boolean {
        // A null or non-map config means no flags are set.
        if (stepAdditionalConfig is Map<*, *>) {
            val hideConfirmButton = stepAdditionalConfig["hideConfirmButton"]
            // Only a Boolean true counts; a missing key, null or a string "true" gives false.
            return hideConfirmButton == true
        }
        return false
    }

    fun stepShouldBeSkippedIfNotificationsActivated(): Boolean {
        if (stepAdditionalConfig is Map<*, *>) {
            val skipIfNotificationsAuthorized = stepAdditionalConfig["skipIfNotificationsAuthorized"]
            // Same rule as the confirm-button flag: only a Boolean true makes this return true.
            return skipIfNotificationsAuthorized == true
        }
        return false
    }

}
