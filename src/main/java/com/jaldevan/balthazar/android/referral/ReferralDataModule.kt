/*
 * Registers the referral module by declaring the optional REFERRAL feature and always returning
 * ReferralServiceProvider, whatever the context or offline flag. Storage initialisation is empty.
 * Clearing storage deletes the stored data of every module service that implements
 * IDataProviderWithStorage.
 */
package com.jaldevan.balthazar.android.referral

import android.content.Context
import com.jaldevan.balthazar.android.core.IDataModule
import com.jaldevan.balthazar.android.core.service.Feature
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.IServiceProvider
import com.jaldevan.balthazar.android.core.storage.IDataProviderWithStorage

object ReferralDataModule: IDataModule {

    override fun getFeatures(): List<Feature> {
        return listOf(FeatureOptional.REFERRAL)
    }

    override fun getServiceProvider(appContext: Context, isFullOfflineApp: Boolean): IServiceProvider {
        return ReferralServiceProvider
    }

    override fun initStorage(appContext: Context) {
    }

    override fun clearStorage() {
        getServicesInModules().filterIsInstance<IDataProviderWithStorage>().forEach {
            it.deleteStoredData()
        }
    }
}
