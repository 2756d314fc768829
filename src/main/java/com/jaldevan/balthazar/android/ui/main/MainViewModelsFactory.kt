/*
 * Builds the view models for the main screen, and create supports only MainToolbarViewModel. That
 * view model gets services from the base factory's getters, the feed and family services this
 * class looks up lazily, and a debug mode manager. The debug mode manager is tied to the
 * application context rather than the context passed in. Any other requested class raises
 * IllegalArgumentException.
 */
package com.jaldevan.balthazar.android.ui.main

import android.content.Context

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewmodel.CreationExtras

import com.jaldevan.balthazar.android.core.service.FeatureCore
import com.jaldevan.balthazar.android.core.service.FeatureOptional
import com.jaldevan.balthazar.android.core.service.ServiceProvider
import com.jaldevan.balthazar.android.family.service.IFamilyService
import com.jaldevan.balthazar.android.feed.service.FeedService
import com.jaldevan.balthazar.android.ui.core.baseActivity.BaseViewModelFactory
import com.jaldevan.balthazar.android.ui.debug.DebugModeManager
import com.jaldevan.balthazar.user.service.ILoginService

class MainViewModelsFactory(private val context: Context) : BaseViewModelFactory() {

    /**
     * Looked up on first access and then reused for every view model this factory creates.
     */
    private val feedService by lazy { ServiceProvider.getCoreService(FeatureCore.FEEDS) as FeedService }
    /**
     * The family feature is optional, so the cast is to a nullable type and a null service is
     * passed on to the view model as is.
     */
    private val familyService by lazy {
        ServiceProvider.getOptionalFeatureService(FeatureOptional.FAMILY) as IFamilyService?
    }

    override fun <T : ViewModel> create(
        modelClass: Class<T>, extras: CreationExtras
    ): T {
        return if (modelClass == MainToolbarViewModel::class.java) {
            MainToolbarViewModel(
                getUserSessionManager(),
                feedService,
                getLibraryBookContentDatasource(),
                getNomadPlusService(),
                getLoginService() as ILoginService,
                DebugModeManager.getInstance(context.applicationContext),
                familyService
            ) as T
        } else {
            // Any class other than MainToolbarViewModel, including its subclasses, ends up here
            // because the check is an exact class match.
            throw IllegalArgumentException("Unknown view model class!")
        }
    }

}
