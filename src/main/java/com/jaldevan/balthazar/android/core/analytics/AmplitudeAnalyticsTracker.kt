/*
 * Pushes user identity and profile attributes to the Amplitude SDK's shared instance through the
 * IAnalyticsTrackerV1 interface. Building a tracker configures that shared instance and logs an
 * "app_start" event, so each construction logs one such event. setUser either resets identity when
 * given null or sets the member id and replaces the user properties with the profile items that
 * are not in UserProperties.BLACKLISTED_FIELDS_FOR_SERVICES.
 */
package com.jaldevan.balthazar.android.core.analytics

import android.content.Context

import com.amplitude.api.Amplitude
import com.amplitude.api.Identify
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.analytics.model.AnalyticsAction
import com.jaldevan.balthazar.android.analytics.model.AnalyticsPage
import com.jaldevan.balthazar.android.user.model.User
import com.jaldevan.balthazar.android.user.model.UserProperties
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.user.service.UserProfileUtils

class AmplitudeAnalyticsTracker(context: Context) : IAnalyticsTrackerV1 {

    init {

        // Session events enabled
        Amplitude.getInstance().trackSessionEvents(true)
        // The API key is read from the string resource amplitude_api_key. Session tracking is
        // switched on just before this call.
        Amplitude.getInstance().initialize(context, context.resources.getString(R.string.amplitude_api_key))
        Amplitude.getInstance().enableCoppaControl()
        // Logged on every construction, not once per process.
        Amplitude.getInstance().logEvent("app_start")
    }

    override fun setUser(user: User?) {
        // A null user resets identity: properties cleared, user id removed and a fresh device id
        // generated, so later events carry neither the old user id nor the old device id.
        if (user == null) {
            Amplitude.getInstance().clearUserProperties()
            Amplitude.getInstance().setUserId(null)
            Amplitude.getInstance().regenerateDeviceId()
        } else {
            Amplitude.getInstance().setUserId(user.memberId)
            // Clearing before the single identify below means properties from an earlier user
            // never survive; only this profile's allowed items remain.
            Amplitude.getInstance().clearUserProperties()
            val amplitudeIdentify = Identify()
            if (user.userProfile != null && user.userProfile!!.profileItemList != null) {
                for (profileItem in user.userProfile!!.profileItemList!!) {
                    val value = profileItem.value
                    val memberFieldName = profileItem.name

                    // Blacklisted field names are never sent, whatever their value type.
                    if (!UserProperties.BLACKLISTED_FIELDS_FOR_SERVICES.contains(memberFieldName)) {

                        // String values are set as they are, even when empty. Lists are joined
                        // with ", " and skipped when the field name or joined value is empty.
                        // Other value types are dropped.
                        if (value is String) {
                            amplitudeIdentify.set(profileItem.name, value)
                        } else if (value is List<*>) {
                            val memberValue = UserProfileUtils.getStringValueForList(value as List<String>, ", ")
                            if (!TextUtils.isEmpty(memberFieldName) && !TextUtils.isEmpty(memberValue)) {
                                amplitudeIdentify.set(memberFieldName!!, memberValue!!)
                            }
                        }
                    }
                }
            }

            // All collected sets go to Amplitude in one identify call, even when the profile is
            // null and nothing was set.
            Amplitude.getInstance().identify(amplitudeIdentify)
        }
    }

    override fun sendAction(action: AnalyticsAction, params: Map<String, String>?) {
    }

    override fun sendPage(page: AnalyticsPage, vararg pageNameParams: String) {
    }

}
