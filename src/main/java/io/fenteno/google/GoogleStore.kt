// Stand-in for the purchase SDK's core (missing from the first commit): the Google Play store of the SDK,
// on the real Google Play Billing client. It reports a purchase only when Play Billing reports one to it
// (onPurchasesUpdated); where Play Billing is missing the SDK reports PLYEvent.InAppNotAvailable.
package io.fenteno.google

import android.content.Context
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.PendingPurchasesParams
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.android.billingclient.api.QueryPurchasesParams
import io.fenteno.ext.Fenteno
import io.fenteno.ext.PLYEvent
import io.fenteno.ext.PLYLogger
import io.fenteno.models.PLYEventProperties
import io.fenteno.models.PLYPlan
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * One instance is both the purchases listener and the connection listener of its billing client.
 * start must run before restore, because restore fails while billingClient is null.
 */
class GoogleStore : PurchasesUpdatedListener, BillingClientStateListener {

    private var billingClient: BillingClient? = null
    /**
     * SupervisorJob keeps one failed child from cancelling the scope that restore passes to
     * RetryPolicy.taskExecutionRetryPolicy.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Any RuntimeException from building or connecting is logged and turned into an
     * InAppNotAvailable event, so Fenteno.start does not throw.
     */
    internal fun start(context: Context) {
        try {
            val client = BillingClient.newBuilder(context.applicationContext)
                .setListener(this)
                .enablePendingPurchases(PendingPurchasesParams.newBuilder().enableOneTimeProducts().build())
                .build()
            // Set before connecting so that onBillingServiceDisconnected and restore find the
            // client.
            billingClient = client
            client.startConnection(this)
        } catch (ex: RuntimeException) {
            PLYLogger.e("Google Play Billing could not start", ex)
            Fenteno.newEvent(PLYEvent.InAppNotAvailable)
        }
    }

    override fun onBillingSetupFinished(billingResult: BillingResult) {
        // A successful setup resets RetryPolicy's connection counter. Any other response code
        // reports InAppNotAvailable.
        if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
            RetryPolicy.resetConnectionRetryPolicyCounter()
            PLYLogger.d("Google Play Billing connected")
        } else {
            PLYLogger.w("Google Play Billing not available: ${billingResult.debugMessage}")
            Fenteno.newEvent(PLYEvent.InAppNotAvailable)
        }
    }

    override fun onBillingServiceDisconnected() {
        RetryPolicy.connectionRetryPolicy {
            // The takeIf skips clients that are already ready, so a client that has reconnected is
            // not connected again.
            billingClient?.takeIf { !it.isReady }?.startConnection(this)
        }
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: MutableList<Purchase>?) {
        when (billingResult.responseCode) {
            // Only purchases in the PURCHASED state go on, so pending ones are dropped. Each goes
            // on as a plan named by its first product id, so two purchased items give two
            // Fenteno.purchased calls and two IN_APP_PURCHASED events.
            BillingClient.BillingResponseCode.OK -> purchases.orEmpty()
                .filter { it.purchaseState == Purchase.PurchaseState.PURCHASED }
                .forEach { purchase -> Fenteno.purchased(PLYPlan(purchase.products.firstOrNull())) }

            // USER_CANCELED gives PurchaseCancelled. Every other code gives InAppPurchaseFailed,
            // both with empty properties.
            BillingClient.BillingResponseCode.USER_CANCELED ->
                Fenteno.newEvent(PLYEvent.PurchaseCancelled(PLYEventProperties()))

            else -> Fenteno.newEvent(PLYEvent.InAppPurchaseFailed(PLYEventProperties()))
        }
    }

    /** Looks for an active subscription in Google Play and hands its plan on. */
    internal fun restore(onSuccess: (PLYPlan?) -> Unit, onFailure: (Throwable?) -> Unit) {
        // A local copy so the lambda below always uses the same non-null client.
        val client = billingClient
        if (client == null) {
            onFailure(IllegalStateException("Google Play Billing is not started"))
            return
        }
        RetryPolicy.taskExecutionRetryPolicy(client, this, scope) {
            // Only subscriptions are queried, so one-time products are never restored.
            val params = QueryPurchasesParams.newBuilder().setProductType(BillingClient.ProductType.SUBS).build()
            client.queryPurchasesAsync(params) { result, purchases ->
                val purchase = purchases.firstOrNull { it.purchaseState == Purchase.PurchaseState.PURCHASED }
                // Success needs both an OK response and a PURCHASED entry. On success,
                // Fenteno.restoreAllProducts then reports it through purchased.
                if (result.responseCode == BillingClient.BillingResponseCode.OK && purchase != null) {
                    onSuccess(PLYPlan(purchase.products.firstOrNull()))
                } else {
                    // OK with no purchased entry gives "No purchase to restore". Any other code
                    // gives a message with that code and its debug text.
                    onFailure(IllegalStateException(
                        if (result.responseCode == BillingClient.BillingResponseCode.OK) "No purchase to restore"
                        else "Google Play Billing error ${result.responseCode}: ${result.debugMessage}"
                    ))
                }
            }
        }
    }
}
