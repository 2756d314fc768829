/*
 * Receives install conversion data from the AppsFlyer SDK and saves it as JSON in shared
 * preferences. The other three callbacks do nothing. onConversionDataSuccess passes the map to
 * saveConversionData. That method copies the map into a new one, turning "true"/"false" strings of
 * any case into booleans, then serializes it with moshiMapToJson and stores it through
 * SharedPreferencesUtils.
 */
package com.jaldevan.balthazar.android.core.attribution.service

import android.content.Context
import com.jaldevan.balthazar.android.core.network.retrofit.moshi.*
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils
import timber.log.Timber

class AppsFlyerConversionListener(private val context: Context) : com.appsflyer.AppsFlyerConversionListener {

    override fun onConversionDataSuccess(conversionData: MutableMap<String, Any>) {
        saveConversionData(conversionData)
    }

    override fun onConversionDataFail(errorMessage: String) {
        // Nothing to do
    }

    override fun onAppOpenAttribution(attributionData: MutableMap<String, String>) {
        // Nothing to do
    }

    override fun onAttributionFailure(errorMessage: String) {
        // Nothing to do
    }

    @Suppress("UNCHECKED_CAST")
    private fun saveConversionData(conversionData: MutableMap<String, Any>?) {
        try {
            // A null or empty map skips the save, so this call leaves any stored install data
            // untouched.
            conversionData?.takeIf { it.isNotEmpty() }?.let {
                // AppsFlyer may sent true/false as String. Try to parse and replace values in the map as boolean.
                val finalConversionData = hashMapOf<String, Any>()
                conversionData.forEach { data ->
                    val key = data.key
                    val value = data.value
                    // Example: "TRUE" or "True" becomes true, while "yes", "1" and values that are
                    // not strings are copied unchanged.
                    if (value is String && "true".equals(value, ignoreCase = true)) {
                        finalConversionData[key] = true
                    } else if (value is String && "false".equals(value, ignoreCase = true)) {
                        finalConversionData[key] = false
                    } else {
                        finalConversionData[key] = value
                    }
                }

                // Save install data in SharedPreferences.
                val jsonMapData = moshiMapToJson(finalConversionData)
                SharedPreferencesUtils.getInstance(context.applicationContext).saveAppsFlyerInstallData(jsonMapData)
            }
        } catch (e: Exception) {
            // A failure in conversion, serialization or storage is only logged and is not rethrown
            // to the SDK.
            Timber.e("Impossible to save AppsFlyer install data")
        }
    }
}
