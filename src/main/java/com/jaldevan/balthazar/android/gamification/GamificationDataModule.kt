/*
 * Plugs gamification into the app's module system: it advertises four optional features, hands out
 * the shared service provider, opens the gamification ObjectBox store and wipes stored data on
 * request. getServiceProvider must run before any service is requested, because it gives the
 * provider the context that trophy and gaming services need.
 */
package com.jaldevan.balthazar.android.gamification

import android.content.Context

import com.jaldevan.balthazar.android.core.IDataModule
import com.jaldevan.balthazar.android.core.service.Feature
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.IServiceProvider
import com.jaldevan.balthazar.android.core.storage.IDataProviderWithStorage
import com.jaldevan.balthazar.android.gamification.database.GamificationObjectBox

object GamificationDataModule : IDataModule {

    override fun getFeatures(): List<Feature> = listOf(FeatureOptional.TROPHIES, FeatureOptional.RANKING, FeatureOptional.CHAMPIONSHIP, FeatureOptional.GAMING)

    override fun getServiceProvider(
        appContext: Context,
        isFullOfflineApp: Boolean
    ): IServiceProvider {
        GamificationServiceProvider.initWithApplicationContext(appContext)
        return GamificationServiceProvider
    }

    override fun initStorage(appContext: Context) {
        GamificationObjectBox.init(appContext)
    }

    override fun clearStorage() {
        // Only services implementing IDataProviderWithStorage are cleared; any other service is
        // skipped.
        getServicesInModules().filterIsInstance<IDataProviderWithStorage>().forEach {
            it.deleteStoredData()
        }
    }

}
