package com.jaldevan.balthazar.android.business

import android.content.Context

import com.jaldevan.balthazar.android.business.database.BusinessObjectBox
import com.jaldevan.balthazar.android.core.IDataModule
import com.jaldevan.balthazar.android.core.service.Feature
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.IServiceProvider
import com.jaldevan.balthazar.android.core.storage.IDataProviderWithStorage

/**
 * A [IDataModule] is a declarative way to describe module-specific data-configuration information that can be used at runtime.
 *
 * It contains a description of which core features are needed, which one are optional and
 * provides methods for service initialization and local storage initialization and deletion.
 * The app can then ask this module to fetch services and init or fully delete storage.
 */
object MyFutureDataModule : IDataModule {

    /**
     * BUSINESS is declared optional, so the app may run without it.
     */
    override fun getFeatures(): List<Feature> {
        return listOf(
            // optional features for MyFuture
            FeatureOptional.BUSINESS,
        )
    }

    /**
     * The provider must get a context before it is returned, since it builds services from it on
     * demand.
     */
    override fun getServiceProvider(appContext: Context, isFullOfflineApp: Boolean): IServiceProvider {
        MyFutureServiceProvider.initWithApplicationContext(appContext)
        return MyFutureServiceProvider
    }

    override fun initStorage(appContext: Context) {
        // ObjectBox storage
        BusinessObjectBox.init(appContext)
    }

    /**
     * Deletes stored data of every service in this module that owns storage; services without
     * storage are skipped.
     */
    override fun clearStorage() {
        getServicesInModules()
            .filterIsInstance<IDataProviderWithStorage>()
            .forEach {
                it.deleteStoredData()
            }
    }

}
