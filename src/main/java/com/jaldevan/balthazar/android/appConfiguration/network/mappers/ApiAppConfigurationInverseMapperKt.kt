/*
 * Converts the domain ad config map into network ad config entities, keeping every key and copying
 * the four fields; a null map yields an empty map rather than null.
 */
package com.jaldevan.balthazar.android.appConfiguration.network.mappers

import com.jaldevan.balthazar.android.ads.model.AdType
import com.jaldevan.balthazar.android.appConfiguration.network.entities.ApiAppConfigurationsAdConfig

internal fun Map<String, AdType.AdConfig>?.toApiAdsConfigMap() : Map<String, ApiAppConfigurationsAdConfig> {
    return this?.mapValues { ApiAppConfigurationsAdConfig().apply {
        unitId = it.value.unitId
        templateId = it.value.templateId
        appEventValue = it.value.appEventValue
        profileFallbackKey = it.value.profileFallbackKey
    } } ?: emptyMap()
}
