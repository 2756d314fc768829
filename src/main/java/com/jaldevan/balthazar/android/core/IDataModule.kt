/*
 * Describes a data module that lists its features and supplies its own service provider and
 * storage setup. By default it turns its feature list into live service objects and fans
 * synchronization requests out to those services that provide steps. Services are resolved from
 * ServiceProvider anew on each sync call, so the results follow whatever is registered at that
 * moment.
 */
package com.jaldevan.balthazar.android.core

import android.content.Context
import android.content.SharedPreferences

import com.jaldevan.balthazar.android.core.service.Feature
import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.IServiceProvider
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.core.synchronization.ISynchronizationStepDateManager
import com.jaldevan.balthazar.android.core.synchronization.ISynchronizationStepsProvider
import com.jaldevan.balthazar.android.core.synchronization.IUserDataSynchronizationStepsProvider
import com.jaldevan.balthazar.android.core.synchronization.SynchronizationStepListener
import com.jaldevan.balthazar.android.core.synchronization.steps.BaseSynchronizationStep

/**
 * A data module exposing the services of its features and forwarding synchronization steps to them
 */
interface IDataModule: ISynchronizationStepsProvider, IUserDataSynchronizationStepsProvider {

    /**
     * The order of this list sets the order in which services receive synchronization calls.
     */
    fun getFeatures(): List<Feature>
    fun getServiceProvider(appContext: Context, isFullOfflineApp: Boolean): IServiceProvider
    fun initStorage(appContext: Context)
    fun clearStorage()

    /**
     * Features that are neither FeatureCore nor FeatureOptional, and lookups that return null, are
     * dropped, so the result can be shorter than getFeatures() or empty.
     */
    fun getServicesInModules(): List<Any> {
        return getFeatures().mapNotNull { feature ->
            when(feature) {
                is FeatureCore -> ServiceProvider.getCoreService<Any?>(feature)
                is FeatureOptional -> ServiceProvider.getOptionalFeatureService<Any>(feature)
                else -> null
            }
        }
    }

    /**
     * Passes the same list, listener and arguments to every provider, so each one appends its
     * steps to the shared synchroStepList in feature order; with no provider this does nothing.
     */
    override fun addSynchronizationStepsForFeature(
        synchroStepList: MutableList<BaseSynchronizationStep>?,
        mainUserContentId: String?,
        listener: SynchronizationStepListener?,
        inBackground: Boolean,
        stepIdsToInvalidate: List<String>?,
        sharedPreferences: SharedPreferences,
        lastSynchronizationDateStepsManager: ISynchronizationStepDateManager
    ) {
        getServicesInModules().filterIsInstance<ISynchronizationStepsProvider>().forEach {
                it.addSynchronizationStepsForFeature(
                synchroStepList, mainUserContentId, listener, inBackground, stepIdsToInvalidate,
                sharedPreferences, lastSynchronizationDateStepsManager
            )
        }
    }

    /**
     * Media steps go to the same set of ISynchronizationStepsProvider services as the main steps.
     */
    override fun addMediasBackgroundSynchronizationStepsForFeature(
        synchroStepList: MutableList<BaseSynchronizationStep>?,
        listener: SynchronizationStepListener?
    ) {
        getServicesInModules().filterIsInstance<ISynchronizationStepsProvider>().forEach {
            it.addMediasBackgroundSynchronizationStepsForFeature(
                synchroStepList, listener
            )
        }
    }

    /**
     * Filters on IUserDataSynchronizationStepsProvider instead, so a service may take part in
     * user-data sync without the main sync, or the reverse.
     */
    override fun addUserDataSynchronizationStepsForFeature(
        synchroStepList: MutableList<BaseSynchronizationStep>?,
        listener: SynchronizationStepListener?,
        getDataAfterPost: Boolean
    ) {
        getServicesInModules().filterIsInstance<IUserDataSynchronizationStepsProvider>().forEach {
            it.addUserDataSynchronizationStepsForFeature(
                synchroStepList, listener, getDataAfterPost
            )
        }
    }
}
