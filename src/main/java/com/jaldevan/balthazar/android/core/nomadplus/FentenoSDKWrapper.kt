/*
 * Wraps the Fenteno purchase SDK behind IPurchaseSDKWrapper. initSDK must run before the other
 * methods: it can set debug logging, builds the SDK with the API key, member id, an event listener
 * and the Google store, then starts it. The listener reports missing billing back to the caller,
 * setMemberId moves the SDK between logged-in and logged-out users, and the observer and ready
 * methods let the SDK run purchases. initSDK, setMemberId and handleDeeplink catch exceptions and
 * only log them, while the purchase page and observer calls let errors reach the caller.
 */
package com.jaldevan.balthazar.android.core.nomadplus

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import io.fenteno.ext.EventListener
import io.fenteno.ext.LogLevel
import io.fenteno.ext.PLYEvent
import io.fenteno.ext.PLYProductViewResult
import io.fenteno.ext.Fenteno
import io.fenteno.google.GoogleStore
import timber.log.Timber

/**
 * Purchase SDK wrapper backed by Fenteno
 */
class FentenoSDKWrapper : IPurchaseSDKWrapper {

    /**
     * If building or starting throws, the error is only logged, so the caller gets no signal and
     * the SDK stays unstarted.
     */
    override fun initSDK(
        applicationContext: Context,
        apiKey: String,
        memberId: String?,
        debugLogEnabled: Boolean,
        onBillingApisNotAvailable: () -> Unit
    ) {
        try {
            // Event Listener configuration
            val eventListener = object : EventListener {
                override fun onEvent(event: PLYEvent) {
                    try {
                        Timber.i(" Fenteno EVENT received  " + event.toString())
                        // ReceiptValidated is matched by equality, while InAppNotAvailable is
                        // matched by type, so any instance of it counts; every other event is only
                        // logged.
                        if (PLYEvent.ReceiptValidated == event) {
                            Timber.w(" RECEIPT VALIDATED / PURCHASED - Check /profile...  ")
                        } else if (event is PLYEvent.InAppNotAvailable) {
                            Timber.w(" InAppNotAvailable on this device !")
                            // This is the only place where onBillingApisNotAvailable is called.
                            onBillingApisNotAvailable.invoke()
                        }
                    } catch (ex: Exception) {
                        Timber.e("Could not log Fenteno event received ")
                    }
                }
            }
            // The level is only raised here; when debugLogEnabled is false the SDK keeps whatever
            // level it already had.
            if(debugLogEnabled){
                Fenteno.setLogLevel(LogLevel.DEBUG)
            }
            // memberId may be null at this point, and build has to finish before start is called
            // on the next step.
            Fenteno.Builder(applicationContext)
                .apiKey(apiKey)
                .userId(memberId)
                .eventListener(eventListener)
                .stores(listOf(GoogleStore()))
                .build()
            Fenteno.start()
        } catch (e: Exception) {
            Timber.e("Oops, could not init Fenteno SDK ")
        }

    }

    override fun setMemberId(memberId: String?) {
        try {
            // isEmpty treats null and "" alike, so both log the user out; a non-empty value is
            // also non-null, so the !! below cannot throw.
            if (TextUtils.isEmpty(memberId)) {
                Fenteno.userLogout()
                Timber.i("Logout Fenteno User")
            } else {
                Fenteno.userLogin(memberId!!)
                Timber.i("Setting Fenteno User ID to " + memberId)
            }
        } catch (e: Exception) {
            Timber.e("Could not change Fenteno User ID")
        }
    }

    /**
     * The SDK fragment is returned as Any?, so callers must cast it; the callback only logs the
     * outcome and tells the caller nothing.
     */
    override fun getPurchasePageForProductAndOffer(productId: String, offerId: String): Any? {
        return Fenteno.productFragment(productId, offerId, callback = {
            productViewResult, plan ->
            run {
                when (productViewResult) {
                    PLYProductViewResult.PURCHASED -> {
                        Log.d("Fenteno", "Purchased $plan")
                    }
                    PLYProductViewResult.CANCELLED -> {
                        Log.d("Fenteno", "Cancelled purchase of $plan")
                    }
                    PLYProductViewResult.RESTORED -> {
                        Log.d("Fenteno", "Restored $plan")
                    }
                }
            }
        })
    }

    /**
     * The observer is tied to lifecycleOwner, and onPurchased gets null when the emitted purchase
     * is null; registering it also marks the SDK ready to purchase.
     */
    override fun addLiveObserverForPurchase(lifecycleOwner: LifecycleOwner, onPurchased: (String?) -> Unit) {
        Fenteno.livePurchase().observe(lifecycleOwner, Observer {
            onPurchased(it?.vendorId)
        })
        Fenteno.setReadyToPurchase(true) // Inform Fenteno we are ready to listen/run purchase
    }

    /**
     * Sets the same ready flag as addLiveObserverForPurchase but registers no observer.
     */
    override fun onReadyToPurchase() {
        Fenteno.setReadyToPurchase(true)
    }

    override fun handleDeeplink(deeplink: String) {
        // Let Fenteno handle the deeplink if it is one of its own
        try{
            val deeplinkUri =Uri.parse(deeplink)
            // Links that are not Fenteno's return false and are left unhandled; a malformed
            // link is only logged.
            val handledByFenteno = Fenteno.handle(deeplinkUri)
            Timber.i("Deeplink $deeplink handled by Fenteno SDK ? = $handledByFenteno")
        }catch (e:Exception){
            Timber.e("Error processing Fenteno Deeplink")
        }
    }


}
