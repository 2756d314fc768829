package com.jaldevan.balthazar.android.core.ads.service

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.text.TextUtils
import com.jaldevan.balthazar.android.ads.IAdsSDKWrapper
import com.jaldevan.balthazar.android.ads.model.AdType
import com.jaldevan.balthazar.android.ads.model.AdType.AdConfig
import com.jaldevan.balthazar.android.ads.model.INomadAd
import com.jaldevan.balthazar.android.appConfiguration.network.service.IAppConfigurationService
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.core.ads.cloudinary.CloudinaryCropType
import com.jaldevan.balthazar.android.core.ads.cloudinary.CloudinaryManager
import com.jaldevan.balthazar.android.core.appEvents.createAdRequestErrorAppEvent
import com.jaldevan.balthazar.android.core.storage.sharedPreferences.SharedPreferencesUtils
import com.jaldevan.balthazar.android.memberData.preferences.model.UserPreferenceNamesForApp
import com.jaldevan.balthazar.android.memberData.preferences.service.UserPreferencesService
import com.jaldevan.balthazar.android.ui.core.utils.ConnectivityUtils
import com.jaldevan.balthazar.android.ui.core.utils.UIUtils
import com.jaldevan.balthazar.android.ui.debug.DebugModeManager
import com.jaldevan.balthazar.android.user.model.RemoteFeatureFlag
import com.jaldevan.balthazar.android.user.service.UserProfileUtils
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import com.jaldevan.balthazar.user.service.UserLoginService
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import timber.log.Timber

/**
 *
 * Service class to manage Ads
 */
