/*
 * Loads custom-format native ads through the Google Mobile Ads SDK behind the IAdsSDKWrapper
 * interface. Constructing any instance starts SDK initialization once per process, guarded by two
 * shared atomic flags, and loadAd calls made before initialization completes are queued as
 * closures in a shared list that the initialization callback runs. doLoadAd reads the unit and
 * template IDs from the AdType's config, builds an Ad Manager request whose custom targeting comes
 * from the app ID, the package name and the user's profile fields, and reports results through the
 * caller's callbacks. On failure, SDK error codes are turned into names and the sent targeting is
 * serialized to JSON.
 */
package com.jaldevan.balthazar.ads.service

import android.annotation.SuppressLint
import android.content.Context
import android.os.Bundle
import android.text.TextUtils
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.LoadAdError
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.admanager.AdManagerAdRequest
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.ads.nativead.NativeAdOptions
import com.jaldevan.balthazar.ads.model.GoogleAd
import com.jaldevan.balthazar.android.ads.IAdsSDKWrapper
import com.jaldevan.balthazar.android.ads.model.AdType
import com.jaldevan.balthazar.android.ads.model.INomadAd
import com.jaldevan.balthazar.android.user.model.User
import com.jaldevan.balthazar.android.user.model.UserProperties
import org.json.JSONObject
import timber.log.Timber
import java.util.concurrent.atomic.AtomicBoolean

private const val APP_ID_ADAM_AD_CUSTOM_KEY = "appId"
private const val BUNDLE_ID_AD_CUSTOM_KEY = "bundleId"
/**
 * When false, log() drops every message, so the trace calls in this class print nothing; direct
 * Timber.i and Timber.e calls still run.
 */
private const val DEBUG = false
/**
 * Appended to a profile field name to form the key for that field's subfield IDs, so a field named
 * "x" gives the key "xSubfield".
 */
private const val SUBFIELDS_CUSTOM_KEY_SUFFIX = "Subfield"

