// Stand-in for the purchase SDK's core (missing from the first commit): what an event tells of the paywall.
package io.fenteno.models

data class PLYEventProperties(
    val placementId: String? = null,
    val displayedPresentation: String? = null,
    val selectedPresentation: String? = null,
    val plan: String? = null,
    val selectedPlan: String? = null,
    val purchasablePlans: List<PLYEventPropertyPlan>? = null,
) {
    /** The properties that are set, by their names. */
    fun toMap(): Map<String, Any> = listOf(
        "placement_id" to placementId,
        "displayed_presentation" to displayedPresentation,
        "selected_presentation" to selectedPresentation,
        "plan" to plan,
        "selected_plan" to selectedPlan,
        "purchasable_plans" to purchasablePlans?.mapNotNull { it.fentenoPlanId },
    ).mapNotNull { (name, value) -> value?.let { name to it } }.toMap()
}
