// Stand-in for the purchase SDK's core (missing from the first commit): what a paywall is asked for.
package io.fenteno.ext

data class PLYPresentationProperties(
    val placementId: String? = null,
    val contentId: String? = null,
    val productId: String? = null,
    val presentationVendorId: String? = null,
    val onClose: (() -> Unit)? = null,
)
