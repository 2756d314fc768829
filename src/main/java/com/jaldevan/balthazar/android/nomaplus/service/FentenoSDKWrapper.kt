/*
 * Connects the app's purchase interface to the Fenteno SDK and turns SDK events into app events
 * and analytics. initSDK builds and starts the SDK with the resolved member id and registers one
 * listener that sends each relevant SDK event to a track method. The paywall methods first install
 * a new video player view and a Lottie view factory. They then either return a presentation view
 * or fetch a presentation and display it, and every onClose clears the player view. Paywall
 * requests store the source, placement and presentation in mutable fields, which the track methods
 * fall back on when an event lacks them. The track methods also share purchasedAfterDisplay,
 * lastPurchasedFailedOnPlanId and the cached plan list, so the order of SDK events decides what
 * gets logged.
 */
package com.jaldevan.balthazar.android.nomaplus.service

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.view.View

import androidx.annotation.VisibleForTesting
import androidx.lifecycle.LifecycleOwner

import com.jaldevan.balthazar.android.analytics.service.IAnalyticsManager
import com.jaldevan.balthazar.android.appEvents.service.AppEventsService
import com.jaldevan.balthazar.android.nomadplus.service.IPurchaseSDKWrapper
import com.jaldevan.balthazar.android.notifications.push.service.IDeviceInstallationProvider
import com.jaldevan.balthazar.android.user.model.User
import com.jaldevan.balthazar.android.user.service.UserSessionManager

import io.fenteno.ext.EventListener
import io.fenteno.ext.LogLevel
import io.fenteno.ext.PLYEvent
import io.fenteno.ext.PLYPresentationAction
import io.fenteno.ext.PLYPresentationProperties
import io.fenteno.ext.PLYPresentationType
import io.fenteno.ext.PLYProductViewResult
import io.fenteno.ext.Fenteno
import io.fenteno.google.GoogleStore
import io.fenteno.models.PLYEventProperties
import io.fenteno.models.PLYEventPropertyPlan

import timber.log.Timber

import unnamed.createPaywallClosedEvent
import unnamed.createPaywallPlanClicked
import unnamed.createPaywallViewedEvent
import unnamed.createPurchaseCancelledEvent

/**
 * fetchPreviousAccountMemberId is called only when the user is a family placeholder, to pick the
 * id passed to the SDK.
 */
