/*
 * Serves the app configuration from an in-memory copy, falling back to a storage file, and
 * refreshes both from the network. getInstance builds one shared instance holding the application
 * context. Refreshes are throttled, and a non-null response updates the network manager, the saved
 * app id, the file and the cache. Failed refreshes leave existing copies untouched.
 */
package com.jaldevan.balthazar.android.appConfiguration.network.service

import android.content.Context
import com.jaldevan.balthazar.android.appConfiguration.network.mappers.ApiAppConfigurationInverseMapper
import com.jaldevan.balthazar.android.appConfiguration.network.model.AppConfigurations
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.network.NetworkCallback
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.storage.file.FileContentStorage
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils
import java.util.concurrent.TimeUnit
import timber.log.Timber

class AppConfigurationService private constructor(private val context: Context,
                                                  private val fileStorage: FileContentStorage,
                                                  private val networkManager: NetworkManager) : IAppConfigurationService {

    companion object {
        @Volatile
        private var sInstance: AppConfigurationService? = null

        @Synchronized
        fun getInstance(context: Context,
                        fileStorage: FileContentStorage,
                        networkManager: NetworkManager): AppConfigurationService {
            var instance = sInstance
            if (instance == null) {
                instance = AppConfigurationService(context.applicationContext, fileStorage, networkManager)
                sInstance = instance
            }
            return instance
        }
    }

    private var cachedAppConfigurations: AppConfigurations? = null
    /**
     * Zero means no request has been made yet, so the first refresh always runs.
     */
    private var lastRequestedDate: Long = 0

    /**
     * Until a refresh succeeds, each call reads the file again, because this path does not cache
     * the file result.
     */
    override fun getAppConfiguration() = cachedAppConfigurations ?: fileStorage.readAppConfigurationFromFile()


    override fun refreshAppConfigurations() {
        val currentDate = System.currentTimeMillis()
        // Skip the request if the previous one was made less than 15 seconds ago
        if (lastRequestedDate < 1 || TimeUnit.MILLISECONDS.toSeconds(currentDate - lastRequestedDate) > 15) {
            // Stamped before the call, so failed requests also throttle retries; toSeconds
            // truncates, so 15.9 s elapsed gives 15 and is skipped, while 16 s passes.
            lastRequestedDate = currentDate
            networkManager.appConfigurations(object : NetworkCallback<AppConfigurations?> {
                override fun onSuccess(appConfigurations: AppConfigurations?) {
                    // A null response is ignored, keeping the previous cache and file.
                    appConfigurations?.apply {
                        networkManager.onAppConfigurationChanged(this)
                        SharedPreferencesUtils.getInstance(context).saveAppIdFromAppConfigurations(this)
                        fileStorage.writeAppConfigurationToFile(ApiAppConfigurationInverseMapper().map(this))
                        cachedAppConfigurations = this
                    }
                }

                override fun onError(error: Error) {
                    //Keep last cachedAppCOnfig
                    Timber.e("Could not refresh /appconfigurations")
                }
            })
        }
    }


}