class AdsService private constructor(
    context: Context,
    private val userSessionManager: UserSessionManager,
    val userLoginService: UserLoginService,
    private val adSDKWrapper: IAdsSDKWrapper,
    private val appEventsService: AppEventsService,
    private val userPreferencesService: UserPreferencesService,
    private val appConfigurationService: IAppConfigurationService
) {

    /**
     * The public overloads pass true so the SDK wrapper calls onAdLoaded itself; the interstitial
     * and preload paths pass false or add onAdReadyInternal to run their own steps once the ad is
     * ready.
     */
    companion object {
        private const val DEBUG = false
        private const val AD_FALLBACK_AUTO_PROMO_DEEPLINK = "deeplink"
        private const val AD_FALLBACK_AUTO_PROMO_BANNER_URL = "bannerUrl"

        /**
         * Returns an empty string when the ad or its cloudinaryId is null, so callers test with
         * TextUtils.isEmpty instead of a null check.
         */
        fun getDownloadUrlForInterstitialAd(context: Context, ad: INomadAd?): String {
            ad?.getCloudinaryId()?.also {
                return CloudinaryManager.getInstance(context).getUrl(it)
            }
            return ""
        }

        /**
         * targetWidth goes to Cloudinary with SCALE cropping; the banner preload passes the full
         * screen width so the cached image matches the displayed size.
         */
        fun getDownloadUrlForBannerAd(context: Context, ad: INomadAd?, targetWidth: Int): String {
            ad?.getCloudinaryId()?.also {
                return CloudinaryManager.getInstance(context)
                    .getListUrl(it, targetWidth, CloudinaryCropType.SCALE)
            }
            return ""
        }

        @Volatile
        private var instance: AdsService? = null

        /**
         * Only the first call's arguments build the singleton; on later calls every argument is
         * ignored, even if it differs.
         */
        @JvmStatic
        fun getInstance(
            context: Context,
            userSessionManager: UserSessionManager,
            userLoginService: UserLoginService,
            appEventsService: AppEventsService,
            userPreferencesService: UserPreferencesService,
            appConfigurationService: IAppConfigurationService,
            adSDKWrapper: IAdsSDKWrapper
        ): AdsService {
            // Double-checked locking: the fast path skips the lock once the instance exists, and
            // the second null check inside the lock stops two threads from both constructing it.
            instance ?: synchronized(AdsService::class.java) {
                if (instance == null) {
                    instance = AdsService(
                        context,
                        userSessionManager,
                        userLoginService,
                        adSDKWrapper,
                        appEventsService, userPreferencesService,
                        appConfigurationService

                    )
                }
            }
            return instance!!
        }

    }

    /**
     * The application context is kept because this singleton outlives any Activity that may be
     * passed in.
     */
    private val context: Context = context.applicationContext
    private var googleAdversitingId: String? = null
    val advertisingId: String?
        get() = googleAdversitingId

    var interstitialAd: INomadAd? = null
        private set
    var interstitialAfterTabClickedDisplayedCount = 0
    var preloadedInterstitialBitmap: Bitmap? =
        null // Interstitial bitmap preloaded by Picasso
    // Strong reference so Picasso's weakly held target survives until the download completes
    private var interstitialImageTarget: Target? = null

    // QUIZ BANNER AD
    private var nextQuizBannerAd: INomadAd? = null

    //INTERSTITIAL AD
    private var nextQuizInsterstitialAd: INomadAd? = null

    fun loadInterstitialAd(
        isTablet: Boolean,
        onAdLoaded: ((ad: INomadAd?) -> Unit),
        onAdFailedToLoad: (() -> Unit)? = null,

        ) {
        // invokeCallbackOnAdLoaded is false so the wrapper does not call onAdLoaded itself; this
        // block calls it once the image is in memory, or right away on tablets and for video.
        loadAd(AdType.INTERSTITIAL, false, onAdLoaded, onAdFailedToLoad, false) { ad ->
            // Save ad to singleton
            this.interstitialAd = ad
            // Tablets get the ad without the bitmap preload, so preloadedInterstitialBitmap stays
            // as it was.
            if (isTablet) {
                onAdLoaded(ad)
            } else if (ad != null) {
                //ad may be null if ad feature is disabled
                try {
                    // Once the Ad is loaded, download the interstitial image now so it is ready when it displays
                    // we get the image to Picasso cache
                    if (ad.hasVideoContent()) {
                        // No image to preload for video content
                        onAdLoaded(ad)
                    } else {
                        val imageUrl: String = getDownloadUrlForInterstitialAd(context, ad)
                        if (!TextUtils.isEmpty(imageUrl)) {
                            val target = object : Target {
                                override fun onBitmapLoaded(
                                    bitmap: Bitmap?,
                                    from: Picasso.LoadedFrom?
                                ) {
                                    // The bitmap is stored before onAdLoaded so the display code
                                    // can read it inside the callback.
                                    preloadedInterstitialBitmap = bitmap
                                    interstitialImageTarget = null
                                    onAdLoaded(ad)
                                }
                                override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
                                    interstitialImageTarget = null
                                    onAdFailedToLoad?.invoke()
                                }
                                override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
                                }
                            }
                            interstitialImageTarget = target
                            Picasso.get().load(imageUrl).into(target)
                        } else {
                            // No image to preload
                            onAdLoaded(ad)
                        }
                    }
                } catch (e: Exception) {
                    Timber.e("Error preloading image into Picasso cache")
                }
            }
        }
    }

    fun releaseInterstitialAd() {
        // destroy runs before the reference is dropped; the preloaded bitmap is cleared too so it
        // cannot be shown with a later ad.
        interstitialAd?.destroy()
        interstitialAd = null
        preloadedInterstitialBitmap = null
    }

    fun loadQuizBannerAd(
        onAdLoaded: ((ad: INomadAd?) -> Unit),
        onAdFailedToLoad: (() -> Unit)? = null,
        preloadNextAd: Boolean
    ) {
        val adType = AdType.QUIZ_QUESTION_BANNER
        try {
            // A preloaded ad is served first; the preload below then overwrites nextQuizBannerAd,
            // so each preloaded ad is handed out once on this path.
            if (nextQuizBannerAd != null) {
                //return preloaded Ad imediately
                onAdLoaded.invoke(nextQuizBannerAd)
            } else {
                // Load ad with standard procedure
                loadAd(adType, onAdLoaded, onAdFailedToLoad)
            }
            // Send an ad request to preload next Quiz banner ad
            if (preloadNextAd) {
                // Runs after serving so the ad just handed out is read before it is replaced.
                preloadNextQuizBannerAd(adType)
            }
        } catch (e: Exception) {
            log("Error loading Quiz banner Ad")
        }
    }

    /**
     * Send an ad request to preload next Quiz banner ad
     */
    private fun preloadNextQuizBannerAd(adsType: AdType) {
        // The empty onAdLoaded with invokeCallbackOnAdLoaded true keeps the caller silent; the
        // result is only stored through the trailing onAdReadyInternal lambda.
        loadAd(
            adsType,
            false,
            onAdLoaded = {
            }
        , onAdFailedToLoad = null
        , invokeCallbackOnAdLoaded = true
        ) { ad ->
            nextQuizBannerAd = ad
            // nextQuizBannerAd is assigned before this check, so a null result clears any earlier
            // preload.
            if (ad != null) {
                try {
                    val imageUrl: String = getDownloadUrlForBannerAd(
                        context, ad,
                        UIUtils.getScreenWidth(context)
                    )
                    if (!TextUtils.isEmpty(imageUrl)) {
                        // preloaded into cache
                        Picasso.get().load(imageUrl).fetch()
                    }
                } catch (e: Exception) { // if error skip
                    Timber.e("Error preloading image into Picasso cache")
                }
            }
        }
    }

    /**
     * Load method to load a QUIZ Interstitial Ad.
     * A previously preloaded Ad is returned immediately
     *
     * @param onAdLoaded the callback when an ad successfully loaded
     * @param onAdFailedToLoad an optional callback when ad failed to load due to ad unfilled, network, etc.
     *
     */
    fun loadQuizInsterstitialAd(
        isTablet: Boolean,
        onAdLoaded: ((ad: INomadAd?) -> Unit),
        onAdFailedToLoad: (() -> Unit)? = null,
    ) {
        val adType = AdType.QUIZ
        try {
            // Same pattern as the banner: serve the preloaded ad, otherwise load now; offline,
            // onAdFailedToLoad fires at once without a request.
            if (nextQuizInsterstitialAd != null) {
                //return preloaded Ad imediately
                onAdLoaded.invoke(nextQuizInsterstitialAd)
            } else {
                //No preloaded Ad -> load ad
                if (ConnectivityUtils.isOnline(context)) {
                    loadAd(adType, isTablet, onAdLoaded, onAdFailedToLoad)
                } else {
                    //Offline -> return immediately
                    onAdFailedToLoad?.invoke()
                }
            }
            // Send an ad request to preload next Quiz Insterstitial ad
            preloadNextQuizInterstitialAd()
        } catch (e: Exception) {
            log("Error loading Quiz Interstitial Ad")
        }
    }

    /**
     * Send an ad request to preload next Quiz Insterstial ad
     */
    fun preloadNextQuizInterstitialAd() {
        // Also public so screens can warm the next quiz interstitial before the first
        // loadQuizInsterstitialAd call.
        loadAd(
            AdType.QUIZ,
            false,
            onAdLoaded = {
            }
        , onAdFailedToLoad = null
        , invokeCallbackOnAdLoaded = true
        ) { ad ->
            nextQuizInsterstitialAd = ad
            if (ad != null) {
                try {
                    val imageUrl: String = getDownloadUrlForInterstitialAd(context, ad)
                    if (!TextUtils.isEmpty(imageUrl)) {
                        // preloaded into cache
                        Picasso.get().load(imageUrl).fetch()
                    }
                } catch (e: Exception) { // if error skip
                    Timber.e("Error preloading image into Picasso cache")
                }
            }
        }
    }

    /**
     * Releases the preloaded Quiz Ads
     */
    fun releaseQuizAds(){
        // Each ad is destroyed before being nulled; afterwards the next quiz load goes through the
        // network path.
        nextQuizBannerAd?.destroy()
        nextQuizBannerAd = null
        nextQuizInsterstitialAd?.destroy()
        nextQuizInsterstitialAd = null
    }

    /**
     * Retrieves google advertising Id when ads are enabled.
     *
     * @return google advertising Id
     */
    suspend fun fetchAdvertisingId(): String? {
        // When ads are disabled this returns null but keeps any cached id, which is returned again
        // if ads become enabled.
        if (isAdsEnabled()) {
            // A null or empty cached id triggers a new fetch from the SDK wrapper; a non-empty one
            // is reused.
            if (googleAdversitingId == null || googleAdversitingId!!.isEmpty()) {
                googleAdversitingId = adSDKWrapper.getAdvertisingId()
            }
            return googleAdversitingId
        } else {
            return null
        }
    }

    // ========================================================================================================
    // Ads Feature Main Switch and configuration
    // ========================================================================================================
    /**
     * Main ads killer switch to enable/disable ads based on: debugmode manager, feature flags with parents presence
     */
    fun isAdsEnabled(): Boolean {
        // Checking for debug mode enabled in Debug Menu or not
        val result: Boolean
        // Checks run in order: debug menu override, then the ADS feature flag (true when absent),
        // then the parent-session check.
        val debugModeManager =
            DebugModeManager.getInstance(context)
        if (debugModeManager.isAdsDisabled()) {
            return false
        }

        // Testing if ads feature flag is available for this session
        result = if (!userSessionManager.getFeatureFlagEnabled(
                RemoteFeatureFlag.ADS,
                true
            )
        ) {
            false
        } else {
            // If parents (previous source memeber ID)-> no ads
            val previousSourceMemberId: String? = userLoginService.getPreviousSourceMemberId()
            // Any non-empty previousSourceMemberId disables ads for the session.
            previousSourceMemberId == null || previousSourceMemberId.isEmpty()
        }
        return result
    }

    /**
     * Main ads killer switch to enable/disable ads in the revisions content based on preferences
     */
    fun isAdsEnabledInRevisions(): Boolean {
        // Comparing with == true treats a missing or non-Boolean preference as "not hidden".
        return isAdsEnabled() && !(userPreferencesService.getPreferenceValue(
            UserPreferenceNamesForApp.HIDE_ADS_IN_CONTENT.preferenceName
        ) == true)
    }

    /**
     * Writes onto the shared AdType value; a type missing from adsConfig gets its config reset to
     * null.
     */
    private fun setAdConfig(adsType: AdType) {
        val adsType2Config =
            appConfigurationService.getAppConfiguration()?.adsConfig
        val adConfig: AdConfig? = adsType2Config?.get(adsType.apiName)
        adsType.config = adConfig
    }

    /**
     * Same lookup as setAdConfig but also returns the config; it mutates adType.config as a side
     * effect.
     */
    fun getAdConfigForType(adType: AdType): AdConfig? {
        val adsType2Config =
            appConfigurationService.getAppConfiguration()?.adsConfig
        val adConfig: AdConfig? = adsType2Config?.get(adType.apiName)
        adType.config = adConfig
        return adConfig;
    }

    /**
     * Method to get the fallback profile banner from config key
     */
    fun getAdFallbackBannerUrl(adType: AdType): String? {
        // Setting configuration at runtime
        val adConfig = getAdConfigForType(adType)
        // profileFallbackKey names a field of the logged-in user's profile; a null or blank key
        // means no fallback.
        val fallbackKey: String? = adConfig?.profileFallbackKey
        if (!fallbackKey.isNullOrBlank()) {
            // The profile field must be a Map; any other type gives null.
            val dataMap =
                UserProfileUtils.getValueForField(userSessionManager.loggedUser, fallbackKey)
                        as? Map<*, *>
            dataMap?.let {
                // we have a banner available for this field
                val bannerUrl: Any? = dataMap[AD_FALLBACK_AUTO_PROMO_BANNER_URL]
                // Only a String value is returned; a missing or non-String entry falls through to
                // null.
                if (bannerUrl is String) {
                    return bannerUrl
                }
            }

        }
        return null
    }

    /**
     * Method to get the fallback profile deeplink from config key
     */
    fun getAdFallbackDeeplink(adType: AdType): String? {
        // Setting configuration at runtime
        val adConfig = getAdConfigForType(adType)
        val fallbackKey: String? = adConfig?.profileFallbackKey
        if (!fallbackKey.isNullOrBlank()) {
            // Same lookup as getAdFallbackBannerUrl, reading the deeplink entry instead of the
            // banner URL.
            val dataMap =
                UserProfileUtils.getValueForField(userSessionManager.loggedUser, fallbackKey)
                        as? Map<*, *>
            dataMap?.let {
                // we have a deeplink available for this field
                val deeplink: Any? = dataMap[AD_FALLBACK_AUTO_PROMO_DEEPLINK]
                if (deeplink is String) {
                    return deeplink
                }
            }

        }
        return null
    }

    // ========================================================================================================
    // Load Ads without cache
    // ========================================================================================================
    fun loadAd(
        adsType: AdType,
        onAdLoaded: ((ad: INomadAd?) -> Unit),
        onAdFailedToLoad: (() -> Unit)? = null,
    ) {
        loadAd(adsType, false, onAdLoaded, onAdFailedToLoad, true, null)
    }

    fun loadAd(
        adsType: AdType,
        isTablet: Boolean,
        onAdLoaded: ((ad: INomadAd?) -> Unit),
        onAdFailedToLoad: (() -> Unit)? = null
    ) {
        loadAd(adsType, isTablet, onAdLoaded, onAdFailedToLoad, true, null)
    }

    private fun loadAd(
        adsType: AdType,
        isTablet: Boolean,
        onAdLoaded: ((ad: INomadAd?) -> Unit),
        onAdFailedToLoad: (() -> Unit)? = null,
        invokeCallbackOnAdLoaded: Boolean,
        onAdReadyInternal: ((ad: INomadAd?) -> Unit)? = null
    ) {
        // Disabled ads go straight to onAdFailedToLoad, so callers always get a callback without a
        // request being made.
        if (!isAdsEnabled()) {
            // Ads feature disabled, not loading ad
            log("Ads disabled = $adsType")
            onAdFailedToLoad?.invoke()
        } else {
            // Getting parent app from cache preferences
            val previousParentAppId: String? = SharedPreferencesUtils
                .getSharedPreferences(context)
                .getString("com.jaldevan.balthazar.android.core.sharedPrefs.parentAppId", "")
            // Setting configuration at runtime
            setAdConfig(adsType)

            // Creating ad
            adSDKWrapper.loadAd(
                previousParentAppId ?: "",
                userSessionManager.loggedUser,
                adsType,
                isTablet,
                onAdLoaded,
                onAdFailedToLoad = { ad, error, adIdentifier ->
                    // Errors are tracked only when ad manager debugging is enabled
                    trackAdRequestFailed(ad, adsType, error, adIdentifier)
                    if (onAdFailedToLoad != null) {
                        // The failure is tracked before the caller is notified.
                        onAdFailedToLoad.invoke()
                    }
                },
                invokeCallbackOnAdLoaded,
                onAdReadyInternal
            )
        }
    }

    private fun trackAdRequestFailed(
        adErrorCode: String?,
        adsType: AdType,
        adErrorAsString: String?, adRequestCustomTargeting: String?
    ) {
        // Tracking ad request errors only if user is on debug mode
        if (userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.DEBUG_AD_MANAGER))
        // Not tracking AD request error when debug menu not enabled
        {
            // Events are created and sent only while the DEBUG_AD_MANAGER flag is on for the
            // session.
            val event = appEventsService.createAdRequestErrorAppEvent(
                adsType,
                adErrorCode,
                adErrorAsString,
                adRequestCustomTargeting
            )
            appEventsService.trackAppEvent(event)
        }
    }

    /**
     * The body is empty, so messages passed here are dropped.
     */
    private fun log(logMsg: String) {
    }
}
