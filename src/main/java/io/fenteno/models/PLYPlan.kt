// Stand-in for the purchase SDK's core (missing from the first commit): a purchasable plan, named by the
// store's product id (vendorId).
package io.fenteno.models

data class PLYPlan(
    val vendorId: String?,
)
