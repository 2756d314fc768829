package com.jaldevan.balthazar.android.core.ads

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import timber.log.Timber

/**
 * Loads the custom-template ads of the older screens. The Mobile Ads SDK is not rebuilt here (its
 * stand-in ends every load in "no fill"), so every request ends in onAdFailedToLoad, posted on the
 * main thread as the SDK's answers are.
 */
class AdsManager private constructor(context: Context, private val userSessionManager: UserSessionManager) {

    private val mainHandler = Handler(Looper.getMainLooper())

    fun loadAd(adsType: AdsType, isTablet: Boolean, callback: AdLoaderCallback) {
        Timber.d("No ad available for %s (tablet=%s)", adsType.apiName, isTablet)
        mainHandler.post { callback.onAdFailedToLoad() }
    }

    fun loadAdsForList(adsType: AdsType, isTablet: Boolean, callback: AdLoaderCallback) {
        loadAd(adsType, isTablet, callback)
    }

    companion object {
        @Volatile
        private var instance: AdsManager? = null

        @JvmStatic
        fun getInstance(context: Context, userSessionManager: UserSessionManager): AdsManager {
            return instance ?: synchronized(this) {
                instance ?: AdsManager(context.applicationContext, userSessionManager).also { instance = it }
            }
        }
    }
}
