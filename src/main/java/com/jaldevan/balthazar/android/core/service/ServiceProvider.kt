package com.jaldevan.balthazar.android.core.service

/**
 * Gives access to the services of the registered [IServiceProvider]s
 * from a [FeatureCore] or a [FeatureOptional].
 */
object ServiceProvider {

    //Ensure we have the same order as when adding
    private val providers = mutableSetOf<IServiceProvider>()

    /**
     * Adding the same provider again has no effect because providers is a set. Earlier providers
     * take precedence in lookups.
     */
    fun addServiceProvider(newProvider: IServiceProvider) {
        providers.add(newProvider)
    }

    /**
     * Returns the service of the first provider having one for [serviceType],
     * and throws an exception if none exists to make the error explicit.
     */
    fun <T> getCoreService(serviceType: FeatureCore): T {
        // The provider is queried twice, once in the filter and once for the result, so its getter
        // should return the same service on both calls.
        val firstValue: T? = providers.firstOrNull { it.getCoreService<T>(serviceType) != null }?.getCoreService(serviceType)
        // Throws NullPointerException when no provider supplies the service.
        return firstValue!!
    }

    /**
     * Unlike getCoreService, this returns null when no provider has the feature.
     */
    fun <T> getOptionalFeatureService(feature: FeatureOptional): T? {
        val optionnalService = providers.firstOrNull { it.getOptionalFeatureService<T?>(feature) != null }?.getOptionalFeatureService<T?>(feature)
        return optionnalService
    }

}