@SuppressLint("HardwareIds")
internal class GoogleAdRequestWrapper(
    private val appContext: Context
) : IAdsSDKWrapper {

    /**
     * Built on first use and shared by every load from this instance: image assets come back as
     * URLs instead of loaded images, and video ads request custom playback controls.
     */
    private val loaderOptions by lazy {
        NativeAdOptions.Builder()
            .setReturnUrlsForImageAssets(true)
            .setVideoOptions(
                VideoOptions.Builder()
                    .setCustomControlsRequested(true)
                    .build()
            )
            .build()
    }

    /**
     * Kept in the companion so the initialization state and the queue are shared by all instances,
     * and the SDK is started at most once per process even when several wrappers exist.
     */
    companion object {
        private val isInitialized = AtomicBoolean(false)
        private val isInitializing = AtomicBoolean(false)
        /**
         * Guarded by synchronizing on the list itself; closures are added only while isInitialized
         * is false, and all of them are run and cleared under the same lock.
         */
        private val pendingAdRequests = mutableListOf<() -> Unit>()
    }

    /**
     * Every construction calls this, but only the first call across all instances actually starts
     * the SDK.
     */
    init {
        initializeMobileAds()
    }

    private fun initializeMobileAds() {
        // compareAndSet lets only one caller through, so concurrent constructors or loadAd calls
        // cannot start a second initialization while one is in flight.
        if (isInitialized.get() || !isInitializing.compareAndSet(false, true)) {
            return
        }
        MobileAds.initialize(appContext) { initializationStatus ->
            log("MobileAds initialized: ${initializationStatus.adapterStatusMap}")
            // Process any pending ad requests
            synchronized(pendingAdRequests) {
                // Setting the flag inside the lock, before draining, means a loadAd that takes the
                // lock afterwards sees true and loads directly instead of adding to a list that
                // will never be drained again.
                isInitialized.set(true)
                isInitializing.set(false)
                // Queued loads run while the lock is held, so a slow doLoadAd here delays any
                // loadAd waiting to queue.
                pendingAdRequests.forEach { it.invoke() }
                pendingAdRequests.clear()
            }
        }
    }


    /**
     * Returns the device advertising ID, or null when the lookup throws; getAdvertisingIdInfo is a
     * blocking call, so this belongs off the main thread.
     */
    override fun getAdvertisingId(): String? {
        var adIdString: String? = null
        return try {
            val advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(appContext)
            adIdString = advertisingIdInfo.id
            Timber.i("Google Advertising ID (gaid) : $adIdString")
            adIdString
        } catch (e: Exception) {
            Timber.e("Error retrieving Google Advertising ID from device")
            // Returns whatever was assigned before the exception, which is null unless
            // getAdvertisingIdInfo itself succeeded.
            adIdString
        }
    }

    override fun loadAd(
        appID: String?,
        user: User?,
        adsType: AdType,
        isTablet: Boolean,
        onAdLoaded: (INomadAd) -> Unit,
        onAdFailedToLoad: ((errorCodeStr: String?, errorReason: String?, customTargeting: String?) -> Unit)?,
        invokeCallbackOnAdLoaded: Boolean,
        onAdReadyInternal: ((INomadAd) -> Unit)?
    ) {
        // Fast path skips the lock once initialization is done; the flag is checked again inside
        // the lock because initialization may finish between the two reads.
        if (!isInitialized.get()) {
            log("MobileAds not yet initialized, queuing ad request for type = $adsType")
            val queued = synchronized(pendingAdRequests) {
                // Adding to a MutableList returns true, so queued is false only when
                // initialization finished after the first check, and the request then loads at
                // once instead of being stranded.
                !isInitialized.get() && pendingAdRequests.add {
                    doLoadAd(appID, user, adsType, isTablet, onAdLoaded, onAdFailedToLoad, invokeCallbackOnAdLoaded, onAdReadyInternal)
                }
            }
            if (!queued) {
                doLoadAd(appID, user, adsType, isTablet, onAdLoaded, onAdFailedToLoad, invokeCallbackOnAdLoaded, onAdReadyInternal)
                return
            }
            // Starts initialization if nothing has yet; when it is already in flight this returns
            // at once and the queued closure waits for its callback.
            initializeMobileAds()
            return
        }

        doLoadAd(appID, user, adsType, isTablet, onAdLoaded, onAdFailedToLoad, invokeCallbackOnAdLoaded, onAdReadyInternal)
    }

    private fun doLoadAd(
        appID: String?,
        user: User?,
        adsType: AdType,
        isTablet: Boolean,
        onAdLoaded: (INomadAd) -> Unit,
        onAdFailedToLoad: ((errorCodeStr: String?, errorReason: String?, customTargeting: String?) -> Unit)?,
        invokeCallbackOnAdLoaded: Boolean,
        onAdReadyInternal: ((INomadAd) -> Unit)?
    ) {
        try {
            // takeIf turns blank strings into null, so a missing config, a missing ID or a blank
            // ID all take the failure branch below.
            val templateId = adsType.config?.templateId?.takeIf { it.isNotBlank() }
            val unitId = adsType.config?.unitId?.takeIf { it.isNotBlank() }

            if (templateId == null || unitId == null) {
                // All three arguments are null here, which sets a configuration gap apart from an
                // SDK load error, where the code and message are filled in.
                onAdFailedToLoad?.invoke(null, null, null)
                return
            }

            log("do load ad for type = $adsType")

            // Built before the loader so the failure listener can capture it and report the exact
            // targeting that was sent.
            val request = buildAdRequest(appID, user)

            val loader = AdLoader.Builder(appContext, unitId)
                .forCustomFormatAd(
                    templateId,
                    { ad ->
                        if (ad != null) {
                            // onAdReadyInternal only receives non-null ads, while onAdLoaded is
                            // gated by invokeCallbackOnAdLoaded and is handed a GoogleAd even when
                            // ad is null.
                            onAdReadyInternal?.invoke(GoogleAd(ad, adsType))
                        }
                        if (invokeCallbackOnAdLoaded) {
                            onAdLoaded(GoogleAd(ad, adsType))
                        }
                    },
                    { ad, assetName -> log("Clicked on ad $adsType / asset = $assetName") }
                )
                .withAdListener(object : AdListener() {
                    override fun onAdFailedToLoad(loadAdError: LoadAdError) {
                        super.onAdFailedToLoad(loadAdError)
                        // Only failures are forwarded from this listener; successful loads arrive
                        // through the custom-format callback above.
                        onAdFailedToLoad?.invoke(
                            toReadableErrorCode(loadAdError.code),
                            loadAdError.toString(),
                            customTargetingBundleToJson(request.customTargeting)
                        )

                    }
                })
                .withNativeAdOptions(loaderOptions)
                .build()

            loader.loadAd(request)
        } catch (e: Exception) {
            // Any exception while building the request or loader is reported as code -1, which
            // toReadableErrorCode turns into UNKNOWN_ERROR_CODE, with placeholder reason and
            // targeting strings.
            onAdFailedToLoad?.invoke(
                toReadableErrorCode(-1),
                "UNKNOWN error",
                "UNKNOWN Custom Targeting"
            )
            log("Error loading Ad of type $adsType")
        }
    }

    private fun buildAdRequest(appID: String?, user: User?): AdManagerAdRequest {
        val builder = AdManagerAdRequest.Builder()
        // This custom key is used to target ad campaign in admanager manager
        appID?.let {
            builder.addCustomTargeting(APP_ID_ADAM_AD_CUSTOM_KEY, appID)
            log("appId = $appID")
        }
        val appContactBundleId = appContext.packageName
        // Always added, so every request carries at least the application's package name as
        // targeting.
        builder.addCustomTargeting(BUNDLE_ID_AD_CUSTOM_KEY, appContactBundleId)
        log("$BUNDLE_ID_AD_CUSTOM_KEY = $appContactBundleId")
        user?.userProfile?.profileItemList?.forEach { field ->
            val fieldName = field.name ?: ""
            // A field whose name is on the blacklist is skipped whole, values and subfields alike;
            // a null name is checked as the empty string.
            if (!UserProperties.BLACKLISTED_FIELDS_FOR_SERVICES.contains(fieldName)) {
                var valueId: String? = null
                var valueIds: MutableList<String?>? = null
                var subVauleIds: MutableList<String>? = null

                // valueId may be a single string or a list of maps: a list like [{id: "a",
                // subfieldIds: ["s1"]}, {id: "b"}] yields valueIds [a, b] and subVauleIds [s1].
                // Any other type leaves all three holders null.
                when (val id = field.valueId) {
                    is String -> {
                        if (!TextUtils.isEmpty(id)) {
                            valueId = id
                        }
                    }

                    is List<*> -> {
                        valueIds = mutableListOf()
                        subVauleIds = mutableListOf()

                        // Non-map entries are dropped; an entry whose id is empty or not a string
                        // adds no value but still contributes its subfield IDs.
                        id.filterIsInstance<Map<String, Any?>>().forEach { mapItem ->
                            val id = mapItem["id"]
                            if (id is String && !TextUtils.isEmpty(id)) {
                                valueIds.add(id)
                            }

                            val subFieldIds = mapItem["subfieldIds"]
                            if (subFieldIds is List<*>) {
                                val sfi = subFieldIds.filterIsInstance<String>().toMutableList()
                                subVauleIds.addAll(sfi)
                            }
                        }
                    }
                }

                // A string field.value fills in when valueId gave no usable string, including the
                // list case, where it then wins over the collected valueIds while subfields are
                // still sent.
                if (valueId == null && field.value is String) {
                    valueId = field.value.toString()
                }

                // A single value takes precedence and the list is sent only when there is none, so
                // one key never receives both forms.
                if (!TextUtils.isEmpty(valueId)) {
                    builder.addCustomTargeting(fieldName, valueId)
                    log("$fieldName = $valueId")
                } else if (valueIds?.isNotEmpty() == true) {
                    builder.addCustomTargeting(fieldName, valueIds)
                    log("$fieldName = ${TextUtils.join(",", valueIds)}")
                }
                if (subVauleIds?.isNotEmpty() == true) {
                    // Subfields go under their own suffixed key, so they are sent alongside
                    // whichever value form was chosen.
                    builder.addCustomTargeting("$fieldName$SUBFIELDS_CUSTOM_KEY_SUFFIX", subVauleIds)
                    log(
                        "$fieldName$SUBFIELDS_CUSTOM_KEY_SUFFIX = ${
                            TextUtils.join(
                                ",",
                                subVauleIds
                            )
                        }"
                    )
                }
            }
        }

        return builder.build()
    }

    private fun getFallbackGoogleAdConfigForType(adsType: AdType): GoogleAdFallbackConfig {
        // A when expression with no else must cover every AdType, so a new type fails to compile
        // until it is mapped here.
        return when (adsType) {
            AdType.INTERSTITIAL -> GoogleAdFallbackConfig.INTERSTITIAL
            AdType.QUIZ_QUESTION_BANNER -> GoogleAdFallbackConfig.QUIZ_QUESTION_BANNER
            AdType.QUIZ -> GoogleAdFallbackConfig.QUIZ
            AdType.COURSE_BANNER -> GoogleAdFallbackConfig.COURSE_BANNER
            AdType.AUTO_PROMO_NOMAD_PLUS -> GoogleAdFallbackConfig.AUTO_PROMO_NOMAD_PLUS
            AdType.AUTO_PROMO_SALON_VIRTUEL -> GoogleAdFallbackConfig.AUTO_PROMO_SALON_VIRTUEL
            AdType.CHAPTER_BANNER -> GoogleAdFallbackConfig.CHAPTER_BANNER
            AdType.AUTO_PROMO_LOCKED_CONTENT_PREVIEW -> GoogleAdFallbackConfig.AUTO_PROMO_NOMAD_PLUS
        }
    }

    /**
     * Converts a LoadAdError code to a name; any code not listed, such as the -1 from doLoadAd's
     * catch, becomes UNKNOWN_ERROR_CODE.
     */
    internal fun toReadableErrorCode(errorCode: Int): String {
        return when (errorCode) {
            0 -> "ERROR_CODE_INTERNAL_ERROR"
            1 -> "ERROR_CODE_INVALID_REQUEST"
            2 -> "ERROR_CODE_NETWORK_ERROR"
            3 -> "ERROR_CODE_NO_FILL"
            8 -> "ERROR_CODE_APP_ID_MISSING"
            9 -> "ERROR_CODE_MEDIATION_NO_FILL"
            10 -> "ERROR_CODE_REQUEST_ID_MISMATCH"
            11 -> "ERROR_CODE_INVALID_AD_STRING"
            else -> "UNKNOWN_ERROR_CODE"
        }
    }

    /**
     * Returns "" for a null bundle and "{}" for an empty one, so a missing targeting bundle can be
     * told apart from one with no keys.
     */
    internal fun customTargetingBundleToJson(bundle: Bundle?): String {
        if (bundle == null) {
            return ""
        }
        if (bundle.isEmpty) {
            return "{}"
        }
        return JSONObject().apply {
            bundle.keySet().forEach { key ->
                try {
                    // JSONObject.wrap turns collections into JSON arrays and returns null for a
                    // value it cannot wrap, which put then leaves out; a key whose put throws is
                    // logged and skipped while the rest are still written.
                    put(key, JSONObject.wrap(bundle[key]))
                } catch (e: Exception) {
                    Timber.e("Could not convert Bundle to JSON ${e.message}")
                }
            }
        }.toString()
    }

    /**
     * Every trace in this class goes through here; the caller still builds the message string even
     * when DEBUG is false and nothing is printed.
     */
    private fun log(message: String) {
        if (DEBUG) {
            Timber.i(message)
        }
    }

}
