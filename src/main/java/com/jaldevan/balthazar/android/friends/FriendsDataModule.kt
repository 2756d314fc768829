/*
 * Registers the friends and battle features with the core. It reports both as optional features,
 * hands out FriendsServiceProvider after giving it the application context, opens the friends
 * object store, and clears stored data on request.
 */
package com.jaldevan.balthazar.android.friends

import android.content.Context

import com.jaldevan.balthazar.android.core.IDataModule
import com.jaldevan.balthazar.android.core.service.Feature
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.IServiceProvider
import com.jaldevan.balthazar.android.core.storage.IDataProviderWithStorage
import com.jaldevan.balthazar.android.friends.database.FriendsObjectBox

object FriendsDataModule : IDataModule {
    override fun getFeatures(): List<Feature> =
        listOf(FeatureOptional.FRIENDS, FeatureOptional.BATTLE)

    override fun getServiceProvider(appContext: Context, isFullOfflineApp: Boolean): IServiceProvider =
        FriendsServiceProvider.apply {
            initWithApplicationContext(appContext)
        }

    override fun initStorage(appContext: Context) {
        FriendsObjectBox.init(appContext)
    }

    override fun clearStorage() {
        // Only services that implement IDataProviderWithStorage are asked to delete their data, so
        // the cast inside forEach cannot fail.
        getServicesInModules()
            .filter { it is IDataProviderWithStorage }
            .forEach {
                (it as IDataProviderWithStorage).deleteStoredData()
            }
    }
}
