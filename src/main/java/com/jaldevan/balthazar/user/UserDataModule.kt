/*
 * Registers the user module. It sets up UserServiceProvider with the app context and offline flag,
 * hands it back, and declares profiling and login as its features. It keeps no storage of its own.
 */
package com.jaldevan.balthazar.user

import android.content.Context
import com.jaldevan.balthazar.android.core.IDataModule
import com.jaldevan.balthazar.android.core.service.Feature
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.IServiceProvider

object UserDataModule: IDataModule {

    override fun getServiceProvider(appContext: Context, isFullOfflineApp: Boolean): IServiceProvider {
        UserServiceProvider.initWithApplicationContext(appContext, isFullOfflineApp)
        return UserServiceProvider
    }

    override fun initStorage(appContext: Context) {}

    override fun clearStorage() {}

    override fun getFeatures(): List<Feature> =
        listOf(FeatureCore.USER_PROFILING, FeatureCore.USER_LOGIN)
}
