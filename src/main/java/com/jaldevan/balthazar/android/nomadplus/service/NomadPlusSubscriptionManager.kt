/*
 * Tracks whether the logged member holds an active subscription product, judged from the
 * "productsDetails" entries in the cached profile, and passes app and user events on to the
 * purchase SDK wrapper. getInstance creates one instance for the whole process. initConfiguration
 * should run first: it loads the debug override from "DEBUG_PREFS" and, in release builds with
 * purchase configured, initialises the SDK once. After a purchase or a silent check, the profile
 * is refreshed through NetworkManager and stored in UserSessionManager. isProductValid then
 * re-evaluates it, and EventBus events are posted when the status changes. Flags such as
 * onReturnFromPurchasePage and the expired-date refresh guard are shared between these
 * asynchronous callbacks.
 */
package com.jaldevan.balthazar.android.nomadplus.service

import android.content.Context
import android.content.SharedPreferences
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import com.jaldevan.balthazar.android.analytics.service.AnalyticsUtils
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.core.events.ProfileRefreshedEvent
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.core.network.NetworkCallback
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter
import com.jaldevan.balthazar.android.forms.model.values.BooleanThreeState
import com.jaldevan.balthazar.android.nomadplus.events.NomadPlusAfterPurchaseEvent
import com.jaldevan.balthazar.android.nomadplus.events.NomadPlusMenuAvailabilityChanged
import com.jaldevan.balthazar.android.nomadplus.events.NomadPlusSubcriptionStatusChangedEvent
import com.jaldevan.balthazar.android.user.model.RemoteFeatureFlag
import com.jaldevan.balthazar.android.user.model.User
import com.jaldevan.balthazar.android.user.model.UserProfile
import com.jaldevan.balthazar.android.user.service.UserProfileUtils
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import java.util.Date
import org.greenrobot.eventbus.EventBus
import timber.log.Timber

/**
 * The constructor is private, so instances come only from getInstance. The build type string is
 * compared with "release" to gate SDK init and paywalls. getFentenoKey is evaluated only when the
 * SDK is initialised. isDebugModeAllowed is re-evaluated on every check, so its answer may change
 * at runtime.
 */
