/*
 * Gathers device facts (OS version, brand, model, stored install attribution data, notification
 * permission, installation id) into one map and sends it with
 * profilingService.updateUserDeviceData after a 7-second wait. Two flags control repeats:
 * isProcessing blocks a second call while one is pending, and dataAlreadySentForSession is set
 * only on a Success result, so a failed or thrown attempt lets the next call try again. Nothing is
 * sent while FlavorUtils returns auto-login credentials. The instance lives in the companion
 * object, and only the first getInstance call's arguments are used.
 */
package com.jaldevan.balthazar.android.core.analytics

import android.content.Context
import android.os.Build
import android.text.TextUtils

import androidx.core.app.NotificationManagerCompat

import com.jaldevan.balthazar.android.app.FlavorUtils
import com.jaldevan.balthazar.android.core.network.NetworkResult
import com.jaldevan.balthazar.android.core.network.retrofit.moshi.*
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils
import com.jaldevan.balthazar.android.notifications.push.service.IDeviceInstallationProvider
import com.jaldevan.balthazar.user.service.IProfilingService

import kotlinx.coroutines.delay

import timber.log.Timber

/**
 * Singleton utility to send device data to te server
 *
 */
class DeviceDataService private constructor(private val appContext: Context,
                                            private val profilingService: IProfilingService,
                                            private val sharedPreferencesUtils: SharedPreferencesUtils,
                                            private val deviceInstallationIdProvider: com.jaldevan.balthazar.android.notifications.push.service.IDeviceInstallationProvider) {

    /**
     * Once true it stays true for as long as the instance lives, which with the companion-held
     * instance is the rest of the process.
     */
    private var dataAlreadySentForSession = false
    /**
     * Set before the delay and cleared after the attempt, whatever its outcome.
     */
    private var isProcessing = false

    companion object {

        // Profile document properties
        private const val OS_VERSION_PROPERTY = "OSVersion"
        private const val DEVICE_BRAND_PROPERTY = "deviceBrand"
        private const val DEVICE_MODEL_PROPERTY = "deviceModel"
        private const val APPSFLYER_SOURCE_PROPERTY = "appsFlyerData"
        private const val BATCH_INSTALLATION_ID_PROPERTY = "batchInstallationId"
        private const val NOTIFICATIONS_ENABLED_PROPERTY = "notificationAuthorized"

        /**
         * Not volatile and not synchronized, unlike AnalyticsManager's instance field.
         */
        private var sInstance: DeviceDataService? = null

        fun getInstance(context: Context,
                        profilingService: IProfilingService,
                        sharedPreferencesUtils: SharedPreferencesUtils,
                        deviceInstallationIdProvider: com.jaldevan.balthazar.android.notifications.push.service.IDeviceInstallationProvider): DeviceDataService {
            // Later calls ignore their arguments and return the instance built with the first
            // call's services.
            if (sInstance == null) {
                // Create the instance
                sInstance = DeviceDataService(context.applicationContext, profilingService, sharedPreferencesUtils, deviceInstallationIdProvider)
            }
            // Return the instance
            return sInstance!!
        }

    }

    suspend fun sendDeviceData() {
        // Any one of the three conditions skips the whole send, including the delay.
        if (this.isProcessing || (this.dataAlreadySentForSession) || FlavorUtils.getAutoLoginCredentials() != null) {
            return
        }

        // Set before suspending so that a call arriving during the 7-second wait returns at the
        // check above.
        this.isProcessing = true
        try {
            // Delay for sending device data
            delay(7_000)

            val deviceFieldsMap = mutableMapOf<String, Any?>()

            deviceFieldsMap[OS_VERSION_PROPERTY] = Build.VERSION.RELEASE
            deviceFieldsMap[DEVICE_BRAND_PROPERTY] = Build.MANUFACTURER
            deviceFieldsMap[DEVICE_MODEL_PROPERTY] = Build.MODEL
            val appsflyerInstallData = this@DeviceDataService.sharedPreferencesUtils.getAppsflyerInstallData()
            if (!TextUtils.isEmpty(appsflyerInstallData)) {
                // Stored as the result of moshiJsonToMap rather than as the raw JSON string; a
                // parse failure throws into the catch below and nothing is sent.
                deviceFieldsMap[APPSFLYER_SOURCE_PROPERTY] = moshiJsonToMap(appsflyerInstallData)
            }

            // Notifications enabled
            val notificationsEnabled = NotificationManagerCompat.from(this@DeviceDataService.appContext).areNotificationsEnabled()
            deviceFieldsMap[NOTIFICATIONS_ENABLED_PROPERTY] = notificationsEnabled

            // Device installation ID
            val deviceInstallationId = this@DeviceDataService.deviceInstallationIdProvider.getDeviceInstallationId()
            // A null or empty id leaves the key out of the map instead of sending an empty value.
            if (deviceInstallationId?.isNotEmpty() == true) {
                deviceFieldsMap[BATCH_INSTALLATION_ID_PROPERTY] = deviceInstallationId
            }

            if (deviceFieldsMap.isNotEmpty()) {
                Timber.d("Sending to /device updated device data : $deviceFieldsMap")
                val updateUserResult = this@DeviceDataService.profilingService.updateUserDeviceData(deviceFieldsMap)
                // Any non-Success result leaves the flag false, so the next sendDeviceData call
                // retries.
                if (updateUserResult is NetworkResult.Success) {
                    this@DeviceDataService.dataAlreadySentForSession = true
                }
            }

        } catch (ex: Exception) {
            // Every Exception, from parsing or from the network call, ends here silently and the
            // send counts as not done.
            Timber.e("")
        }
        // Outside the try, so the flag is cleared after both a normal finish and a caught
        // exception.
        this.isProcessing = false

    }

}
