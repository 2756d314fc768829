// Stand-in for the purchase SDK's core (missing from the first commit): a plan as an event describes it.
package io.fenteno.models

data class PLYEventPropertyPlan(
    val fentenoPlanId: String? = null,
    val priceInCustomerCurrency: Double? = null,
    val customerCurrency: String? = null,
    val period: PLYPlanPeriod? = null,
    val duration: Int? = null,
)
