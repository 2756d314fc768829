package com.jaldevan.balthazar.android.app.navigation

import com.jaldevan.balthazar.android.core.model.content.ContentType
import com.jaldevan.balthazar.android.core.nomadplus.PurchasePlacement

/**
 * Closed set of navigation targets, so a `when` over a destination must handle every case and
 * fails to compile when a new one is added without a branch.
 */
sealed interface NavigableDestination {

    data class MyFutureBoxContent(val myFutureBoxId: String?) : NavigableDestination
    object MyFutureBoxSearchContent : NavigableDestination

    data class NomadPlusChildSendEmailToParent(
        val forTemplateSolo: Boolean,
        val sourceLocation: String?
    ) : NavigableDestination
    data class NomadPlusSubscriptionDetails(val title: String) : NavigableDestination
    /**
     * Every field is nullable, so the lock-screen paywall can be requested with no product or
     * source content; forLockedContentValue defaults to null so callers without it can omit it.
     */
    data class NomadPlusPaywallForLockScreen(
        val forProductVendorId: String?,
        val fromContentId: String?,
        val fromContentType: ContentType?,
        val forLockedContentValue: String? = null
    ) : NavigableDestination
    data class NomadPlusPaywallForRevisionPack(val fromContentId: String?) : NavigableDestination
    data class NomadPlusPaywallForProduct(val productVendorId: String?, val source: String? = null) : NavigableDestination
    data class NomadPlusPaywallForPresentation(val presentationId: String?, val source: String? = null) : NavigableDestination
    data class NomadPlusPaywallForPlacement(
        val placement: PurchasePlacement?,
        val source: String? = null,
        val contentId: String? = null
    ) : NavigableDestination
    /**
     * Same shape as NomadPlusPaywallForPlacement, but carries the placement as a raw id string
     * instead of a PurchasePlacement.
     */
    data class NomadPlusPaywallForPlacementId(
        val placementId: String?,
        val source: String? = null,
        val contentId: String? = null
    ) : NavigableDestination
    object NomadPlusVoucher : NavigableDestination
}
