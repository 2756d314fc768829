/*
 * Tells the web view screen whether to keep cookies, based on the app configuration, and asks for
 * a fresh configuration when created.
 */
package com.jaldevan.balthazar.android.ui.main.webview

import com.jaldevan.balthazar.android.appConfiguration.network.service.IAppConfigurationService
import com.jaldevan.balthazar.android.ui.core.mvvm.BaseViewModel

class WebviewFullScreenViewModel(
    private val appConfigurationService: IAppConfigurationService

) : BaseViewModel() {

    init {
        // refresh the app configuration
        appConfigurationService.refreshAppConfigurations()
    }

    /**
     * Returns false when no configuration is available yet.
     */
    fun mustKeepCookies(): Boolean {
        val appConfiguration = appConfigurationService.getAppConfiguration()
        return appConfiguration?.keepCookies ?: false
    }
}
