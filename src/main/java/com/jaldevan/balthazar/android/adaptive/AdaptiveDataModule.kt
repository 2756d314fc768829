/*
 * Plugs the adaptive and challenge features into the module system, with its own ObjectBox store
 * and service provider, following the same IDataModule steps as the core module.
 */
package com.jaldevan.balthazar.android.adaptive

import android.content.Context
import com.jaldevan.balthazar.android.adaptive.database.AdaptiveObjectBox
import com.jaldevan.balthazar.android.core.IDataModule
import com.jaldevan.balthazar.android.core.service.Feature
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.IServiceProvider
import com.jaldevan.balthazar.android.core.storage.IDataProviderWithStorage

object AdaptiveDataModule: IDataModule {

    /**
     * isFullOfflineApp is ignored, and only the context reaches AdaptiveServiceProvider.
     */
    override fun getServiceProvider(appContext: Context, isFullOfflineApp: Boolean): IServiceProvider {
        AdaptiveServiceProvider.initWithApplicationContext(appContext)
        return AdaptiveServiceProvider
    }

    override fun initStorage(appContext: Context) {
        AdaptiveObjectBox.init(appContext)
    }

    override fun clearStorage() {
        // Deletes the data only of module services that implement IDataProviderWithStorage;
        // nothing else is reset here.
        getServicesInModules().filterIsInstance<IDataProviderWithStorage>().forEach { it.deleteStoredData() }
    }

    override fun getFeatures(): List<Feature> {
        return listOf(FeatureOptional.ADAPTIVE, FeatureOptional.CHALLENGE)
    }
}
