package com.jaldevan.balthazar.android.core.service

/**
 * A provider may supply only some features. It returns null for the ones it does not handle, so
 * other providers can be asked instead.
 */
interface IServiceProvider {

    /**
     * Retrieves the service linked to the given [FeatureCore],
     * or null if this provider has none.
     *
     * Services of a [FeatureOptional] are retrieved with
     * [getOptionalFeatureService]
     */
    fun <T> getCoreService(serviceType: FeatureCore): T?

    /**
     * Retrieves the service linked to the given [FeatureOptional],
     * or null if this provider has none.
     */
    fun <T> getOptionalFeatureService(feature: FeatureOptional): T?

}
