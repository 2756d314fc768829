/*
 * Decides whether the logged-in member has access to Nomad+ and keeps that answer current. Premium
 * status is computed on demand from the "productsDetails" entries of the cached user profile, as
 * TRUE, FALSE or UNKNOWN, and a debug flag stored in a private SharedPreferences file can override
 * it. Purchase completion, silent checks and expiry-by-date each refresh the profile through
 * NetworkManager and store it in UserSessionManager. Each then recomputes the status, compares it
 * with the value captured before the request, and posts EventBus events when it differs. The
 * purchase SDK wrapper is initialised once per instance, only in release builds whose profile
 * allows Nomad+ and whose app has a purchase key; later initConfiguration calls return early once
 * it is set.
 */
package com.jaldevan.balthazar.android.core.nomadplus

import android.content.Context
import android.content.SharedPreferences

import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner

import com.jaldevan.balthazar.android.BuildConfig
import com.jaldevan.balthazar.android.R
import com.jaldevan.balthazar.android.core.FlavorFactory
import com.jaldevan.balthazar.android.analytics.service.AnalyticsUtils
import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.core.events.ProfileRefreshedEvent
import com.jaldevan.balthazar.android.core.network.NetworkCallback
import com.jaldevan.balthazar.android.core.network.NetworkManager
import com.jaldevan.balthazar.android.core.model.error.Error
import com.jaldevan.balthazar.android.forms.model.values.BooleanThreeState
import com.jaldevan.balthazar.android.user.model.User
import com.jaldevan.balthazar.android.user.model.UserProfile
import com.jaldevan.balthazar.android.user.service.UserSessionManager
import com.jaldevan.balthazar.android.nomadplus.events.NomadPlusAfterPurchaseEvent
import com.jaldevan.balthazar.android.nomadplus.events.NomadPlusMenuAvailabilityChanged
import com.jaldevan.balthazar.android.nomadplus.events.NomadPlusSubcriptionStatusChangedEvent
import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter
import com.jaldevan.balthazar.android.core.utils.TextUtils
import com.jaldevan.balthazar.android.user.service.UserProfileUtils
import com.jaldevan.balthazar.android.ui.debug.DebugActivity
import com.jaldevan.balthazar.android.ui.debug.DebugModeManager

import org.greenrobot.eventbus.EventBus

import timber.log.Timber

import java.util.Date

/**
 * Singleton built only through getInstance, so every caller shares the debug override, the refresh
 * guards and the SDK-initialised flag below.
 */
