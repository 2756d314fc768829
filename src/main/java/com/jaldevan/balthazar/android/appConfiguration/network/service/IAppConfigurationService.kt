/*
 * Contract to read the current app configuration, which may be null, and to trigger its refresh.
 */
package com.jaldevan.balthazar.android.appConfiguration.network.service

import com.jaldevan.balthazar.android.appConfiguration.network.model.AppConfigurations

interface IAppConfigurationService {

    fun getAppConfiguration() : AppConfigurations?
    fun refreshAppConfigurations()

}
