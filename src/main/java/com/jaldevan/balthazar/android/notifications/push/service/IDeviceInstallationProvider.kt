package com.jaldevan.balthazar.android.notifications.push.service

import kotlinx.coroutines.flow.Flow

/**
 * Supplies a device installation id from a named provider, either directly or as a flow with a
 * timeout in seconds (default 5).
 */
interface IDeviceInstallationProvider {
    fun getProviderName() : String
    fun getDeviceInstallationId() : String?
    fun getDeviceInstallationIdAsFlow(withTimeoutInSeconds: Int = 5) : Flow<String?>
}
