// Stand-in for the purchase SDK's core (missing from the first commit): the events handed to EventListener.
package io.fenteno.ext

import io.fenteno.models.PLYEventProperties

/**
 * Each subclass fixes its name in the constructor call. Fenteno.newEvent logs that name before
 * handing the event to the listener.
 */
sealed class PLYEvent(val name: String) {
    /**
     * Empty by default. The objects keep it, and the classes replace it with the properties they
     * are built with.
     */
    open val properties: PLYEventProperties = PLYEventProperties()

    object InAppNotAvailable : PLYEvent("IN_APP_NOT_AVAILABLE")
    object ReceiptValidated : PLYEvent("RECEIPT_VALIDATED")
    class PresentationViewed(override val properties: PLYEventProperties) : PLYEvent("PRESENTATION_VIEWED")
    class PresentationClosed(override val properties: PLYEventProperties) : PLYEvent("PRESENTATION_CLOSED")
    class PurchaseTapped(override val properties: PLYEventProperties) : PLYEvent("PURCHASE_TAPPED")
    class PurchaseCancelled(override val properties: PLYEventProperties) : PLYEvent("PURCHASE_CANCELLED")
    class InAppPurchased(override val properties: PLYEventProperties) : PLYEvent("IN_APP_PURCHASED")
    class InAppPurchaseFailed(override val properties: PLYEventProperties) : PLYEvent("IN_APP_PURCHASE_FAILED")

    /**
     * Prints, for example, "PLYEvent(IN_APP_PURCHASED, PLYEventProperties(..., plan=...))", using
     * the data class's own toString for the properties.
     */
    override fun toString(): String = "PLYEvent($name, $properties)"
}
