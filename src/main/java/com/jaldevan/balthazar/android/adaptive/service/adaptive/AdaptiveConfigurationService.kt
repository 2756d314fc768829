/*
 * Supplies the adaptive settings: whether the remote adaptive feature flag is on, and tuning
 * parameters read from the logged-in user's profile field. getAdaptiveConfiguration parses the
 * untyped profile value into an AdaptiveConfiguration on each call, falling back to defaults for
 * missing or mistyped entries instead of failing.
 */
package com.jaldevan.balthazar.android.adaptive.service.adaptive

import com.jaldevan.balthazar.android.adaptive.model.AdaptiveConfiguration
import com.jaldevan.balthazar.android.user.model.RemoteFeatureFlag
import com.jaldevan.balthazar.android.user.service.UserProfileUtils
import com.jaldevan.balthazar.android.user.service.UserSessionManager

class AdaptiveConfigurationService(private val userSessionManager: UserSessionManager) {

    internal fun isAdaptiveFeatureFlagEnabled(): Boolean {
        return userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.ADAPTIVE)
    }

    internal fun getAdaptiveConfiguration(): AdaptiveConfiguration {

        val adaptiveParametersProfileValue = UserProfileUtils.getValueForField(
            user = userSessionManager.loggedUser,
            fieldName = PROFILE_FIELD_ADAPTIVE_PARAMETERS
        )

        // A missing or non-map profile value yields every weight and threshold at 0, no time
        // constants, no version and the IRT switch off.
        if (adaptiveParametersProfileValue !is Map<*, *>) {
            return AdaptiveConfiguration(
                wPedago = 0.0f,
                wHist = 0f,
                wNew = 0.0f,
                timeConstant1 = null,
                timeConstant2 = null,
                decayRate = 0f,
                educationLevel = 0f,
                gradeThresholdsHigh = 0f,
                gradeThresholdsLow = 0f,
                version = null,
                irtSwitchEnabled = false
            )
        }

        val modelVersion = adaptiveParametersProfileValue["version"] as? String

        // Each section is read with safe casts, so a missing section or a value of the wrong type
        // gives the default rather than an exception; any Number is accepted, so a stored 1 or
        // 0.25 becomes 1.0f or 0.25f.
        val modulesWeights = adaptiveParametersProfileValue["modulesWeights"] as? Map<*, *>
        val wHist = (modulesWeights?.get("wHist") as? Number)?.toFloat() ?: 0f
        val wPedago = (modulesWeights?.get("wPedago") as? Number)?.toFloat() ?: 0f
        val wNew = (modulesWeights?.get("wNew") as? Number)?.toFloat() ?: 0f

        val historicModule = adaptiveParametersProfileValue["historicModule"] as? Map<*, *>
        // The time constants stay null when absent, while the other numeric values default to 0.
        val timeConst1 = (historicModule?.get("timeConst1") as? Number)?.toFloat()
        val timeConst2 = (historicModule?.get("timeConst2") as? Number)?.toFloat()
        val historyDecayRate = (historicModule?.get("decayRate") as? Number)?.toFloat() ?: 0f

        val computationParameters = adaptiveParametersProfileValue["parameters"] as? Map<*, *>
        // The switch must be a real Boolean; a string such as "true" reads as false.
        val irtSwitch = (computationParameters?.get("irtSwitch") as? Boolean) ?: false

        val gradeThresholds = adaptiveParametersProfileValue["gradeThresholds"] as? Map<*, *>
        val gradeThresholdsHigh = (gradeThresholds?.get("high") as? Number)?.toFloat() ?: 0f
        val gradeThresholdsLow = (gradeThresholds?.get("low") as? Number)?.toFloat() ?: 0f

        val educationLevel = (adaptiveParametersProfileValue["educationLevel"] as? Number)?.toFloat() ?: 0f

        return AdaptiveConfiguration(
            wPedago = wPedago,
            wHist = wHist,
            wNew = wNew,
            timeConstant1 = timeConst1,
            timeConstant2 = timeConst2,
            decayRate = historyDecayRate,
            educationLevel = educationLevel,
            gradeThresholdsHigh = gradeThresholdsHigh,
            gradeThresholdsLow = gradeThresholdsLow,
            version = modelVersion,
            irtSwitchEnabled = irtSwitch
        )
    }

}
