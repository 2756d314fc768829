/*
 * Declares the Parcoursup data module, which advertises one optional feature, PARCOURSUP_DATA, and
 * sets up its local ObjectBox storage. Before handing out its service provider, it gives that
 * provider the application context. Clearing storage wipes data only for services that keep it
 * locally.
 */
package com.jaldevan.balthazar.android.parcoursup

import android.content.Context
import com.jaldevan.balthazar.android.core.IDataModule
import com.jaldevan.balthazar.android.core.service.Feature
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.IServiceProvider
import com.jaldevan.balthazar.android.core.storage.IDataProviderWithStorage
import com.jaldevan.balthazar.android.parcoursup.database.ParcoursupObjectBox

object ParcoursupDataModule : IDataModule {

    override fun getFeatures(): List<Feature> {
    return listOf(FeatureOptional.PARCOURSUP_DATA)}

    override fun getServiceProvider(
        appContext: Context,
        isFullOfflineApp: Boolean
    ): IServiceProvider {
        // This must run before any Parcoursup service is requested, because the provider reads its
        // context only when a service is built.
        ParcoursupServiceProvider.initWithApplicationContext(appContext)
        return ParcoursupServiceProvider
    }

    override fun initStorage(appContext: Context) {
        ParcoursupObjectBox.init(appContext)
    }

    override fun clearStorage() {
        // The type filter skips services without local storage, so only those implementing
        // IDataProviderWithStorage delete anything.
        getServicesInModules().filterIsInstance<IDataProviderWithStorage>().forEach {
            it.deleteStoredData()
        }
    }
}
