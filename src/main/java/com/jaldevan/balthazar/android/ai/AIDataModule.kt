/*
 * Registers the AI feature as a data module: it exposes FeatureOptional.AI, returns
 * AIServiceProvider after giving it the context, and sets up or clears AI storage.
 */
package com.jaldevan.balthazar.android.ai

import android.content.Context
import com.jaldevan.balthazar.android.ai.database.AIObjectBox
import com.jaldevan.balthazar.android.core.IDataModule
import com.jaldevan.balthazar.android.core.service.Feature
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.IServiceProvider
import com.jaldevan.balthazar.android.core.storage.IDataProviderWithStorage

object AIDataModule : IDataModule {
    override fun getFeatures(): List<Feature> = listOf(FeatureOptional.AI)

    override fun getServiceProvider(appContext: Context, isFullOfflineApp: Boolean): IServiceProvider {
        // This must run before any service request, because the provider reads a lateinit context
        // that throws if it is unset.
        AIServiceProvider.initWithApplicationContext(appContext)
        return AIServiceProvider
    }

    override fun initStorage(appContext: Context) {
        AIObjectBox.init(appContext)
    }

    override fun clearStorage() {
        // Services that do not implement IDataProviderWithStorage are skipped.
        getServicesInModules().filterIsInstance<IDataProviderWithStorage>().forEach { it.deleteStoredData() }
    }
}
