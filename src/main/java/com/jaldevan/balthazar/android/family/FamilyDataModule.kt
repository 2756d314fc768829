/*
 * Declares the family module: it has no storage to set up or clear, always returns
 * FamilyServiceProvider whatever the context or offline flag, and lists FeatureOptional.FAMILY as
 * its only feature.
 */
package com.jaldevan.balthazar.android.family

import android.content.Context
import com.jaldevan.balthazar.android.core.IDataModule
import com.jaldevan.balthazar.android.core.service.Feature
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.IServiceProvider

object FamilyDataModule : IDataModule {
    override fun initStorage(appContext: Context) {
    }

    override fun clearStorage() {
    }

    override fun getServiceProvider(appContext: Context, isFullOfflineApp: Boolean): IServiceProvider {
        return FamilyServiceProvider
    }

    override fun getFeatures(): List<Feature> = listOf(
        FeatureOptional.FAMILY
    )
}
