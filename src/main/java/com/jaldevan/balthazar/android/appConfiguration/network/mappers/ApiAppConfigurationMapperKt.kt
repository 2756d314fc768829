/*
 * Turns the server's ad config map into the domain AdType.AdConfig map, skipping entries with a
 * blank key or a null value, so {"": x, "home": null, "quiz": y} keeps only "quiz". A null map
 * yields an empty mutable map.
 */
package com.jaldevan.balthazar.android.appConfiguration.network.mappers

import com.jaldevan.balthazar.android.ads.model.AdType
import com.jaldevan.balthazar.android.appConfiguration.network.entities.ApiAppConfigurationsAdConfig

internal fun Map<String, ApiAppConfigurationsAdConfig?>?.toAdsConfigMap(): Map<String, AdType.AdConfig> {
    return mutableMapOf<String, AdType.AdConfig>().apply {
        this@toAdsConfigMap?.forEach {
            if (it.key.isNotBlank() && it.value  != null) {
                this[it.key] = AdType.AdConfig(
                        unitId = it.value?.unitId,
                        templateId = it.value?.templateId,
                        appEventValue = it.value?.appEventValue,
                        profileFallbackKey = it.value?.profileFallbackKey
                )
            }
        }
    }
}
