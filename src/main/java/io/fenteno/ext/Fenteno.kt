// Stand-in for the purchase SDK's core (missing from the first commit): the SDK's entry point. It keeps the
// user and attributes it is given, reports its events to the app's listener and buys through GoogleStore
// (Google Play Billing). It has no paywall server nor renderer: no presentation is ever fetched or shown, and
// no purchase is reported unless Google Play Billing reports one.
package io.fenteno.ext

import android.app.Activity
import android.content.Context
import android.net.Uri
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import io.fenteno.google.GoogleStore
import io.fenteno.models.PLYEventProperties
import io.fenteno.models.PLYPlan
import io.fenteno.views.presentation.interfaces.PLYLottieInterface
import io.fenteno.views.presentation.interfaces.PLYPlayerInterface

/** The paywall an intercepted action comes from. */
class PLYPresentationInfo(val activity: Activity?)

/** What an intercepted action carries: the presentation it opens, for OPEN_PRESENTATION. */
class PLYPresentationActionParameters(val presentation: String?)

object Fenteno {

    class Builder(private val context: Context) {
        private var apiKey: String? = null
        private var userId: String? = null
        private var stores: List<GoogleStore> = emptyList()
        private var eventListener: EventListener? = null

        fun apiKey(apiKey: String) = apply { this.apiKey = apiKey }

        fun userId(userId: String?) = apply { this.userId = userId }

        fun stores(stores: List<GoogleStore>) = apply { this.stores = stores }

        fun logLevel(logLevel: LogLevel) = apply { setLogLevel(logLevel) }

        fun eventListener(eventListener: EventListener) = apply { this.eventListener = eventListener }

        fun build(): Fenteno {
            require(!apiKey.isNullOrBlank()) { "An API key is needed" }
            Fenteno.context = context.applicationContext
            Fenteno.apiKey = apiKey
            Fenteno.userId = userId
            Fenteno.stores = stores
            eventListener?.let { Fenteno.eventListener = it }
            return Fenteno
        }
    }

    private var context: Context? = null
    private var apiKey: String? = null
    private var stores: List<GoogleStore> = emptyList()
    private var eventListener: EventListener? = null
    private var started = false
    private val purchase = MutableLiveData<PLYPlan?>()
    private val userAttributes = mutableMapOf<String, Any>()
    private val attributes = mutableMapOf<Attribute, String?>()
    private var playerView: PLYPlayerInterface? = null
    private var lottieViewProvider: (() -> PLYLottieInterface)? = null
    private var actionsInterceptor: ((PLYPresentationInfo?, PLYPresentationAction, PLYPresentationActionParameters, (Boolean) -> Unit) -> Unit)? = null
    private var readyToPurchase = false

    /** The logged-in user of the SDK, null when anonymous. */
    var userId: String? = null
        private set

    var isReadyToOpenDeeplink: Boolean = false

    fun setLogLevel(logLevel: LogLevel) {
        PLYLogger.logLevel = logLevel
    }

    fun setEventListener(listener: EventListener) {
        eventListener = listener
    }

    fun start() {
        val appContext = context
        if (appContext == null) {
            PLYLogger.e("Fenteno.Builder(...).build() must be called before start()")
            return
        }
        if (started) return
        started = true
        stores.forEach { it.start(appContext) }
    }

    fun userLogin(userId: String) {
        this.userId = userId
    }

    fun userLogout() {
        userId = null
    }

    fun setUserAttribute(key: String, value: String) {
        userAttributes[key] = value
    }

    fun setUserAttribute(key: String, value: Array<String>) {
        userAttributes[key] = value.toList()
    }

    fun clearUserAttributes() {
        userAttributes.clear()
    }

    fun setAttribute(attribute: Attribute, value: String?) {
        attributes[attribute] = value
    }

    fun setPlayerView(playerView: PLYPlayerInterface?) {
        this.playerView = playerView
    }

    fun setLottieView(provider: (() -> PLYLottieInterface)?) {
        lottieViewProvider = provider
    }

    fun setPaywallActionsInterceptor(
        interceptor: ((PLYPresentationInfo?, PLYPresentationAction, PLYPresentationActionParameters, (Boolean) -> Unit) -> Unit)?
    ) {
        actionsInterceptor = interceptor
    }

    /** The paywall view for a placement or a presentation; none here (no paywall server). */
    fun presentationView(
        context: Context,
        placementId: String? = null,
        properties: PLYPresentationProperties = PLYPresentationProperties(),
        callback: (PLYProductViewResult, PLYPlan?) -> Unit,
    ): View? {
        PLYLogger.w("No presentation available for ${placementId ?: properties.presentationVendorId ?: properties.productId}")
        return null
    }

    /** Fetches the paywall of a placement or a presentation; fails here (no paywall server). */
    fun fetchPresentation(
        placementId: String? = null,
        properties: PLYPresentationProperties = PLYPresentationProperties(),
        callback: (PLYPresentation?, Throwable?) -> Unit,
    ) {
        callback(null, IllegalStateException(
            "No presentation available for ${placementId ?: properties.presentationVendorId ?: properties.productId}"
        ))
    }

    /** The page of the product's offer; none here (no paywall server). */
    fun productFragment(
        productId: String,
        offerId: String?,
        callback: (PLYProductViewResult, PLYPlan?) -> Unit,
    ): Fragment? = null

    /** The page of the user's subscriptions; none here (no paywall server). */
    fun subscriptionsFragment(): Fragment? = null

    fun livePurchase(): LiveData<PLYPlan?> = purchase

    fun setReadyToPurchase(ready: Boolean) {
        readyToPurchase = ready
    }

    /** Deep links of the SDK's own paywalls; none are known here. */
    fun isDeeplinkHandled(uri: Uri): Boolean = false

    fun handle(uri: Uri): Boolean = isDeeplinkHandled(uri)

    fun restoreAllProducts(onSuccess: (PLYPlan?) -> Unit, onFailure: (Throwable?) -> Unit) {
        val store = stores.firstOrNull()
        if (store == null) {
            onFailure(IllegalStateException("No store configured"))
            return
        }
        store.restore({ plan ->
            plan?.let { purchased(it) }
            onSuccess(plan)
        }, onFailure)
    }

    internal fun newEvent(event: PLYEvent) {
        PLYLogger.internalLog("Event ${event.name}")
        eventListener?.onEvent(event)
    }

    internal fun purchased(plan: PLYPlan) {
        purchase.postValue(plan)
        newEvent(PLYEvent.InAppPurchased(PLYEventProperties(plan = plan.vendorId)))
    }
}
