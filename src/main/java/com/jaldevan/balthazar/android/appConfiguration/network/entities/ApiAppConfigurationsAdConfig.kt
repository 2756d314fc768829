/*
 * Holds one ad entry from the adsConfig map, with four optional strings that stay null when
 * absent.
 */
package com.jaldevan.balthazar.android.appConfiguration.network.entities

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiAppConfigurationsAdConfig {

    var unitId : String? = null
    var templateId : String? = null
    var appEventValue : String? = null
    var profileFallbackKey : String? = null
}