class FentenoSDKWrapper(
    private val appEventsService: AppEventsService,
    private val analyticsService: IAnalyticsManager,
    private val deviceInstallationProvider: IDeviceInstallationProvider?,
    private val userSessionManager: UserSessionManager,
    private val fetchPreviousAccountMemberId: () -> String?,
) : IPurchaseSDKWrapper {

    /**
     * The tracker is lazy, so it is only built on the first setUser or onUserUpdated call.
     */
    private val audienceTracker by lazy {
        FentenoAudienceTracker(deviceInstallationProvider, userSessionManager)
    }

    /**
     * Overwritten by every paywall request, including with null. When non-null it is added as
     * "source" to every common parameter map.
     */
    private var currentPaywallSource: String? = null
    /**
     * The placement methods set this, and the presentation-by-id method clears it. The
     * product-based methods leave it unchanged, so it can still hold an earlier placement.
     */
    private var currentPaywallPlacementId: String? = null
    /**
     * The presentation-by-id method sets this, and the placement methods clear it. It is used as
     * the paywall name only when an event names neither a displayed nor a selected presentation.
     */
    private var currentPaywallPresentationId: String? = null
    /**
     * The last non-empty purchasablePlans seen by buildAnalyticsCommonParameters.
     * trackPurchaseCompleted falls back on it when the purchase event carries no plans.
     */
    private var plansAvailables: List<PLYEventPropertyPlan>? = null

    /**
     * Set to false when a paywall is viewed and to true on a completed purchase. While it is true,
     * closed events are not tracked.
     */
    private var purchasedAfterDisplay = false

    // plan of the last failed purchase, used when a cancelled purchase event does not give its plan
    private var lastPurchasedFailedOnPlanId: String? = null

    /**
     * Any exception during build, listener setup or start is logged and swallowed, so a failed
     * init leaves the SDK unstarted with nothing returned to the caller.
     */
    override fun initSDK(
        applicationContext: Context,
        apiKey: String,
        user: User?,
        debugLogEnabled: Boolean,
        onBillingApisNotAvailable: () -> Unit,
    ) {
        try {

            // The user id may be null when there is no user, which builds the SDK without a
            // logged-in member.
            val builder = Fenteno.Builder(applicationContext)
                .apiKey(apiKey)
                .userId(getMemberIdToUse(user))
                .stores(listOf(GoogleStore()))

            if (debugLogEnabled) {
                builder.logLevel(LogLevel.DEBUG)
            }

            builder.build()

            // The listener is registered after build() and before start(). Each event is handled
            // inside its own try, so a failing track call is logged and never reaches the SDK.
            Fenteno.setEventListener(object : EventListener {
                override fun onEvent(event: PLYEvent) {
                    try {
                        Timber.i(" Fenteno EVENT received  %s", event.toString())
                        when (event) {

                            is PLYEvent.InAppNotAvailable -> {
                                Timber.w(" InAppNotAvailable on this device !")
                                onBillingApisNotAvailable()
                            }

                            is PLYEvent.InAppPurchaseFailed -> {
                                // Remembered so that a later PurchaseCancelled without a plan can
                                // still name one. It is not reset after use, so it keeps the most
                                // recent failure.
                                lastPurchasedFailedOnPlanId = event.properties.plan
                            }

                            is PLYEvent.PurchaseCancelled -> {
                                trackPurchaseCancelledEvent(event)
                            }

                            is PLYEvent.PresentationClosed -> {
                                trackPaywallClosedEvent(event)
                            }

                            is PLYEvent.PresentationViewed -> {
                                trackPaywallViewedEvent(event)
                            }

                            is PLYEvent.PurchaseTapped -> {
                                trackPaywallOptionClicked(event)
                            }

                            is PLYEvent.InAppPurchased -> {
                                trackPurchaseCompleted(event)
                            }

                            else -> {
                                // No-op
                            }
                        }
                    } catch (ex: Exception) {
                        Timber.e("Could not log Fenteno event received ")
                    }
                }
            })

            Fenteno.start()
        } catch (ex: Exception) {
            Timber.e("Oops, could not init Fenteno SDK ")
        }
    }

    /**
     * Resolves the member id. A placeholder user gets the previous account's id, or its own
     * memberId if that is null; any other user gets its memberId; a null user gets null.
     */
    private fun getMemberIdToUse(user: User?): String? {

        return if (user != null && user.isFamilyPlaceholder) {

            // we need to get previous used MemberId and log the same user :=
            fetchPreviousAccountMemberId()
                ?: user.memberId // fallback, nothing? => should not happen

        } else {

            // user already log to an account == common behaviour
            user?.memberId
        }
    }

    override fun setUser(user: User?) {
        try {
            val memberId = getMemberIdToUse(user)
            // TextUtils.isEmpty is true for both null and "", so either value logs the SDK user
            // out. The !! below is only reached with a non-empty id.
            if (!TextUtils.isEmpty(memberId)) {
                Fenteno.userLogin(memberId!!)
                Timber.i("Setting Fenteno User ID to $memberId")
            } else {
                Fenteno.userLogout()
                Timber.i("Logout Fenteno User")
            }
            // Audience properties are updated after both login and logout, including with a null
            // user.
            audienceTracker.setUserProperties(user)
        } catch (ex: Exception) {
            Timber.e("Could not change Fenteno User ID")
        }
    }

    override fun onUserUpdated(user: User?) {
        audienceTracker.setUserProperties(user)
    }

    /**
     * Returns null and shows nothing when context is null. It records only the source, leaving the
     * placement and presentation fields as they were.
     */
    @Deprecated("Use displayFentenoPaywallForProductAndPresentation() instead")
    override fun getPurchasePaywallViewForProductAndPresentation(
        context: Context?,
        productId: String,
        presentationId: String,
        onPaywallClosed: () -> Unit,
        onPurchasedOrRestored: (String?) -> Unit,
        source: String?,
        onAnotherPaywallLoaded: (View) -> Unit
    ): View? {

        currentPaywallSource = source

        if (context != null) {

            // create a video player view
            val paywallVideoPlayerView = FentenoExoPlayerMedia3View(context)
            // This same player instance is passed to the interceptor below, so it can be stopped
            // if this paywall opens another presentation.
            Fenteno.setPlayerView(paywallVideoPlayerView)
            // create a Lottie animation view
            Fenteno.setLottieView {
                FentenoLottieAnimationView(context)
            }

            // The interceptor is installed before the view is built, so OPEN_PRESENTATION actions
            // from this paywall are redirected to onAnotherPaywallLoaded.
            interceptOpenOtherPresentationActionInPaywall(
                context,
                onPaywallClosed,
                onPurchasedOrRestored,
                source,
                onAnotherPaywallLoaded,
                paywallVideoPlayerView
            )

            // onClose clears the player view before calling the caller's callback. The result
            // callback forwards the plan's vendorId only for PURCHASED or RESTORED; other results
            // are only logged.
            return Fenteno.presentationView(
                context,
                properties = PLYPresentationProperties(
                    productId = productId,
                    presentationVendorId = presentationId,
                    onClose = {
                        Fenteno.setPlayerView(null)
                        onPaywallClosed()
                    }
                )
            ) { result, plan ->
                if (PLYProductViewResult.PURCHASED == result || PLYProductViewResult.RESTORED == result) {
                    onPurchasedOrRestored(plan?.vendorId)
                }
                Timber.i("Purchase from Product $productId ($presentationId) result ${result.name} for Plan ${plan?.vendorId} ")
            }
        } else {
            return null
        }
    }

    /**
     * With a null context nothing is fetched and onPaywallLoaded is never called. On success, true
     * is reported before displaying, even if the presentation turns out to be null.
     */
    override fun displayFentenoPaywallForProductAndPresentation(
        context: Context?,
        productId: String,
        presentationId: String,
        onPaywallClosed: () -> Unit,
        onPurchasedOrRestored: (String?) -> Unit,
        source: String?,
        onPaywallLoaded: (Boolean) -> Unit
    ) {

        currentPaywallSource = source

        if (context != null) {

            // create a video player view
            val paywallPlayeView = FentenoExoPlayerMedia3View(context)
            Fenteno.setPlayerView(paywallPlayeView)
            // create a Lottie animation view
            Fenteno.setLottieView {
                FentenoLottieAnimationView(context)
            }

            // The onClose in these properties applies once the fetched presentation is displayed,
            // and clears the player view set just above.
            Fenteno.fetchPresentation(
                properties = PLYPresentationProperties(
                    productId = productId,
                    presentationVendorId = presentationId,
                    onClose = {
                        Fenteno.setPlayerView(null)
                        onPaywallClosed()
                    }
                )
            ) { presentation, error ->

                if (error != null) {
                    Timber.e("Error fetching Product = $productId & Presentation = $presentationId")
                    onPaywallLoaded(false) // view not loaded
                } else {
                    onPaywallLoaded(true) // view loaded

                    presentation?.let {
                        it.display(context) { result, plan ->
                            if (PLYProductViewResult.PURCHASED == result || PLYProductViewResult.RESTORED == result) {
                                onPurchasedOrRestored(plan?.vendorId)
                            }
                            Timber.i("Purchase from Presentation $presentationId result ${result.name} for Plan ${plan?.vendorId} ")
                        }
                    }
                }
            }
        }
    }

    /**
     * A null placementId is passed to the SDK as "". The presentation id is cleared so analytics
     * name the placement rather than an earlier presentation.
     */
    @Deprecated("Use displayFentenoPaywallForPlacement() instead")
    override fun getPurchasePaywallViewForPlacement(
        context: Context?,
        placementId: String?,
        contentId: String?,
        onPaywallClosed: () -> Unit,
        onPurchasedOrRestored: (String?) -> Unit,
        source: String?,
        onAnotherPaywallLoaded: (View) -> Unit
    ): View? {

        currentPaywallSource = source
        currentPaywallPlacementId = placementId
        // Cleared so buildAnalyticsCommonParameters cannot report a presentation left over from an
        // earlier paywall.
        currentPaywallPresentationId = null

        if (context != null) {

            // create a video player view
            val paywallVideoPlayerView = FentenoExoPlayerMedia3View(context)
            Fenteno.setPlayerView(paywallVideoPlayerView)
            // create a Lottie animation view
            Fenteno.setLottieView {
                FentenoLottieAnimationView(context)
            }

            interceptOpenOtherPresentationActionInPaywall(
                context,
                onPaywallClosed,
                onPurchasedOrRestored,
                source,
                onAnotherPaywallLoaded,
                paywallVideoPlayerView
            )

            return Fenteno.presentationView(
                context,
                placementId ?: "",
                PLYPresentationProperties(
                    contentId = contentId,
                    onClose = {
                        Fenteno.setPlayerView(null)
                        onPaywallClosed()
                    }
                )
            ) { result, plan ->
                if (PLYProductViewResult.PURCHASED == result || PLYProductViewResult.RESTORED == result) {
                    onPurchasedOrRestored(plan?.vendorId)
                }
                Timber.i("Purchase from Placement $placementId result ${result.name} for Plan ${plan?.vendorId} ")
            }
        } else {
            return null
        }
    }

    /**
     * Intercepts the "open presentation" action of the displayed paywall:
     * the video of the current paywall is stopped and released,
     * and the new presentation is loaded in a new view given to [onPaywallReplaced].
     * All other actions are processed by Fenteno.
     */
    private fun interceptOpenOtherPresentationActionInPaywall(
        context: Context,
        onPaywallClosed: () -> Unit,
        onPurchasedOrRestored: (String?) -> Unit,
        source: String?,
        onPaywallReplaced: (View) -> Unit,
        videoPlayer: FentenoExoPlayerMedia3View,
    ) {
        // If the action has no activity, the interceptor returns without calling processAction at
        // all. OPEN_PRESENTATION is handled here and never processed by the SDK; every other
        // action is passed on with processAction(true).
        Fenteno.setPaywallActionsInterceptor { info, action, parameters, processAction ->
            if (info?.activity == null) return@setPaywallActionsInterceptor
            when (action) {
                PLYPresentationAction.OPEN_PRESENTATION -> {
                    parameters.presentation?.let { presentation ->

                        try {
                            // Stopping and releasing the old video is wrapped in a try, so a
                            // failure here is logged and the replacement paywall is still built.
                            videoPlayer.pause()
                            videoPlayer.release()
                            Fenteno.setPlayerView(null)
                        } catch (ex: Exception) {
                            Timber.e("Error stoping playing video ?")
                        }

                        // the action is not processed by Fenteno for OpenPresentationAction
                        // | the new presentation is opened in its own view
                        getPurchasePaywallViewForPresentation(
                            onPaywallReplaced,
                            context,
                            presentation,
                            onPaywallClosed,
                            onPurchasedOrRestored,
                            source
                        )
                    }
                    // Called with false even when the action carries no presentation id, so that
                    // action then opens nothing.
                    processAction(false)
                }

                else -> processAction(true)
            }
        }
    }

    /**
     * Same fetch-then-display flow as the product variant, but keyed by placement, with null sent
     * as "". The placement field is set and the presentation field cleared, for analytics.
     */
    override fun displayFentenoPaywallForPlacement(
        context: Context?,
        placementId: String?,
        contentId: String?,
        onPaywallClosed: () -> Unit,
        onPurchasedOrRestored: (String?) -> Unit,
        source: String?,
        onPaywallLoaded: (Boolean) -> Unit
    ) {

        currentPaywallSource = source
        currentPaywallPlacementId = placementId
        currentPaywallPresentationId = null

        if (context != null) {

            // create a video player view
            val paywallPlayeView = FentenoExoPlayerMedia3View(context)
            Fenteno.setPlayerView(paywallPlayeView)
            // create a Lottie animation view
            Fenteno.setLottieView {
                FentenoLottieAnimationView(context)
            }

            Fenteno.fetchPresentation(
                placementId ?: "",
                PLYPresentationProperties(
                    contentId = contentId,
                    onClose = {
                        Fenteno.setPlayerView(null)
                        onPaywallClosed()
                    }
                )
            ) { presentation, error ->

                if (error != null) {
                    Timber.e("Error fetching Placement")
                    onPaywallLoaded(false) // view not loaded
                } else {
                    onPaywallLoaded(true) // view loaded

                    presentation?.let {
                        it.display(context) { result, plan ->
                            if (PLYProductViewResult.PURCHASED == result || PLYProductViewResult.RESTORED == result) {
                                onPurchasedOrRestored(plan?.vendorId)
                            }
                            Timber.i("Purchase from Placement $placementId result ${result.name} for Plan ${plan?.vendorId} ")
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds a view synchronously for a presentation id and hands it to onNewPaywallViewLoaded
     * only when the SDK returns one. It makes this presentation the analytics paywall name and
     * clears the placement.
     */
    private fun getPurchasePaywallViewForPresentation(
        onNewPaywallViewLoaded: (View) -> Unit,
        context: Context?,
        presentationId: String,
        onPaywallClosed: () -> Unit,
        onPurchasedOrRestored: (String?) -> Unit,
        source: String?
    ) {
        currentPaywallSource = source
        currentPaywallPlacementId = null
        currentPaywallPresentationId = presentationId

        if (context != null) {

            // create a video player view
            val paywallPlayeView = FentenoExoPlayerMedia3View(context)
            Fenteno.setPlayerView(paywallPlayeView)
            // create a Lottie animation view
            Fenteno.setLottieView {
                FentenoLottieAnimationView(context)
            }

            val view = Fenteno.presentationView(
                context,
                properties = PLYPresentationProperties(
                    presentationVendorId = presentationId,
                    onClose = {
                        Fenteno.setPlayerView(null)
                        onPaywallClosed()
                    }
                )
            ) { result, plan ->
                if (PLYProductViewResult.PURCHASED == result || PLYProductViewResult.RESTORED == result) {
                    onPurchasedOrRestored(plan?.vendorId)
                }
                Timber.i("Purchase from new Presentation result ${result.name} for Plan ${plan?.vendorId} ")
            }

            view?.let { onNewPaywallViewLoaded(it) }
        }
    }

    /**
     * Unlike the synchronous variant, this one sets no player view and changes only the source
     * field. The view is delivered later from the fetch callback.
     */
    private fun getAsyncPurchasePaywallViewForPresentation(
        onNewPaywallViewLoaded: (View) -> Unit,
        context: Context?,
        presentationId: String,
        onPaywallClosed: () -> Unit,
        onPurchasedOrRestored: (String?) -> Unit,
        source: String?
    ) {

        currentPaywallSource = source

        if (context != null) {
            Fenteno.fetchPresentation(
                properties = PLYPresentationProperties(
                    presentationVendorId = presentationId,
                    onClose = {
                        Fenteno.setPlayerView(null)
                        onPaywallClosed()
                    }
                )
            ) { presentation, error ->
                val view = when (presentation?.type) {
                    // Only NORMAL and FALLBACK presentations are built into a view. Any other
                    // type, or a null presentation, leads to no callback.
                    PLYPresentationType.NORMAL,
                    PLYPresentationType.FALLBACK -> {
                        presentation.buildView(
                            context = context,
                            PLYPresentationProperties(
                                presentationVendorId = presentationId,
                                onClose = {
                                    Fenteno.setPlayerView(null)
                                    onPaywallClosed()
                                }
                            )
                        ) { result, plan ->
                            if (PLYProductViewResult.PURCHASED == result || PLYProductViewResult.RESTORED == result) {
                                onPurchasedOrRestored(plan?.vendorId)
                            }
                            Timber.i("Purchase from new Presentation result ${result.name} for Plan ${plan?.vendorId} ")
                        }
                    }

                    else -> null
                }

                view?.let { onNewPaywallViewLoaded(it) }
            }
        }
    }

    /**
     * Returns the SDK's subscriptions fragment as Any?, so the caller must cast it.
     */
    override fun getPurchaseSubscriptionsPage(): Any? {
        return Fenteno.subscriptionsFragment()
    }

    override fun addLiveObserverForPurchase(
        lifecycleOwner: LifecycleOwner,
        onPurchased: (String?) -> Unit,
    ) {
        // The observer is tied to lifecycleOwner, so it stops when that owner is destroyed. Each
        // purchased plan's vendorId, possibly null, is forwarded.
        Fenteno.livePurchase().observe(lifecycleOwner) { plan ->
            Timber.i("Purchased live, vendor Id : ${plan?.vendorId}")
            onPurchased(plan?.vendorId)
        }

        // Enables SDK deeplink handling in the same way as onReadyToPurchase.
        Fenteno.isReadyToOpenDeeplink = true
    }

    override fun onReadyToPurchase() {
        Fenteno.isReadyToOpenDeeplink = true
    }

    override fun handleDeeplink(deeplink: String) {
        try {
            // Whether the SDK handled the link is only logged, not returned. Parse or SDK
            // exceptions are logged and swallowed.
            val isOurDeepLink = Fenteno.isDeeplinkHandled(Uri.parse(deeplink))
            Timber.i("Deeplink $deeplink handled by Fenteno SDK ? = $isOurDeepLink")
        } catch (ex: Exception) {
            Timber.e("Error processing Fenteno Deeplink")
        }
    }

    override fun restorePurchases(
        onRestoreWithSuccess: (String?) -> Unit,
        onRestoreFailed: (String?) -> Unit
    ) {
        // The first lambda receives the restored plan and the second the error. Both forward
        // nullable values, so either callback may receive null.
        Fenteno.restoreAllProducts(
            { plan ->
                Timber.i("Restored with success for ${plan?.vendorId}")
                onRestoreWithSuccess(plan?.vendorId)
            },
            { error ->
                Timber.i("Restored error = ${error?.localizedMessage}")
                onRestoreFailed(error?.localizedMessage)
            }
        )
    }

    /**
     * The plan comes from the event, or else from the last failed purchase. Its price and currency
     * come from the purchasable plan with the same fentenoPlanId. Example: plan null, last failed
     * "A", and A priced 4.99 in EUR gives plan A, 4.99f, EUR. With no match, price and currency
     * are null.
     */
    @VisibleForTesting
    internal fun trackPurchaseCancelledEvent(event: PLYEvent.PurchaseCancelled) {
        // if plan was cancelled, just try to log the right plan.
        // - try to use the last failed plan, if default properties does not contain info?
        val planId = event.properties.plan ?: lastPurchasedFailedOnPlanId
        val plan =
            event.properties.purchasablePlans?.find { plyPlan -> plyPlan.fentenoPlanId == planId }

        appEventsService.trackAppEvent(
            appEventsService.createPurchaseCancelledEvent(
                placementId = event.properties.placementId,
                plan = planId,
                price = plan?.priceInCustomerCurrency?.toFloat(),
                currency = plan?.customerCurrency
            )
        )
    }

    @VisibleForTesting
    internal fun trackPaywallViewedEvent(event: PLYEvent.PresentationViewed) {

        // Reset on each view, so a close of this newly shown paywall is tracked unless a purchase
        // comes first.
        purchasedAfterDisplay = false

        val parameters = buildAnalyticsCommonParameters(event.properties)

        // Each value is read with as?, so a missing key or a value of another type becomes null.
        // Plans default to an empty list.
        appEventsService.trackAppEvent(
            appEventsService.createPaywallViewedEvent(
                paywallName = parameters[ANALYTICS_PARAMETER_PAYWALL_NAME] as? String,
                placementId = parameters[ANALYTICS_PARAMETER_PLACEMENT_ID] as? String,
                plans = parameters[ANALYTICS_PARAMETER_PLANS] as? List<String> ?: listOf(),
                source = parameters[ANALYTICS_PARAMETER_SOURCE] as? String,
                allPLYEventProperties = event.properties.toMap(),
            )
        )
    }

    @VisibleForTesting
    internal fun trackPaywallClosedEvent(event: PLYEvent.PresentationClosed) {
        /**
         * User can close the paywall just after the purchase
         * => we log only 1 event "purchase_completed"
         */
        if (!purchasedAfterDisplay) {

            val parameters = buildAnalyticsCommonParameters(event.properties)

            appEventsService.trackAppEvent(
                appEventsService.createPaywallClosedEvent(
                    paywallName = parameters[ANALYTICS_PARAMETER_PAYWALL_NAME] as? String,
                    placementId = parameters[ANALYTICS_PARAMETER_PLACEMENT_ID] as? String,
                    plans = parameters[ANALYTICS_PARAMETER_PLANS] as? List<String>
                        ?: listOf(),
                    source = parameters[ANALYTICS_PARAMETER_SOURCE] as? String,
                    allPLYEventProperties = event.properties.toMap(),
                )
            )
        }
    }

    /**
     * PurchaseTapped events that carry neither a selected plan nor a plan track nothing.
     */
    @VisibleForTesting
    internal fun trackPaywallOptionClicked(event: PLYEvent.PurchaseTapped) {

        val selectedPlan =
            event.properties.selectedPlan ?: event.properties.plan
            ?: return // stop here if no plan action

        // Price and currency come from the purchasable plan whose fentenoPlanId matches. With no
        // match, both are null while the plan id is still sent.
        val selectedPlyPlan =
            event.properties.purchasablePlans?.find { plan -> plan.fentenoPlanId == selectedPlan }

        appEventsService.trackAppEvent(
            appEventsService.createPaywallPlanClicked(
                paywallName = event.properties.displayedPresentation,
                plan = selectedPlan,
                price = selectedPlyPlan?.priceInCustomerCurrency?.toFloat(),
                currency = selectedPlyPlan?.customerCurrency,
                allPLYEventProperties = event.properties.toMap(),
            )
        )
    }

    @VisibleForTesting
    internal fun trackPurchaseCompleted(event: PLYEvent.InAppPurchased) {

        // Set before the plan check, so the next close is suppressed even when the event has no
        // plan and nothing is tracked here.
        purchasedAfterDisplay = true

        event.properties.plan?.let { planPaid ->
            val parameters = buildAnalyticsCommonParameters(event.properties).also { params ->

                val plyEventPlans = (if (event.properties.purchasablePlans.isNullOrEmpty())
                    plansAvailables
                else
                    event.properties.purchasablePlans) ?: listOf()

                val plyEventPropertyPlan =
                    addSelectedPlanDataToParams(plyEventPlans, planPaid, params)

                // Adds api_period and duration only when the paid plan was found among the plans.
                plyEventPropertyPlan?.period?.let { params["api_period"] = it.name }
                plyEventPropertyPlan?.let { params["duration"] = it.duration }
            }

            // Tracked only when paywall_name or placement is non-empty. Both fall back to "", so
            // an event with no presentation, no placement and no stored fields is dropped.
            if (checkAreEventParametersValid(parameters)) {
                analyticsService.trackEvent("purchase_completed", parameters)
            }
        }
    }

    /**
     * Builds paywall_name, placement, plans and source. Example: with no displayed or selected
     * presentation and currentPaywallPresentationId "p1", paywall_name is "p1"; if all are null it
     * is "". As a side effect it updates the plansAvailables cache.
     */
    private fun buildAnalyticsCommonParameters(
        plyEventProperties: PLYEventProperties,
    ): MutableMap<String, Any?> {

        val paywallName = plyEventProperties.displayedPresentation
            ?: plyEventProperties.selectedPresentation ?: currentPaywallPresentationId ?: ""

        val placement = plyEventProperties.placementId
            ?: currentPaywallPlacementId ?: ""

        val params = mutableMapOf<String, Any?>(
            ANALYTICS_PARAMETER_PAYWALL_NAME to paywallName,
            ANALYTICS_PARAMETER_PLACEMENT_ID to placement,
        )

        // The plans key is set whenever purchasablePlans is non-null, even if the list is empty or
        // every fentenoPlanId is null.
        plyEventProperties.purchasablePlans?.mapNotNull { it.fentenoPlanId }?.let {
            params[ANALYTICS_PARAMETER_PLANS] = it
        }

        // Only non-empty lists replace the cache, so an event without plans keeps the previous
        // ones.
        if (!plyEventProperties.purchasablePlans.isNullOrEmpty()) {
            plansAvailables = plyEventProperties.purchasablePlans
        }

        // The source is omitted rather than stored as null, so readers of this key get null from
        // the missing entry.
        currentPaywallSource?.let { params[ANALYTICS_PARAMETER_SOURCE] = it }

        return params
    }

    /**
     * Always writes plan_selected, even when the id is null. Price and currency are added only
     * when a plan matches and has them. Returns the matched plan, or null when the list is null or
     * nothing matches.
     */
    private fun addSelectedPlanDataToParams(
        plyEventPlans: List<PLYEventPropertyPlan>?,
        selectedPlanId: String?,
        params: MutableMap<String, Any?>,
    ): PLYEventPropertyPlan? {
        params["plan_selected"] = selectedPlanId

        plyEventPlans ?: return null

        plyEventPlans.find { it.fentenoPlanId == selectedPlanId }?.let { plyEventPlan ->
            plyEventPlan.priceInCustomerCurrency?.let { params["price_local"] = it }
            plyEventPlan.customerCurrency?.let { params["currency"] = it }
            return plyEventPlan
        }

        return null
    }

    /**
     * Valid when at least one of paywall_name or placement is a non-empty String.
     */
    private fun checkAreEventParametersValid(
        params: Map<String, Any?>,
    ): Boolean {
        return !(params[ANALYTICS_PARAMETER_PAYWALL_NAME] as? String).isNullOrEmpty()
            || !((params[ANALYTICS_PARAMETER_PLACEMENT_ID] as? String).isNullOrEmpty())
    }

    /**
     * Keys shared by the parameter builders and the readers in the track methods. Changing one
     * changes both the analytics payload and what the readers find.
     */
    companion object {
        private const val ANALYTICS_PARAMETER_PAYWALL_NAME = "paywall_name"
        private const val ANALYTICS_PARAMETER_PLACEMENT_ID = "placement"
        private const val ANALYTICS_PARAMETER_PLANS = "plans"
        private const val ANALYTICS_PARAMETER_SOURCE = "source"
    }
}
