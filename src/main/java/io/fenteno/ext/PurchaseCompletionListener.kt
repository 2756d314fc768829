package io.fenteno.ext

import androidx.annotation.Keep
import androidx.fragment.app.FragmentActivity

/**
 * Kept for shrinking; the purchase waits until listener.processToPayment is called, and activity
 * may be null.
 */
@Keep
interface PurchaseCompletionListener {

    /**
     * Asks the client application if the purchase should continue.
     *
     * Once done, don't forget to tell Fenteno if the purchase should continue or not.
     *
     * @param[activity] The activity used to display the paywall
     * @param[listener] Closure that has a boolean as parameter. true if current purchase should continue.
     * false otherwise.
     */
    fun onConfirmPurchase(activity:FragmentActivity?, listener: ContinuePurchaseListener)
}
