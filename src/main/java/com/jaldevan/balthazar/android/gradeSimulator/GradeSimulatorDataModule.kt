/*
 * Registers the grade simulator as a data module that keeps no local storage, so the init and
 * clear hooks do nothing, and offers only the optional grade simulator feature.
 */
package com.jaldevan.balthazar.android.gradeSimulator

import android.content.Context

import com.jaldevan.balthazar.android.core.IDataModule
import com.jaldevan.balthazar.android.core.service.Feature
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.IServiceProvider

object GradeSimulatorDataModule : IDataModule {

    override fun initStorage(appContext: Context) {
    }

    override fun clearStorage() {
    }

    override fun getFeatures(): List<Feature> {
        return listOf(FeatureOptional.GRADE_SIMULATOR)
    }

    /**
     * The same provider object is returned whether or not the app runs fully offline.
     */
    override fun getServiceProvider(appContext: Context, isFullOfflineApp: Boolean): IServiceProvider {
        return GradeSimulatorServiceProvider
    }

}