class NomadPlusSubscriptionManager private constructor(
    private val ctx: Context,
    private val userSessionManager: UserSessionManager,
    private val networkManager: NetworkManager,
    private val analyticsManager: IAnalyticsManager
) : INomadPlusManager {
    /**
     * Gates every debug override; when debug mode is not allowed, the stored force flag is neither
     * loaded nor honoured.
     */
    private val debugModeManager: DebugModeManager = DebugModeManager.getInstance(ctx.applicationContext)

    @JvmField
    val context: Context = ctx.applicationContext
    /**
     * Debug override: TRUE makes isUserSubscribed true while debug mode is allowed and Nomad+ is
     * configured. initConfiguration reloads it from preferences.
     */
    var forceSubscription: BooleanThreeState = DEBUG_FORCE_SUBCRIPTION_DEFAULT_VALUE
    /**
     * Assigned in the init block from FlavorFactory, so the concrete SDK wrapper depends on the
     * build flavor.
     */
    private var purchaseSDKWrapper: IPurchaseSDKWrapper
    /**
     * Both fields throttle refreshProfileAfterDateExpired: only one refresh may be in flight, and
     * after one successful refresh none is started again for the life of this instance.
     */
    private var isRefreshingProfileAfterDateExpired = false
    private var profilingRefreshedWithSuccessAfterDateExpiredCount = 0
    /**
     * Set by onReturnFromPurchasePage and cleared by either onPurchaseReady callback; only while
     * it is true are failures after a purchase reported with NomadPlusAfterPurchaseEvent.
     */
    private var onReturnFromPurchasePage = false
    /**
     * Set just before initSDK is called and not cleared anywhere here; onUserLoggedIn forwards the
     * member id only while it is true.
     */
    private var sdkInitialized = false // protects the purchase SDK against multiple init()


    /**
     * Needs both the app-level resource flag and the profile flag (or a forced TRUE). A false
     * resource hides purchase even for a forced member.
     */
    override fun isNomadPlusPurchasable(): Boolean {
        return isNomadPlusConfigured() && isNomadPlusPurchasableForProfile()
    }

    /**
     * Only a forced TRUE wins. Forced FALSE and UNKNOWN both fall back to the profile's
     * nomadPlusEnabled value.
     */
    private fun isNomadPlusPurchasableForProfile(): Boolean {
        if (forceSubscription == BooleanThreeState.TRUE) return true
        return getNomadPlusEnabledForProfileValue()
    }

    override fun isNomadPlusConfigured(): Boolean {
        // Resource flag fixed at build time, the same for every member.
        return context.resources.getBoolean(R.bool.isNomadPlusEnabled)
    }

    override fun isPurchaseConfiguredForApp(): Boolean {
        // The app counts as purchase-capable exactly when the API key string resource is
        // non-empty.
        return !TextUtils.isEmpty(context.resources.getString(R.string.fenteno_api_key))
    }

    override fun isSingleProductConfigured(): Boolean {
        return context.resources.getBoolean(R.bool.isNomadPlusSingleProductEnabled)
    }

    /**
     * Kotlin runs initialisers in text order, so this block runs after the fields above and before
     * sharedPreferences and billingAvailable further down; it touches neither.
     */
    init {
        purchaseSDKWrapper = FlavorFactory.purchaseSDKWrapper
    }

    /**
     * Restores the debug override first, so the profile check used for SDK init sees it. If the
     * preference key is absent, forceSubscription keeps its current value.
     */
    override fun initConfiguration() {
        if (debugModeManager.isDebugModeAllowed()) {
            val sharedPreferences = getSharedPreferencesInternal(context)
            if (sharedPreferences != null && sharedPreferences.contains(PREF_DEBUG_FORCE_SUBSCRIPTION)) {
                val sharedPreferences2 = getSharedPreferencesInternal(context)
                // The stored Boolean maps to TRUE or FALSE only; loading from preferences never
                // yields UNKNOWN.
                forceSubscription = if (sharedPreferences2 != null
                    && sharedPreferences2.getBoolean(PREF_DEBUG_FORCE_SUBSCRIPTION, false)
                ) BooleanThreeState.TRUE else BooleanThreeState.FALSE
            }
        }

        // init Purchase SDK only for NOmad+ users
        if (isNomadPlusPurchasableForProfile() &&
            BuildConfig.BUILD_TYPE == "release" && isPurchaseConfiguredForApp()
        ) {
            // The profile check means members who gain nomadPlusEnabled later are initialised when
            // silentCheckMemberPremium or handlePurchaseDeeplink calls this method again.
            try {
                if (sdkInitialized) {
                    Timber.d("Purchase SDK Already initialized")
                    // Returning here leaves initConfiguration entirely, so a repeated call does
                    // nothing after the debug override has been restored.
                    return
                }
                val memberId = userSessionManager.getLoggedMemberId()
                Timber.d("Init Purchase SDK with memberId = " + userSessionManager.getLoggedMemberId())
                sdkInitialized = true
                // Arguments in order: app context, purchase key from DebugActivity, member id,
                // full-debug flag, and a callback the SDK runs when billing is unavailable.
                purchaseSDKWrapper.initSDK(context,
                    DebugActivity.getFentenoKey(context),
                    memberId,
                    debugModeManager.isFullDebuggingAllowed(),
                    { // Billing Responses Errors
                        // billingAvailable starts true and this is the only place that changes it,
                        // so once billing is reported unavailable it stays false for this
                        // instance.
                        billingAvailable = false
                        // event to update nomad plus menu in case isBillingAvailableForDevice is false
                        // at launch it is still true, but when getting the response false
                        EventBus.getDefault()
                            .postSticky(NomadPlusMenuAvailabilityChanged())
                        Timber.e("Billing APIs not available for this device")
                    })
            } catch (e: Exception) {
                // Any exception during init is logged and swallowed; sdkInitialized was already
                // set to true at that point.
                Timber.e("Oops, could not init Purchasel SDK ")
            }
        } else {
            Timber.d("Ignore Purchase SDK init() for this profile")
        }
    }

    /**
     * && binds tighter than ||, so this reads (forced TRUE and debug allowed and configured) or
     * product status TRUE. UNKNOWN counts as not subscribed. Example: forced TRUE with debug mode
     * disallowed depends only on the profile.
     */
    public override fun isUserSubscribed(): Boolean {
        return forceSubscription == BooleanThreeState.TRUE && debugModeManager.isDebugModeAllowed()
                && isNomadPlusConfigured() || BooleanThreeState.TRUE == isProductValid(false, NOMAD_PLUS_PRODUCT_VENDOR_ID)
    }

    override fun isUserSubscribedToProduct(productVendorId: String?): Boolean {
        // A null vendor id is never subscribed, even when the debug override is on.
        if (productVendorId == null) return false
        return forceSubscription == BooleanThreeState.TRUE && debugModeManager.isDebugModeAllowed()
                && isNomadPlusConfigured() || BooleanThreeState.TRUE == isProductValid(false, productVendorId)
    }

    /**
     * The value is persisted so initConfiguration and isProductValid pick it up later. A stored
     * false makes isProductValid return FALSE whatever the profile says.
     */
    override fun testForceSubscription(subscribed: Boolean) {
        if (debugModeManager.isDebugModeAllowed()) {
            forceSubscription = if (subscribed) BooleanThreeState.TRUE else BooleanThreeState.FALSE
            // The sticky event lets pages created later still receive the simulated status, but it
            // is posted only in single-product mode.
            if (isSingleProductConfigured()) {
                // simpulate a subscription, send now an event to update all MyMembership page
                EventBus.getDefault()
                    .postSticky(
                        NomadPlusSubcriptionStatusChangedEvent(
                            forceSubscription,
                            NOMAD_PLUS_PRODUCT_VENDOR_ID
                        )
                    )
            }
            val sharedPreferences = getSharedPreferencesInternal(context)
            // apply() writes to disk in the background, but reads through the same
            // SharedPreferences see the new value at once.
            sharedPreferences?.edit()?.putBoolean(PREF_DEBUG_FORCE_SUBSCRIPTION, subscribed)?.apply()
        }
    }

    /**
     * Removing the key (not storing false) matters: isProductValid forces FALSE only while the key
     * exists. This reset is not gated by debug mode.
     */
    override fun resetForceSubcription() {
        forceSubscription = DEBUG_FORCE_SUBCRIPTION_DEFAULT_VALUE
        val sharedPreferences = getSharedPreferencesInternal(context)
        sharedPreferences?.edit()?.remove(PREF_DEBUG_FORCE_SUBSCRIPTION)?.apply()
    }

    override fun onReturnFromPurchasePage() {
        // Consumed by the next onPurchaseReady, which is then allowed to report a non-premium
        // profile as an error.
        onReturnFromPurchasePage = true
    }

    /**
     * Premium status is captured before the refresh and recomputed after it. Only a move to TRUE
     * posts the change event and analytics. Example: UNKNOWN then TRUE posts; TRUE then TRUE posts
     * nothing.
     */
    override fun onPurchaseReady(productVendorId: String) {
        // Save the current nomadPlus status,  before Profile  refresh.
        val isMemberPremiumBefore = isProductValid(false, productVendorId)
        Timber.i("onPurchaseReady(), refreshing /profile,  member isPremium before = $isMemberPremiumBefore")
        // refresh profile to check updates in product details and expiration
        networkManager.getUserProfile(object : NetworkCallback<UserProfile?> {
            public override fun onSuccess(response: UserProfile?) {
                response?.let {
                    // The fresh profile must be stored before isProductValid runs, because that
                    // method reads product details through userSessionManager.
                    userSessionManager.updatedUserProfile(it)
                }
                val memeberStatusAfter: BooleanThreeState = isProductValid(false, productVendorId)
                if (BooleanThreeState.TRUE == memeberStatusAfter && BooleanThreeState.TRUE != isMemberPremiumBefore) {
                    EventBus.getDefault().post(
                        NomadPlusSubcriptionStatusChangedEvent(
                            BooleanThreeState.TRUE,
                            productVendorId
                        )
                    )
                    sendPurchaseAnalytics()
                } else if (memeberStatusAfter != BooleanThreeState.TRUE &&
                    onReturnFromPurchasePage
                ) {
                    Timber.e("Member is not premium on backend after the purchase ??")
                    EventBus.getDefault().post(
                        NomadPlusAfterPurchaseEvent(
                            Error("ERROR_PROFILE_NOT_MATCHING", ""), productVendorId
                        )
                    )
                }
                // Cleared in every outcome so a later, unrelated onPurchaseReady does not report
                // errors.
                onReturnFromPurchasePage = false
            }

            public override fun onError(error: Error) {
                Timber.e("Impossible to refresh /profile after purchase")
                if (onReturnFromPurchasePage) {
                    EventBus.getDefault().post(NomadPlusAfterPurchaseEvent(error, productVendorId))
                }
                onReturnFromPurchasePage = false
            }
        })
    }

    /**
     * Reads the member's "plans" field; the safe cast turns any non-String value into null, and
     * then nothing is sent. Ids other than the two plan constants are ignored, and any exception
     * is logged and swallowed.
     */
    private fun sendPurchaseAnalytics() {
        try {
            val userPlanId = UserProfileUtils.getValueForField(userSessionManager.loggedUser, "plans") as? String
            if (userPlanId != null) {
                if (NOMAD_PLUS_PLAN_MONTHLY == userPlanId) {
                    AnalyticsUtils.trackNomadPlusSubscriptionConfirmed(analyticsManager, "mensuel")
                } else if (NOMAD_PLUS_PLAN_YEARLY == userPlanId) {
                    AnalyticsUtils.trackNomadPlusSubscriptionConfirmed(analyticsManager, "annuel")
                }
            }
        } catch (e: Exception) {
            Timber.e("Impossible to send analytics after purchase")
        }
    }

    /**
     * When Nomad+ is not configured, only the profile is refreshed and ProfileRefreshedEvent
     * posted; no premium comparison or SDK init happens.
     */
    override fun silentCheckMemberPremium() {
        if (isNomadPlusConfigured()) {
            // UNKNOWN is only a placeholder; the pre-refresh status is compared only in
            // single-product mode, where it is overwritten here.
            var isMemberPremiumBefore: BooleanThreeState = BooleanThreeState.UNKNOWN
            if (isSingleProductConfigured()) {
                isMemberPremiumBefore = isProductValid(false, NOMAD_PLUS_PRODUCT_VENDOR_ID)
            }
            // Captured before the request so a change in menu availability can be detected
            // afterwards.
            val nommadPlusEnabledForProfileBefore = getNomadPlusEnabledForProfileValue()
            networkManager.getUserProfile(object : NetworkCallback<UserProfile?> {
                public override fun onSuccess(response: UserProfile?) {
                    response?.let {
                        userSessionManager.updatedUserProfile(it)
                    }
                    if (isSingleProductConfigured()) {
                        notifyIfStatusChanged(
                            isMemberPremiumBefore,
                            NOMAD_PLUS_PRODUCT_VENDOR_ID
                        )
                    }
                    val nommadPlusEnabledAfter = getNomadPlusEnabledForProfileValue()
                    // Calls initConfiguration again, which returns early if the SDK was already
                    // initialised.
                    if (nommadPlusEnabledAfter) {
                        // if user is premium for Nomad+ after the refresh, init once more the SDK
                        initConfiguration()
                    }
                    if (nommadPlusEnabledForProfileBefore != nommadPlusEnabledAfter) {
                        Timber.d("nommadPlusEnabled status changed from = $nommadPlusEnabledForProfileBefore to  $nommadPlusEnabledAfter")
                        // event to update nomad plus menu
                        EventBus.getDefault().postSticky(NomadPlusMenuAvailabilityChanged())
                    }
                    // Sticky with a null error to signal success; the onError branch posts the
                    // same event type carrying the error.
                    EventBus.getDefault().postSticky(ProfileRefreshedEvent(null))
                }

                public override fun onError(error: Error) {
                    EventBus.getDefault().postSticky(ProfileRefreshedEvent(error))
                    // On failure the cached profile is unchanged, and the status is recomputed
                    // against it all the same.
                    if (isSingleProductConfigured()) {
                        notifyIfStatusChanged(
                            isMemberPremiumBefore,
                            NOMAD_PLUS_PRODUCT_VENDOR_ID
                        )
                    }
                }
            })
        } else {
            networkManager.getUserProfile(object : NetworkCallback<UserProfile?> {
                public override fun onSuccess(response: UserProfile?) {
                    response?.let {
                        userSessionManager.updatedUserProfile(it)
                    }
                    EventBus.getDefault().postSticky(ProfileRefreshedEvent(null))
                }

                public override fun onError(error: Error) {
                    EventBus.getDefault().postSticky(ProfileRefreshedEvent(error))
                }
            })
        }
    }

    /**
     * Returns the value of the first profile item named "nomadPlusEnabled". A missing user,
     * profile, item list or item, or a non-Boolean value, gives false.
     */
    private fun getNomadPlusEnabledForProfileValue(): Boolean {
        val user: User? = userSessionManager.loggedUser
        if (user != null && user.userProfile != null) {
            // check profileItems to find the nomadPlusEnabled flag
            val profileItems = user.userProfile!!.profileItemList
            if (profileItems != null) {
                for (userProfileField in profileItems) {
                    if ("nomadPlusEnabled" == userProfileField.name) {
                        if (userProfileField.value is Boolean) {
                            return userProfileField.value as Boolean
                        }
                        return false
                    }
                }
            }
        }
        return false
    }

    /**
     * Posts a plain, non-sticky event only when the status differs; a move between FALSE and
     * UNKNOWN also counts as a change.
     */
    private fun notifyIfStatusChanged(
        isMemberPremiumBefore: BooleanThreeState,
        productVendorId: String
    ) {
        // The status is recomputed for NOMAD_PLUS_PRODUCT_VENDOR_ID; productVendorId is only
        // carried into the posted event.
        val isMemberPremiumAfter = isProductValid(false, NOMAD_PLUS_PRODUCT_VENDOR_ID)
        if (isMemberPremiumBefore != isMemberPremiumAfter) {
            // premium status changed, notify.
            Timber.d("Member premium status changed from = $isMemberPremiumBefore to  $isMemberPremiumAfter")
            EventBus.getDefault()
                .post(NomadPlusSubcriptionStatusChangedEvent(isMemberPremiumAfter, productVendorId))
        }
    }

    /**
     * A stored debug false returns FALSE at once; a stored true is not applied here
     * (isUserSubscribed handles it). Otherwise each matching product entry is classified as valid,
     * expired or UNKNOWN, and valid outranks UNKNOWN, which outranks expired. No matching entry
     * gives FALSE.
     */
    private fun isProductValid(
        notify: Boolean,
        nomadPlusProductVendorId: String
    ): BooleanThreeState {
        // simulated no premium can't have details
        if (debugModeManager.isDebugModeAllowed()) {
            val sharedPreferences = getSharedPreferencesInternal(context)
            if (sharedPreferences != null && sharedPreferences.contains(PREF_DEBUG_FORCE_SUBSCRIPTION)) {
                val sharedPreferences2 = getSharedPreferencesInternal(context)
                if (sharedPreferences2 != null && !sharedPreferences2.getBoolean(
                        PREF_DEBUG_FORCE_SUBSCRIPTION,
                        false
                    )
                ) {
                    return BooleanThreeState.FALSE
                }
            }
        }
        var nomadPlusSubscriptionStatus = BooleanThreeState.FALSE
        // Copied into mutable maps so refreshProfileAfterDateExpired can mark an entry in this
        // list and write it back.
        val productsDetails: List<MutableMap<String, Any?>>? =
            UserProfileUtils.getTreeMapInfoList(userSessionManager, "productsDetails").map { it.toMutableMap() }
        var countValid = 0
        var countExpired = 0
        var countNotGetDateExpired = 0
        // Incremented for every entry, matching or not and even after an exception, so it stays
        // the list index handed to refreshProfileAfterDateExpired.
        var productIndex = 0

        if (productsDetails != null) {
            for (productDetails: Map<String, Any?> in productsDetails) {
                try {
                    val productVendorId = productDetails[PRODUCT_DETAILS_PRODUCT_VENDOR_ID]
                    val expiredObjectValue = productDetails[PRODUCT_DETAILS_EXPIRE]
                    // In single-product mode every entry matches, whatever its vendorId.
                    if (nomadPlusProductVendorId == productVendorId || isSingleProductConfigured()) {
                        // Only a real Boolean true counts as expired; a string "true" falls
                        // through and is not counted in any bucket.
                        if (expiredObjectValue is Boolean && expiredObjectValue == true) {
                            countExpired++
                        } else {
                            if (expiredObjectValue is Boolean && !expiredObjectValue) {
                                // expire flag is false, check expiredAt
                                val expiresAtValue = productDetails[PRODUCT_DETAILS_EXPIRES_AT]
                                // expired is false with no expiresAt: the product counts as valid
                                // at once and later entries are not examined.
                                if (expiresAtValue == null) {
                                    Timber.w("expired is null => allow")
                                    return BooleanThreeState.TRUE
                                } else if (expiresAtValue is String) {
                                    Timber.w("/profile : expired is false and expiresAt = $expiresAtValue")
                                    val expireDate = ISO8601DateFormatter.parseISOString(
                                        expiresAtValue
                                    )
                                    val currentDate =
                                        Date(System.currentTimeMillis())
                                    // Example: expired false and expiresAt an hour ago starts a
                                    // profile refresh and returns TRUE meanwhile. A date that
                                    // parses to null, or lies in the future, counts as valid.
                                    if (expireDate != null && currentDate.time > expireDate.time) {
                                        // in case the expired flag is not set to true, check the expireddate
                                        refreshProfileAfterDateExpired(
                                            productsDetails,
                                            productIndex,
                                            expiresAtValue,
                                            nomadPlusProductVendorId
                                        )
                                        return BooleanThreeState.TRUE // assume not expired until the profile is refreshed
                                    } else {
                                        countValid++
                                    }
                                }
                            } else if (expiredObjectValue is String && BooleanThreeState.UNKNOWN.name == expiredObjectValue
                            ) {
                                // The string "UNKNOWN" is what refreshProfileAfterDateExpired
                                // writes when its refresh fails.
                                countNotGetDateExpired++
                            }
                        }
                    }
                } catch (e: Exception) {
                    // An entry that throws is skipped and does not affect the counts.
                    Timber.d("Impossible to parse Nomad+ productDetails")
                }
                productIndex++
            }
        }
        // Example: one valid and one expired entry give TRUE; one "UNKNOWN" and one expired entry
        // give UNKNOWN.
        if (countValid > 0) {
            nomadPlusSubscriptionStatus = BooleanThreeState.TRUE
        } else if (countNotGetDateExpired > 0) {
            Timber.w("Product expired by date but /profile was not refresh yet to see if it has been renewed")
            nomadPlusSubscriptionStatus = BooleanThreeState.UNKNOWN
        } else if (countExpired > 0) {
            nomadPlusSubscriptionStatus = BooleanThreeState.FALSE // products expired and not renewed
            // The FALSE event is posted only when the caller asks for it, and only when every
            // matching entry was expired.
            if (notify) {
                EventBus.getDefault()
                    .post(
                        NomadPlusSubcriptionStatusChangedEvent(
                            BooleanThreeState.FALSE,
                            nomadPlusProductVendorId
                        )
                    )
            }
        }
        return nomadPlusSubscriptionStatus
    }

    /**
     * On success the fresh profile is stored and compared against TRUE, the status assumed while
     * waiting. On failure the entry is marked "UNKNOWN" locally, so isProductValid stops returning
     * TRUE for it, and a later call may retry because no success was counted.
     */
    private fun refreshProfileAfterDateExpired(
        productsDetails: List<MutableMap<String, Any?>>,
        productIndex: Int,
        expireAt: String,
        productVendorId: String
    ) {
        if (!isRefreshingProfileAfterDateExpired && profilingRefreshedWithSuccessAfterDateExpiredCount < 1) {
            Timber.w("Product is now expired by date, but expired is still set to false. Should refresh /profile...")
            // Set before the request so repeated isProductValid calls during the wait do not start
            // more requests.
            isRefreshingProfileAfterDateExpired = true
            networkManager.getUserProfile(object : NetworkCallback<UserProfile?> {
                public override fun onSuccess(response: UserProfile?) {
                    response?.let {
                        userSessionManager.updatedUserProfile(it)
                    }
                    profilingRefreshedWithSuccessAfterDateExpiredCount++
                    notifyIfStatusChanged(
                        BooleanThreeState.TRUE,
                        productVendorId
                    ) // the status was assumed TRUE before the refresh
                    isRefreshingProfileAfterDateExpired = false
                }

                public override fun onError(error: Error) {
                    isRefreshingProfileAfterDateExpired = false
                    Timber.e("Could not refresh profile with expired set to false and expiredDate. Setting it to true locally.")
                    // productIndex refers to this copied list, so the marked entry is the one
                    // whose date had passed.
                    productsDetails[productIndex].put(
                        PRODUCT_DETAILS_EXPIRE,
                        BooleanThreeState.UNKNOWN.name
                    )
                    // Writes the whole copied list back so the "UNKNOWN" marker persists in the
                    // cached profile.
                    userSessionManager.updateUserProfileProductDetails(productsDetails as List<Map<String, Any>>)
                }
            })
        }
    }

    override fun displayNomadPlusStorePage() {
    }

    /**
     * On success the handler gets the vendor id, or an empty string when it is null; errors are
     * passed through unchanged.
     */
    override fun activateVoucher(
        voucherCode: String,
        productVendorId: String?,
        onCodeValidSuccessHandler: OnCodeValidSuccess,
        onErrorHandler: OnErrorHandler
    ) {
        // wrapper for the networkManager
        networkManager.activateVoucher(
            voucherCode,
            object : NetworkCallback<Void?> {
                public override fun onSuccess(response: Void?) {
                    onCodeValidSuccessHandler(productVendorId.orEmpty())
                }

                public override fun onError(error: Error) {
                    error?.let { onErrorHandler(it) }
                }
            }
        )
    }

    // FentenoSDK Wrapper Functions:

    override fun onUserLoggedIn(force: Boolean) {
        // update memberId only if already init
        if (sdkInitialized) {
            // The logged-in member id is forwarded only after the SDK has been initialised.
            purchaseSDKWrapper.setMemberId(userSessionManager.getLoggedMemberId())
        }
    }

    override fun onUserLogout() {
        // set memberId to null, shall generate new fentenoId
        purchaseSDKWrapper.setMemberId(null)
    }

    override fun addLiveObserverForPurchase(
        lifecycleOwner: LifecycleOwner,
        onPurchased: OnPurchased
    ) {
        // Purchase results come to onPurchased through the SDK's lifecycle-aware observer for the
        // given owner.
        purchaseSDKWrapper.addLiveObserverForPurchase(lifecycleOwner, onPurchased)
    }

    override fun getPurchasePageFragmentForProductAndOffer(productId: String, offerId: String): Fragment? {
        // The wrapper returns an untyped object; anything that is not a Fragment gives null.
        val fragmentObject = purchaseSDKWrapper.getPurchasePageForProductAndOffer(productId, offerId)
        return if (fragmentObject is Fragment) fragmentObject else null
    }

    override fun handlePurchaseDeeplink(deeplink: String?) {
        // A null deeplink is ignored without touching the SDK.
        if (deeplink == null) {
            return
        }
        // SDK not init with next deeplink calls
        try {
            // Order matters: the SDK is readied, then initialised if that has not happened yet,
            // then given the link. An exception at any step skips the remaining steps.
            purchaseSDKWrapper.onReadyToPurchase()
            // init not done if user logs in after this launch
            initConfiguration()
            purchaseSDKWrapper.handleDeeplink(deeplink)
        } catch (e: Exception) {
            Timber.e("Error handle Purchase deeplink")
        }
    }

    override fun isBillingAvailableForDevice(): Boolean {
        // True until the SDK's billing-error callback in initConfiguration sets it to false.
        return billingAvailable
    }

    /**
     * Created lazily by getSharedPreferencesInternal and reused afterwards.
     */
    private var sharedPreferences: SharedPreferences? = null
    private var billingAvailable = true

    /**
     * The context argument is used only on the first call; later calls return the cached instance.
     * The file is private to the app.
     */
    private fun getSharedPreferencesInternal(context: Context): SharedPreferences? {
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences("DEBUG_PREFS", Context.MODE_PRIVATE)
        }
        return sharedPreferences
    }

    companion object {
        /**
         * Vendor id used when no other product is given; product entries match on their vendorId
         * value.
         */
        const val NOMAD_PLUS_PRODUCT_VENDOR_ID = "NOMADPLUS"
        /**
         * Plan ids compared with the member's "plans" field in sendPurchaseAnalytics.
         */
        const val NOMAD_PLUS_PLAN_MONTHLY = "5e5fd3ca8ffba0f818cd8ecf"
        const val NOMAD_PLUS_PLAN_YEARLY = "5e62635e7ce20acce5ab59df"
        const val PRODUCT_DETAILS_PRODUCT_ID = "product"
        /**
         * Keys read from each map in the profile's "productsDetails" list.
         */
        const val PRODUCT_DETAILS_PRODUCT_VENDOR_ID = "vendorId"
        const val PRODUCT_DETAILS_EXPIRES_AT = "expiresAt"
        const val PRODUCT_DETAILS_EXPIRE = "expired"
        const val PREF_DEBUG_FORCE_SUBSCRIPTION = "DEBUG_FORCE_SUBSCRIPTION"
        /**
         * Default restored by resetForceSubcription; FALSE means not forced.
         */
        val DEBUG_FORCE_SUBCRIPTION_DEFAULT_VALUE = BooleanThreeState.FALSE
        /**
         * Assigned once in getInstance and never replaced afterwards.
         */
        private lateinit var sInstance: NomadPlusSubscriptionManager

        /**
         * The first call's arguments are kept; later calls return that instance and ignore their
         * own arguments.
         */
        fun getInstance(
            context: Context,
            userSessionManager: UserSessionManager,
            networkManager: NetworkManager,
            analyticsManager: IAnalyticsManager
        ): INomadPlusManager {
            if (!Companion::sInstance.isInitialized) {
                sInstance =
                    NomadPlusSubscriptionManager(
                        context.applicationContext,
                        userSessionManager,
                        networkManager,
                        analyticsManager
                    )
            }
            return sInstance
        }
    }
}