class NomadPlusSubscriptionManager private constructor(ctx: Context,
                                                       // Managers
                                                       private val userSessionManager: UserSessionManager,
                                                       private val networkManager: NetworkManager,
                                                       private val analyticsManager: IAnalyticsManager,
                                                       private val purchaseSDKWrapper: IPurchaseSDKWrapper,
                                                       private val appBuildConfigBuildType: String,
                                                       private val isNomadPlusEnabledInLocalAppConfig: Boolean,
                                                       private val isPurchaseConfiguredForApp : Boolean,
                                                       private val isSingleProductConfiguredForApp: Boolean,
                                                       private val getFentenoKey: () -> String,
                                                       private val isDebugModeAllowed: () -> Boolean):
    INomadPlusManager {

    companion object {
        /**
         * Key in the "DEBUG_PREFS" file. Its presence alone makes isSubscriptionForcedForTesting
         * true, while its stored boolean is read by initConfiguration and isProductValid.
         */
        const val PREF_DEBUG_FORCE_SUBSCRIPTION = "DEBUG_FORCE_SUBSCRIPTION"
        val DEBUG_FORCE_SUBCRIPTION_DEFAULT_VALUE = BooleanThreeState.FALSE

        const val PRODUCT_DETAILS_PRODUCT_ID = "product"
        /**
         * Each product map's value under this key is compared with the requested vendor id in
         * isProductValid.
         */
        const val PRODUCT_DETAILS_PRODUCT_VENDOR_ID = "vendorId"
        /**
         * The value under this key may be a Boolean or the string "UNKNOWN"; isProductValid counts
         * each of the three states separately.
         */
        const val PRODUCT_DETAILS_EXPIRE = "expired"
        /**
         * Expected to hold an ISO 8601 string, which is only consulted when "expired" is false.
         */
        const val PRODUCT_DETAILS_EXPIRES_AT = "expiresAt"

        /**
         * Compared with the "plans" value id in sendPurchaseAnalytics to choose the analytics
         * label.
         */
        const val NOMAD_PLUS_PLAN_MONTHLY = "5e5fd3ca8ffba0f818cd8ecf"
        const val NOMAD_PLUS_PLAN_YEARLY = "5e62635e7ce20acce5ab59df"

        /**
         * Default vendor id, used by isUserSubscribed, the silent premium check and as the voucher
         * fallback.
         */
        const val NOMAD_PLUS_PRODUCT_VENDOR_ID = "NOMADPLUS"

        /**
         * Holds the one instance. Once it is set, the arguments of later getInstance calls are
         * ignored.
         */
        private var sInstance: NomadPlusSubscriptionManager? = null

        @Suppress("DEPRECATION")
        fun getInstance(context: Context,
                        userSessionManager: UserSessionManager,
                        networkManager: NetworkManager,
                        analyticsManager: IAnalyticsManager,
                        purchaseSDKWrapper: IPurchaseSDKWrapper,
                        appBuildConfigBuildType: String,
                        isNomadPlusEnabledInLocalAppConfig: Boolean,
                        isPurchaseConfiguredForApp: Boolean,
                        isSingleProductConfiguredForApp: Boolean,
                        getFentenoKey: () -> String,
                        isDebugModeAllowed: () -> Boolean): INomadPlusManager {
            // Only the first call's dependencies are used; every later call returns that same
            // instance.
            if (sInstance == null) {
                // The application context is stored so the singleton does not keep an Activity
                // alive.
                sInstance = NomadPlusSubscriptionManager(context.applicationContext,
                                                         userSessionManager,
                                                         networkManager,
                                                         analyticsManager,
                                                         purchaseSDKWrapper,
                                                         appBuildConfigBuildType,
                                                         isNomadPlusEnabledInLocalAppConfig,
                                                         isPurchaseConfiguredForApp,
                                                         isSingleProductConfiguredForApp, getFentenoKey, isDebugModeAllowed)
            }
            return sInstance!!
        }
    }

    /**
     * Prevents overlapping profile refreshes started from isProductValid. Both network callbacks
     * reset it.
     */
    private var isRefreshingProfileAfterDateExpired = false
    /**
     * Set by onReturnFromPurchasePage and cleared on every path of onPurchaseReady after the
     * vendor null check. While set, it forces the success notification even if the member was
     * already premium, and it enables error reporting.
     */
    private var onReturnFromPurchasePage = false
    /**
     * Counts successful expired-date refreshes. Because a refresh needs the count below 1, at most
     * one successful refresh happens per instance; failed refreshes do not increment it, so they
     * can be retried.
     */
    private var profilingRefreshedWithSuccessAfterDateExpiredCount = 0
    /**
     * Debug override. TRUE counts only while isDebugModeAllowed returns true.
     */
    var forceSubscription: BooleanThreeState = DEBUG_FORCE_SUBCRIPTION_DEFAULT_VALUE
    /**
     * Set before initSDK is called, so a repeated initConfiguration returns early. It also gates
     * forwarding of login, logout and user updates.
     */
    private var sdkInitialized = false
    /**
     * Created lazily by getSharedPreferencesInternal.
     */
    private var sharedPreferences: SharedPreferences? = null
    /**
     * Starts true and is only cleared by the SDK's billing-unavailable callback; nothing here sets
     * it back to true.
     */
    private var billingAvailable: Boolean = true
    /**
     * Exposed as a plain field to Java callers.
     */
    @JvmField
    val context: Context = ctx.applicationContext

    @Suppress("DEPRECATION")
    override fun isNomadPlusConfigured() : Boolean {
        return isNomadPlusEnabledInLocalAppConfig
    }

    override fun isPurchaseConfiguredForApp(): Boolean {
        return isPurchaseConfiguredForApp
    }

    override fun isSingleProductConfigured() : Boolean {
        return isSingleProductConfiguredForApp
    }

    /**
     * Purchasability is currently the same as the local configuration flag.
     */
    override fun isNomadPlusPurchasable(): Boolean {
        return isNomadPlusConfigured()
    }

    /**
     * Depends only on the remote LIBRARY feature flag of the session.
     */
    override fun isProductPurchasableForMemberAccessType(): Boolean {
        return userSessionManager.getFeatureFlagEnabled(RemoteFeatureFlag.LIBRARY)
    }

    override fun isBillingAvailableForDevice(): Boolean {
        return billingAvailable
    }

    override fun initConfiguration() {
        /*
         * If user is in testing fake subscription mode, load its flag from SharedPrefrences
         */
        if (isDebugModeAllowed()) {
            // When the debug key exists, its boolean is copied into forceSubscription. When the
            // key is absent, the current value is kept.
            getSharedPreferencesInternal(context)?.let { sharedPref ->
                if (sharedPref.contains(PREF_DEBUG_FORCE_SUBSCRIPTION)) {
                    // This second lookup returns the same cached preferences; a null result falls
                    // back to FALSE.
                    forceSubscription = getSharedPreferencesInternal(context)?.getBoolean(PREF_DEBUG_FORCE_SUBSCRIPTION, false)?.let {
                        if (it){
                            BooleanThreeState.TRUE
                        } else {
                            BooleanThreeState.FALSE
                        }
                    }  ?: BooleanThreeState.FALSE
                }
            }
        }

        // The SDK is initialised only when the build type is "release" and purchase is configured.
        // The debug restore above has already run in every case.
        if (appBuildConfigBuildType == "release" && isPurchaseConfiguredForApp()) {
            try {
                // Repeated calls, for example from handlePurchaseDeeplink, end here once the SDK
                // has been set up.
                if (sdkInitialized) {
                    Timber.d("Purchase SDK Already initialized")
                    return
                }

                Timber.d("Init Purchase SDK with memberId = " + userSessionManager.getLoggedMemberId())

                sdkInitialized = true
                // The wrapper calls the trailing lambda when billing is not available on the
                // device.
                purchaseSDKWrapper.initSDK(context,
                                           getFentenoKey(),
                                           userSessionManager.loggedUser,
                                           isDebugModeAllowed()) {
                    //Billing is not available on this device
                    billingAvailable = false
                    // The event is posted sticky so that subscribers registered later still
                    // receive the menu availability change.
                    EventBus.getDefault().postSticky(NomadPlusMenuAvailabilityChanged())
                    Timber.e("Billing APIs not available for this device")
                }

            } catch (e: Exception) {
                // Exceptions are logged and swallowed; billingAvailable stays unchanged.
                Timber.e("Oops, could not init Purchasel SDK ")
            }
        } else {
            Timber.d("Ignore Purchase SDK init() for this profile")
        }
    }

    /**
     * True in any of three cases: the debug force is TRUE while debug is allowed; the feature is
     * not configured, so every member counts as subscribed; or the NOMADPLUS vendor product is
     * TRUE. An UNKNOWN product state counts as not subscribed.
     */
    override fun isUserSubscribed(): Boolean {
        return  forceSubscription == BooleanThreeState.TRUE && isDebugModeAllowed() ||
                !isNomadPlusConfigured() ||
                 BooleanThreeState.TRUE== isProductValid(false, NOMAD_PLUS_PRODUCT_VENDOR_ID, true)
    }

    /**
     * The debug force wins for any vendor id, including null.
     */
    override fun isUserSubscribedToProduct(productVendorId : String?) : Boolean {
        if (forceSubscription == BooleanThreeState.TRUE && isDebugModeAllowed()) {
            return true
        }

        if(productVendorId == null){
            if (forceSubscription == BooleanThreeState.TRUE && isDebugModeAllowed()) {
                return true
            }
        }

        // With a null vendor id and the feature configured, the result is false. For example, a
        // request for vendor "X" while only a NOMADPLUS entry is active and no single product is
        // configured returns false.
        return  !isNomadPlusConfigured() ||
                productVendorId != null && BooleanThreeState.TRUE == isProductValid(
            false,
            productVendorId,
            true
        )

    }

    /**
     * Has effect only in debug mode. The value is persisted, so initConfiguration restores it and
     * isProductValid sees the key.
     */
    override fun testForceSubscription(subscribed: Boolean) {
        if (isDebugModeAllowed()) {
            forceSubscription = if (subscribed) BooleanThreeState.TRUE else BooleanThreeState.FALSE
            if (isSingleProductConfigured()) {
                // The sticky status event is posted only for the single-product configuration,
                // under the NOMADPLUS vendor.
                EventBus.getDefault().postSticky(NomadPlusSubcriptionStatusChangedEvent(forceSubscription, NOMAD_PLUS_PRODUCT_VENDOR_ID))
            }
            // apply() writes asynchronously; the in-memory cached preferences reflect the change
            // at once.
            getSharedPreferencesInternal(context)?.edit()?.putBoolean(PREF_DEBUG_FORCE_SUBSCRIPTION, subscribed)?.apply()
        }
    }

    /**
     * Has no debug check. The key is removed with a synchronous commit, which also lifts the
     * forced-FALSE branch in isProductValid.
     */
    override fun resetForceSubcription() {
        forceSubscription = DEBUG_FORCE_SUBCRIPTION_DEFAULT_VALUE
        getSharedPreferencesInternal(context)?.edit()?.remove(PREF_DEBUG_FORCE_SUBSCRIPTION)?.commit()
    }

    /**
     * Reports whether the key exists, whatever its stored value.
     */
    override fun isSubscriptionForcedForTesting() : Boolean {
        return getSharedPreferencesInternal(context)?.contains(PREF_DEBUG_FORCE_SUBSCRIPTION) == true
    }

    /*
     * Marks that the user is coming back from the purchase page
     */
    override fun onReturnFromPurchasePage() {
        // Consumed by the next onPurchaseReady.
        onReturnFromPurchasePage = true
    }

    /*
     * SDK has finished to do the purchase process
     */
    override fun onPurchaseReady(productVendorId: String?, checkProfileAfterPurchase: Boolean) {

        // A null vendor id returns without clearing onReturnFromPurchasePage.
        if (productVendorId == null) {
            Timber.e("Null product vendor id ??")
            return
        }

        Timber.i("onPurchaseReady : vendorId received from SDK $productVendorId")

        /*
         * Refresh member profile to get latest Member Nomad+ status
         * */
        @Suppress("DEPRECATION")
        val isMemberPremiumBefore = isProductValid(false, productVendorId, false)
        // The status is captured before the refresh. forceCheckForProductId is false, so any
        // matching-shape active product in the list yields TRUE, not only the given vendor's.
        Timber.i("onPurchaseReady, refreshing /profile,  member isPremium before = $isMemberPremiumBefore")

        // When no profile check is requested, success is reported immediately and the network call
        // is skipped.
        if(!checkProfileAfterPurchase){
            /*
             * Notify for NOMAD+ purchase success without checking /profile
             */
            Timber.i("Force Notify for member premium status changed to true without verifying in /profile")
            EventBus.getDefault().post(NomadPlusSubcriptionStatusChangedEvent(BooleanThreeState.TRUE, productVendorId))

            /*
             * Anyway send requested analytics
             */
            sendPurchaseAnalytics()
            onReturnFromPurchasePage = false
            return
        }

        // Asynchronous. The cached profile is replaced before validity is evaluated again.
        networkManager.getUserProfile(object : NetworkCallback<UserProfile?> {
            override fun onSuccess(response: UserProfile?) {
                response?.let {
                    userSessionManager.updatedUserProfile(it)
                }

                /**
                 * Member should be PREMIUM now in the BACKEND
                 */
                @Suppress("DEPRECATION")
                val isMemberPremium = isProductValid(false, productVendorId, false)

                // An event is posted when the product is now TRUE and either it was not TRUE
                // before or the user came back from the purchase page. For example, a member
                // already TRUE who did not come from the page gets no event and no analytics.
                if (isMemberPremium == BooleanThreeState.TRUE &&
                    (isMemberPremiumBefore != BooleanThreeState.TRUE ||
                            onReturnFromPurchasePage)) {

                    /*
                     * Notify for member premium status changed to true
                     */
                    Timber.i("Notify for member premium status changed to true")
                    EventBus.getDefault().post(
                        NomadPlusSubcriptionStatusChangedEvent(
                            BooleanThreeState.TRUE,
                            productVendorId
                        )
                    )

                    /*
                     * Send requested analytics
                     */
                    sendPurchaseAnalytics()

                } else if (isMemberPremium != BooleanThreeState.TRUE && onReturnFromPurchasePage) {

                    /*
                     * Purchase was done but premium is not TRUE for now !!???
                     */
                    Timber.e("Member is not premium on backend after the purchase ??")
                    EventBus.getDefault().post(
                        NomadPlusAfterPurchaseEvent(
                            Error(
                                "ERROR_PROFILE_NOT_MATCHING",
                                ""
                            ),
                            productVendorId
                        )
                    )
                }
                // Cleared on each success path so the next purchase starts fresh.
                onReturnFromPurchasePage = false
            }

            override fun onError(error: Error) {
                Timber.e("Impossible to refresh /profile after purchase")

                // A network failure is surfaced to the UI only when the user came from the
                // purchase page.
                if (onReturnFromPurchasePage) {
                    EventBus.getDefault().post(NomadPlusAfterPurchaseEvent(error, productVendorId))
                }
                onReturnFromPurchasePage = false
            }

        })
    }

    /**
     * Reads the "plans" value id of the logged user. The monthly id sends "mensuel" and the yearly
     * id sends "annuel"; any other id or null sends nothing. Failures are logged only.
     */
    private fun sendPurchaseAnalytics() {
        try {
            UserProfileUtils.getValueIdForField(userSessionManager.loggedUser,
                "plans")?.let {
                when (it) {
                    NOMAD_PLUS_PLAN_MONTHLY -> {
                        AnalyticsUtils.trackNomadPlusSubscriptionConfirmed(analyticsManager, "mensuel"
                        )
                    }
                    NOMAD_PLUS_PLAN_YEARLY -> {
                        AnalyticsUtils.trackNomadPlusSubscriptionConfirmed(analyticsManager, "annuel"
                        )
                    }
                }
            }
        } catch (e: Exception) {
            Timber.e("Impossible to send analytics after purchase")
        }
    }

    /*
     * Refreshes /profile and posts ProfileRefreshedEvent.
     * With a single product configured, also sends NomadPlusSubcriptionStatusChangedEvent if the premium status changed
     */
    override fun silentCheckMemberPremium() {
        if(isNomadPlusConfigured()){

            // UNKNOWN is the baseline when a single product is not configured;
            // notifyIfStatusChanged is then never called.
            var isMemberPremiumBefore = BooleanThreeState.UNKNOWN
            if(isSingleProductConfigured()){
                @Suppress("DEPRECATION")
                isMemberPremiumBefore = isProductValid(false, NOMAD_PLUS_PRODUCT_VENDOR_ID, true)
            }
            networkManager.getUserProfile(object : NetworkCallback<UserProfile?> {
                override fun onSuccess(response: UserProfile?) {
                    response?.let {
                        userSessionManager.updatedUserProfile(it)
                    }
                    // The comparison runs after the new profile has been stored, so it reflects
                    // the refreshed data.
                    if(isSingleProductConfigured()){
                        notifyIfStatusChanged(isMemberPremiumBefore, NOMAD_PLUS_PRODUCT_VENDOR_ID)
                    }
                    // Posted sticky with a null error on success, so late subscribers learn that
                    // the refresh finished.
                    EventBus.getDefault().postSticky(ProfileRefreshedEvent(null))
                }

                // The error event is posted first. The status is then compared against the cached
                // profile, which this failure left unchanged.
                override fun onError(error: Error) {
                    EventBus.getDefault().postSticky(ProfileRefreshedEvent(error))
                    if(isSingleProductConfigured()){
                        notifyIfStatusChanged(isMemberPremiumBefore, NOMAD_PLUS_PRODUCT_VENDOR_ID)
                    }
                }
            })
        } else {
            // When the feature is not configured, the profile is only refreshed and the refresh
            // result posted, with no status comparison.
            networkManager.getUserProfile(object : NetworkCallback<UserProfile?> {
                override fun onSuccess(response: UserProfile?) {
                    response?.let {
                        userSessionManager.updatedUserProfile(it)
                    }
                    EventBus.getDefault().postSticky(ProfileRefreshedEvent(null))
                }

                override fun onError(error: Error) {
                    EventBus.getDefault().postSticky(ProfileRefreshedEvent(error))
                }
            })
        }

    }

    /**
     * Always re-evaluates the NOMADPLUS vendor. The productVendorId argument only labels the
     * event. For example, a previous TRUE and a current UNKNOWN posts an event carrying UNKNOWN.
     */
    private fun notifyIfStatusChanged(isMemberPremiumBefore: BooleanThreeState, productVendorId: String) {
        /**
         * Member should be updated now in the BACKEND
         */
        @Suppress("DEPRECATION")
        val updatedPremiumStatus = isProductValid(false, NOMAD_PLUS_PRODUCT_VENDOR_ID, true)

        if (isMemberPremiumBefore != updatedPremiumStatus) {

            /*
                 * Notify for member premium status change
                 */
            Timber.d("Member premium status changed from = $isMemberPremiumBefore to  $updatedPremiumStatus")
            EventBus.getDefault().post(
                NomadPlusSubcriptionStatusChangedEvent(
                    updatedPremiumStatus,
                    productVendorId
                )
            )
        }
    }

    /*
     * Test if member has a valid product in his profile
     * @param withEventEnabled if true, a status event is posted when the product is expired
     * @param nomadPlusProductVendorId the vendorId to check
     * @param forceCheckForProductId if true, only products with the given vendorId are checked, unless a single product is configured
     */
    @Suppress("DEPRECATION")
    private fun isProductValid(withEventEnabled: Boolean, nomadPlusProductVendorId: String, forceCheckForProductId : Boolean): BooleanThreeState {
        // A stored debug value of false returns FALSE immediately. A stored true does not force
        // TRUE here and falls through to the real check.
        if(isDebugModeAllowed()
            && getSharedPreferencesInternal(context)?.contains(PREF_DEBUG_FORCE_SUBSCRIPTION) == true) {
            //Debug mode : subscription forced to false
            if(getSharedPreferencesInternal(context)?.getBoolean(PREF_DEBUG_FORCE_SUBSCRIPTION, false) == false ){
                return BooleanThreeState.FALSE
            }
        }
        // Tallies of matching entries; their priority is decided after the loop.
        var activeProductsCount = 0
        var unknownProductsCount = 0
        var expiredProductsCount = 0

        // Each element is one product map from the profile's "productsDetails" list; a null list
        // leaves all counts at zero.
        UserProfileUtils.getTreeMapInfoList(userSessionManager, "productsDetails")?.let { productsDetails ->
            for ((index, details) in productsDetails.withIndex()) {
                try {
                    details.let { productDetails ->
                        val currentProductVendorId = productDetails[PRODUCT_DETAILS_PRODUCT_VENDOR_ID]
                        Timber.w("isProductValid : vendorId from /profile = $currentProductVendorId" )

                        val expired = productDetails[PRODUCT_DETAILS_EXPIRE]

                        // An entry is considered when its vendor id matches, when vendor checking
                        // is off, or when a single product is configured.
                        if(nomadPlusProductVendorId == currentProductVendorId || !forceCheckForProductId || isSingleProductConfigured() ) {

                            if (expired is Boolean && expired) {
                                //already expired
                                expiredProductsCount++
                            } else if (expired is Boolean && !expired) {
                                /*
                                 * Not expired: check the expiration date
                                 */
                                val expiredDateObject = productDetails[PRODUCT_DETAILS_EXPIRES_AT]
                                // An entry with expired set to false and no expiresAt returns TRUE
                                // at once, skipping the remaining entries.
                                if (expiredDateObject == null) {
                                    Timber.w("expired is null => allow")
                                    return BooleanThreeState.TRUE
                                } else {

                                    // A non-string expiresAt is neither counted nor returned, so
                                    // that entry is ignored.
                                    if(expiredDateObject is String){

                                        Timber.w("/profile : expired is false and expiresAt = $expiredDateObject" )

                                        // An unparseable date becomes the epoch, which is always
                                        // in the past and so takes the refresh path below.
                                        val expirationDate = ISO8601DateFormatter.parseISOString(expiredDateObject) ?: Date(0)

                                        //expired by date ?
                                        if (System.currentTimeMillis() > expirationDate.time) {
                                            // Profiling indicates not expired, but now date is expired, so we should refresh profile one more
                                            refreshProfileAfterDateExpired(productsDetails as List<Map<String, Any>>, index, expiredDateObject, nomadPlusProductVendorId)
                                            // For example, expired false with expiresAt one hour
                                            // ago starts a background profile refresh, but still
                                            // returns TRUE for this call.
                                            return BooleanThreeState.TRUE
                                        }
                                        // A future expiry date counts as active, and the loop
                                        // continues to the next entry.
                                        activeProductsCount++
                                    }
                                }
                            } else if (expired is String && expired == "UNKNOWN") {
                                //Renewal status pending server side => waiting for the rnenewal or the cancelation of current owned product
                                unknownProductsCount++
                            }
                        }
                    }
                } catch (ex: Exception) {
                    // A malformed entry is skipped and the remaining entries are still examined.
                    Timber.d("Impossible to parse Nomad+ productDetails")
                }
            }
        }

        when {
            // Priority is active, then unknown, then expired. For example, one expired entry and
            // one UNKNOWN entry give UNKNOWN.
            activeProductsCount > 0 -> {
                return BooleanThreeState.TRUE
            }
            unknownProductsCount > 0 -> {
                Timber.w("Product expired by date but /profile was not refresh yet to see if it has been renewed")
                return BooleanThreeState.UNKNOWN
            }
            expiredProductsCount > 0 -> {
                // Every call in this class passes false for withEventEnabled, so this event is not
                // posted from here.
                if(withEventEnabled){
                    EventBus.getDefault().post(NomadPlusSubcriptionStatusChangedEvent(BooleanThreeState.FALSE, nomadPlusProductVendorId))
                }
                return BooleanThreeState.FALSE
            }
            else -> {
                return BooleanThreeState.FALSE
            }
        }
    }

    private fun refreshProfileAfterDateExpired(productsDetails: List<Map<String, Any>>, productIndex: Int, expireAt: String?, productVendorId: String) {
        // Only one expired-date refresh may be in flight at a time.
        if (isRefreshingProfileAfterDateExpired) { return }

        // Allowed only until the first successful refresh of this instance.
        if(profilingRefreshedWithSuccessAfterDateExpiredCount < 1) {
            Timber.w("Product is now expired by date, but expired is still set to false. Should refresh /profile...")
            isRefreshingProfileAfterDateExpired = true

            networkManager.getUserProfile(object : NetworkCallback<UserProfile?> {
                override fun onSuccess(response: UserProfile?) {
                    response?.let {
                        userSessionManager.updatedUserProfile(it)
                    }
                    profilingRefreshedWithSuccessAfterDateExpiredCount++
                    notifyIfStatusChanged(BooleanThreeState.TRUE, productVendorId)
                    isRefreshingProfileAfterDateExpired = false
                }

                override fun onError(error: Error) {
                    // The guard is reset, and the count stays at zero, so a later validity check
                    // may try the refresh again.
                    isRefreshingProfileAfterDateExpired = false
                    Timber.e("Could not refresh profile with expired set to false and expiredDate. Setting it to true locally.")
                    // Copies the list and the entry's map, then marks the entry "UNKNOWN" in the
                    // stored profile. The next isProductValid then yields UNKNOWN instead of TRUE,
                    // unless another entry is active.
                    val updatedProductsDetails = productsDetails.toMutableList()
                    updatedProductsDetails[productIndex] = productsDetails[productIndex].toMutableMap().apply { put(PRODUCT_DETAILS_EXPIRE, "UNKNOWN") }
                    userSessionManager.updateUserProfileProductDetails(updatedProductsDetails)
                }
            })
        }
    }

    override fun activateVoucher(voucherCode: String, productVendorId: String?, onCodeValidSuccessHandler: (String) -> Unit, onErrorHandler: (Error?)->Unit) {
        networkManager.activateVoucher(voucherCode, object : NetworkCallback<Void?> {
            override fun onSuccess(response: Void?) {
                Timber.i("Voucher code is valid. Must refresh /profile")
                // Success does not refresh the profile here; the caller receives the vendor id,
                // which defaults to NOMADPLUS.
                onCodeValidSuccessHandler(productVendorId ?: NOMAD_PLUS_PRODUCT_VENDOR_ID)
            }

            override fun onError(error: Error) {
                onErrorHandler(error)
                Timber.e("Voucher code is invalid.")
            }
        })
    }

    override fun onUserLoggedIn(force: Boolean) {
        // Before SDK init nothing is forwarded; initSDK receives the logged user directly instead.
        if (sdkInitialized) {
            purchaseSDKWrapper.setUser(userSessionManager.loggedUser)
        }
    }

    override fun onUserLogout() {
        if(sdkInitialized){
            purchaseSDKWrapper.setUser(null)
        }
    }

    override fun onUserUpdated(user: User?) {
        if(sdkInitialized) {
            purchaseSDKWrapper.onUserUpdated(user)
        }
    }

    override fun addLiveObserverForPurchase(lifecycleOwner: LifecycleOwner,
                                            onPurchased: (String?) -> Unit) {
        // Forwarded whether or not the SDK has been initialised.
        purchaseSDKWrapper.addLiveObserverForPurchase(lifecycleOwner, onPurchased)
    }

    override fun restorePurchases(onRestoreWithSuccess: (String?) -> Unit,
                                  onRestoreFailed: (String?) -> Unit) {
        purchaseSDKWrapper.restorePurchases(onRestoreWithSuccess, onRestoreFailed)
    }

    @Deprecated("Use displayPurchasePaywallForProductAndPresentation() instead")
    override fun getPurchasePageFragmentForProductAndPresentation(context: Context?,
                                                                  productId: String,
                                                                  presentationId: String,
                                                                  onClosed: () -> Unit,
                                                                  onPurchasedOrRestored: (String?) -> Unit,
                                                                  source: String?,
                                                                  onAnotherPaywallLoaded: (View) -> Unit): View? {
        // Outside release builds, no view is created and the SDK is not touched.
        return if (appBuildConfigBuildType == "release") {
            purchaseSDKWrapper.getPurchasePaywallViewForProductAndPresentation(context, productId, presentationId, onClosed, onPurchasedOrRestored, source, onAnotherPaywallLoaded)
        } else {
            null
        }
    }

    override fun displayNomadPlusStorePage() {
    }

    override fun displayPurchasePaywallForProductAndPresentation(context: Context?,
                                                                 productId: String,
                                                                 presentationId: String,
                                                                 onPaywallClosed: () -> Unit,
                                                                 onPurchasedOrRestored: (String?) -> Unit,
                                                                 source: String?,
                                                                 onPaywallLoaded: (Boolean) -> Unit) {
        // Outside release builds nothing happens, and none of the callbacks are invoked.
        when (appBuildConfigBuildType) {
            "release" -> purchaseSDKWrapper.displayFentenoPaywallForProductAndPresentation(context, productId, presentationId, onPaywallClosed, onPurchasedOrRestored, source, onPaywallLoaded)
        }
    }

    @Deprecated("Use displayPurchasePaywallForPlacement() instead")
    override fun getPurchasePageFragmentForPlacement(
        context: Context?, placementId: String?, contentId: String?, onClosed: () -> Unit, onPurchasedOrRestored: (String?) -> Unit,
        source: String?, onAnotherPaywallLoaded: (View) -> Unit
    ): View? {
        // Outside release builds this returns null without calling the wrapper.
        return if (appBuildConfigBuildType == "release") {
            purchaseSDKWrapper.getPurchasePaywallViewForPlacement(
                context,
                placementId,
                contentId,
                onClosed,
                onPurchasedOrRestored,
                source,
                onAnotherPaywallLoaded
            )
        } else {
            null
        }
    }

    override fun displayPurchasePaywallForPlacement(
        context: Context?, placementId: String?, contentId: String?, onPaywallClosed: () -> Unit, onPurchasedOrRestored: (String?) -> Unit,
        source: String?, onPaywallLoaded: (Boolean) -> Unit
    ) {
        // Outside release builds the call is ignored and no callback fires.
        when (appBuildConfigBuildType) {
            "release" -> purchaseSDKWrapper.displayFentenoPaywallForPlacement(
                context,
                placementId,
                contentId,
                onPaywallClosed,
                onPurchasedOrRestored,
                source,
                onPaywallLoaded
            )
        }
    }

    override fun getPurchaseSubscriptionsPageFragment(): Fragment? {
        val purchaseSubscriptionsPage = purchaseSDKWrapper.getPurchaseSubscriptionsPage()
        // A page object that is not a Fragment yields null.
        return when(purchaseSubscriptionsPage){
            is Fragment -> purchaseSubscriptionsPage
            else -> null
        }
    }

    override fun handlePurchaseDeeplink(deeplink: String?) {
        // A null deeplink is ignored. The order is onReadyToPurchase, then initConfiguration (a
        // no-op once initialised or outside release builds), then handleDeeplink. Any exception is
        // logged.
        if(deeplink != null){
            try {
                purchaseSDKWrapper.onReadyToPurchase()
                initConfiguration()
                purchaseSDKWrapper.handleDeeplink(deeplink)
            } catch (e: Exception){
                Timber.e("Error handle Purchase deeplink")
            }
        }
    }

    private fun getSharedPreferencesInternal(context: Context): SharedPreferences? {
        // The preferences are cached on first use from the private "DEBUG_PREFS" file. The context
        // argument matters only on that first call.
        if (sharedPreferences == null) {
            sharedPreferences =
                context.getSharedPreferences("DEBUG_PREFS", Context.MODE_PRIVATE)
        }
        return sharedPreferences
    }

}
