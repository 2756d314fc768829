package com.jaldevan.balthazar.android.ui.login.welcome

import com.jaldevan.balthazar.android.analytics.model.AnalyticsPage
import com.jaldevan.balthazar.android.analytics.model.AnalyticsScreen
import com.jaldevan.balthazar.android.analytics.service.AnalyticsUtils
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.appConfiguration.network.service.IAppConfigurationService
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel

class WelcomeViewModel(
    private val analyticsManager: IAnalyticsManager,
    private val appConfigurationService: IAppConfigurationService
) : BaseViewModel() {

    /**
     * Stays false until initWithLocalAppConfig is called, so login by URL is off by default.
     */
    private var loginByUrlEnabled = false

    /**
     * Every new instance sends the welcome page event and starts a configuration refresh.
     */
    init {
        analyticsManager.sendPage(AnalyticsPage.WELCOME)
        appConfigurationService.refreshAppConfigurations()
    }

    fun trackScreenViewed() {
        analyticsManager.trackScreenViewed(AnalyticsScreen.WELCOME_SCREEN)
    }

    fun initWithLocalAppConfig(isLoginUrlEnabled: Boolean) {
        this.loginByUrlEnabled = isLoginUrlEnabled
    }

    /**
     * Return signup url from the app configuration.
     * @return signup url, or null if no configuration is available
     */
    val signupUrl: String?
        get() = appConfigurationService.getAppConfiguration()?.signupUrl

    /**
     * Returns a boolean indicating if login should go through the login URL
     */
    fun mustLogWithUrl(): Boolean {
        return loginByUrlEnabled
    }

    /**
     * Return login url from the app configuration.
     * @return login url, or null if no configuration is available
     */
    val loginUrl: String?
        get() = appConfigurationService.getAppConfiguration()?.loginUrl

    fun onSignupButtonClicked() {
        AnalyticsUtils.trackWelcomeSignupEvent(analyticsManager)
    }

    /**
     * Starts the same refresh as init, for retrying after a failed load.
     */
    fun retryAppConfigurationsClicked() {
        appConfigurationService.refreshAppConfigurations()
    }

    fun mustKeepCookies(): Boolean {
        // Defaults to false when no configuration has been loaded yet.
        return appConfigurationService.getAppConfiguration()?.keepCookies ?: false
    }
}
