/*
 * Forwards app analytics to Firebase Analytics: pages become "screenView" events carrying a
 * screenName, actions become events named by actionName(), and a user becomes a Firebase user id
 * plus user properties. Attribution install data read from shared preferences is copied into
 * mediaSource and campaign properties at construction and again after every setUser call, so those
 * properties are rewritten even after a sign-out reset. userPropertiesSet links the sign-in and
 * sign-out paths of setUser: each key written for a user is recorded so that a later setUser(null)
 * can null out exactly those keys.
 */
package com.jaldevan.balthazar.android.core.analytics

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.jaldevan.balthazar.android.analytics.model.AnalyticsAction
import com.jaldevan.balthazar.android.analytics.model.AnalyticsPage
import com.jaldevan.balthazar.android.core.attribution.AttributionService
import com.jaldevan.balthazar.android.core.network.retrofit.moshi.*
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter
import com.jaldevan.balthazar.android.user.model.User
import com.jaldevan.balthazar.android.user.model.UserProperties
import com.jaldevan.balthazar.android.user.service.UserProfileUtils
import timber.log.Timber
import java.util.ArrayList

class FirebaseAnalyticsTracker(context: Context) : IAnalyticsTrackerV1 {

    /**
     * Keeps the application context rather than the one passed in, since this tracker may outlive
     * the screen that created it.
     */
    private val context = context.applicationContext
    private val tracker = FirebaseAnalytics.getInstance(context)
    /**
     * Keys written by setUser for the current user. The attribution keys are never added here, so
     * a sign-out does not reset them.
     */
    private val userPropertiesSet: MutableList<String> = ArrayList()

    init {
        // Set AppsFlyer User Id if integrated
        val appsFlyerService: AttributionService? = ServiceProvider.getOptionalFeatureService(FeatureOptional.ATTRIBUTION) as AttributionService?
        tracker.setUserProperty("appsflyerId", appsFlyerService?.getProviderUID())

        // Send AppsFlyer attribution data as user properties
        addAppsFlyerAttributionData(context)
    }

    private fun addAppsFlyerAttributionData(context: Context) {
        // Any failure while reading or parsing is only logged, so neither the constructor nor
        // setUser fails because of attribution data.
        try {
            val appsFlyerInstallData = SharedPreferencesUtils.getInstance(context).getAppsflyerInstallData()
            if (!TextUtils.isEmpty(appsFlyerInstallData)) {
                // A null map skips all attribution properties.
                val conversionData = moshiJsonToMap(appsFlyerInstallData)
                conversionData?.let {
                    val mediaSource = it["media_source"]
                    val campaign = it["campaign"]
                    // af_status is matched ignoring case. "non-organic" copies media_source and
                    // campaign, each only when present. "organic" sets mediaSource to the literal
                    // Organic. Any other status writes nothing.
                    if (it["af_status"] != null) {
                        if ("Non-organic".equals(it["af_status"].toString(), ignoreCase = true)) {
                            mediaSource?.let {
                                tracker.setUserProperty("mediaSource", it.toString())
                            }
                            campaign?.let {
                                tracker.setUserProperty("campaign", it.toString())
                            }
                        } else if ("Organic".equals(it["af_status"].toString(), ignoreCase = true)) {
                            tracker.setUserProperty("mediaSource", "Organic")
                        }
                    }
                }
            }
        } catch (e: Exception) {
            Timber.e("Could not add AppsFlyerAttributionData to Firebase User properties")
        }
    }

    /**
     * A null user clears every property recorded in userPropertiesSet and empties the list; the
     * user id is cleared too. A non-null user sets id and properties and records each key.
     */
    override fun setUser(user: User?) {
        if (user == null) {
            // Only the tracked keys are reset here; mediaSource and campaign are written again by
            // the call at the end of this method.
            tracker.setUserId(null)
            for (i in userPropertiesSet.indices) {
                tracker.setUserProperty(userPropertiesSet[i], null)
            }
            userPropertiesSet.clear()
        } else {
            // UserId is memberId
            val userId = user.memberId
            tracker.setUserId(userId)
            tracker.setUserProperty("memberId", userId)
            userPropertiesSet.add("memberId")
            user.birthdate?.let {
                tracker.setUserProperty("birthdate", ISO8601DateFormatter.formatDate(it))
                userPropertiesSet.add("birthdate")
            }
            // Custom properties
            user.userProfile?.profileItemList?.let { userProfileFields ->
                for (i in userProfileFields.indices) {
                    // The first component is the field key and the third is its value; the second
                    // is not used.
                    val (key, _, userProfileFieldValue) = userProfileFields[i]
                    // Ignore blacklisted fields for services integrations
                    if (UserProperties.BLACKLISTED_FIELDS_FOR_SERVICES.contains(key)) continue
                    // Only String and List values are sent, and values of other types are skipped.
                    // A String is sent even when empty, while a List needs both a non-empty key
                    // and a non-empty joined value.
                    if (userProfileFieldValue is String) {
                        tracker.setUserProperty(key!!, userProfileFieldValue)
                        userPropertiesSet.add(key)
                    } else if (userProfileFieldValue is List<*>) {
                        val arrayValue = UserProfileUtils.getStringValueForList(userProfileFieldValue, ", ")
                        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(arrayValue)) {
                            tracker.setUserProperty(key!!, arrayValue)
                            userPropertiesSet.add(key)
                        }
                    }
                }
            }
        }
        // Send AppsFlyer attribution data as user properties
        addAppsFlyerAttributionData(context)
    }

    override fun sendPage(page: AnalyticsPage, vararg pageNameParams: String) {
        val args = Bundle()
        var pageName = page.pageName()
        if (pageNameParams.isNotEmpty()) {
            try {
                // pageName acts as a format string, so a name containing %s with the param "42" is
                // sent with 42 in its place. If formatting throws, for example when there are
                // fewer params than placeholders, the unformatted name is sent.
                pageName = String.format(pageName, *pageNameParams)
            } catch (ex: Exception) {
                // Do nothing
            }
        }
        args.putString("screenName", pageName)
        // Every page goes out under the same event name and is told apart only by its screenName
        // parameter.
        tracker.logEvent("screenView", args)
    }

    override fun sendAction(action: AnalyticsAction, params: Map<String, String>?) {
        val args = Bundle()
        if (params != null) {
            val entries = params.entries
            var discardSignupLoginValues = false
            when (action) {
                // For LOGIN and SIGN_UP, every param is dropped. For example, params of "method"
                // to "email" still log the event, but with an empty bundle.
                AnalyticsAction.LOGIN, AnalyticsAction.SIGN_UP -> discardSignupLoginValues = true
                else -> {}
            }
            for (entry in entries) {
                if (!discardSignupLoginValues) {
                    args.putString(entry.key, entry.value)
                }
            }
        }
        // The event is logged even when params is null or discarded; the bundle is then empty.
        tracker.logEvent(action.actionName(), args)
    }
}
