/*
 * Receives AppsFlyer attribution callbacks and persists successful install conversion data as one
 * JSON string through SharedPreferencesUtils. The fail callbacks and the app-open attribution
 * callback do nothing. The companion constants name keys and status values of the conversion map
 * and are not read within this class.
 */
package com.jaldevan.balthazar.android.core.analytics

import android.content.Context

import com.appsflyer.AppsFlyerConversionListener
import com.google.gson.Gson
import com.jaldevan.balthazar.android.core.utils.SharedPreferencesUtils

import timber.log.Timber

class BalthazarAppsFlyerConversionListener(private val context: Context) : AppsFlyerConversionListener {

    override fun onConversionDataSuccess(attributionDataList: Map<String, Any>?) {
        saveConversionData(attributionDataList)
    }

    override fun onConversionDataFail(errorMessage: String?) {
        // Nothing to do here
    }

    override fun onAppOpenAttribution(attributionDataList: Map<String, String>?) {
        // Nothing to do here
    }

    override fun onAttributionFailure(errorMessage: String?) {
        // Nothing to do here
    }

    private fun saveConversionData(conversionDataMap: Map<String, Any>?) {
        try {
            // A null or empty map saves nothing, so any earlier saved data stays in place.
            if (conversionDataMap != null && !conversionDataMap.isEmpty()) {
                // Boolean values arrive as strings, convert them back to booleans before saving
                val conversionDataForJson = HashMap<String, Any?>()

                for ((key, value) in conversionDataMap) {
                    // Matching ignores case. {"is_first_launch":"True","af_status":"Organic"}
                    // becomes {"is_first_launch":true,"af_status":"Organic"}. Non-string values
                    // are copied unchanged.
                    if (value is String && "true".equals(value.toString(), ignoreCase = true)) {
                        conversionDataForJson[key] = true
                    } else if (value is String && "false".equals(value.toString(), ignoreCase = true)) {
                        conversionDataForJson[key] = false
                    } else {
                        conversionDataForJson[key] = value
                    }
                }

                // Gson serialises the HashMap, so key order in the JSON follows HashMap iteration
                // and not the order AppsFlyer sent.
                val valuesJson = Gson().toJson(conversionDataForJson)
                SharedPreferencesUtils.getInstance(context.applicationContext).saveAppsFlyerInstallData(valuesJson)
            }
        } catch (e: Exception) {
            Timber.e("Impossible to save AppsFlyer install data")
        }
    }

    companion object {

        const val APPSFLYER_CAMPAIGN_KEY = "campaign"
        const val APPSFLYER_MEDIA_SOURCE_KEY = "media_source"

        const val APPSFLYER_STATUS_KEY = "af_status"
        const val APPSFLYER_STATUS_ORGANIC = "Organic"
        const val APPSFLYER_STATUS_NON_ORGANIC = "Non-organic"
    }
}
