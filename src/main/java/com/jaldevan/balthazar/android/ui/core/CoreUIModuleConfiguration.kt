/*
 * Holds app-wide UI settings in a singleton and passes feature registrations on to the navigation,
 * activity-behavior and form-field registries. configure fills every lateinit property, so it must
 * run before any of them is read or before initializeOnce is called. Reading them earlier makes
 * Kotlin throw UninitializedPropertyAccessException. The add methods keep no state of their own
 * and only forward to those registries.
 */
package com.jaldevan.balthazar.android.ui.core

import android.content.Context

import com.jaldevan.balthazar.android.app.AppInitializer
import com.jaldevan.balthazar.android.app.navigation.AppNavigation
import com.jaldevan.balthazar.android.app.navigation.INavigationProvider
import com.jaldevan.balthazar.android.ui.core.baseActivity.behaviors.ActivityBehaviorsProviders
import com.jaldevan.balthazar.android.ui.core.baseActivity.behaviors.IActivityBehaviorProvider
import com.jaldevan.balthazar.android.ui.core.forms.views.fields.IFormFieldViewsProvider

import unnamed.FormFieldViewsProviders

/**
 * At startup:
 * - call configure() to set up the app data
 * - call initializeOnce() to run the foreground app initializer
 *
 * Feature modules register their providers with the add...() methods.
 */

object CoreUIModuleConfiguration {

    /**
     * Like the other properties here, it can be written only through configure and is read-only to
     * all other code.
     */
    lateinit var appVersionName: String
        private set

    lateinit var appDeeplinkScheme: String
        private set

    lateinit var appsflyerDeeplinkId: String
        private set

    /**
     * Stays false until configure runs, so reading it earlier gives false and does not throw.
     */
    var isFullOfflineApp: Boolean = false
        private set

    var isSharingWithDeeplinkEnabled: Boolean = false
        private set

    /**
     * Only initializeOnce reads this value, and that call fails if configure has not set it first.
     */
    private lateinit var foregroundAppInitializer: AppInitializer

    fun configure(
        foregroundAppInitializer: AppInitializer,
        appVersionName: String,
        isFullOfflineApp: Boolean,
        appDeeplinkScheme: String,
        appsflyerDeeplinkId: String,
        isSharingWithDeeplinkEnabled: Boolean
    ) {
        this.foregroundAppInitializer = foregroundAppInitializer
        this.appVersionName = appVersionName
        this.appDeeplinkScheme = appDeeplinkScheme
        this.isFullOfflineApp = isFullOfflineApp
        this.isSharingWithDeeplinkEnabled = isSharingWithDeeplinkEnabled
        this.appsflyerDeeplinkId = appsflyerDeeplinkId
    }

    /**
     * Passes the given context to the initializer stored by configure, and does so every time it
     * is called.
     */
    fun initializeOnce(appContext: Context) {
        foregroundAppInitializer.initialize(appContext)
    }

    fun addFeatureNavigationProviders(vararg navigationProviders: INavigationProvider) {
        AppNavigation.addFeatureNavigationProviders(*navigationProviders)
    }

    fun addBaseActivityBehaviors(vararg behaviorsProviders: IActivityBehaviorProvider) {
        // Providers are registered one at a time, in the order they were passed.
        behaviorsProviders.forEach {
            ActivityBehaviorsProviders.registerProvider(it)
        }
    }

    fun addFormFieldViewsProvider(provider: IFormFieldViewsProvider) {
        FormFieldViewsProviders.registerProvider(provider)
    }

}
