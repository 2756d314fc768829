package io.fenteno.ext

import androidx.annotation.Keep

/**
 * Kept so shrinking tools do not strip or rename this callback type.
 */
@Keep
interface ContinuePurchaseListener {

    /**
     * Call this method to provide the result of the [PurchaseCompletionListener.onConfirmPurchase] callback
     * method.
     * @param[continuePurchase] boolean to wether continue the purchase or not. `true` allows you to continue to the payment.
     *
     * @see[PurchaseCompletionListener.onConfirmPurchase]
     */
    fun processToPayment(continuePurchase: Boolean)
}
