// Stand-in for the purchase SDK's core (missing from the first commit): a presentation (paywall) fetched by
// Fenteno.fetchPresentation. The stand-in has no paywall server nor renderer, so it never fetches one.
package io.fenteno.ext

import android.content.Context
import android.view.View
import io.fenteno.models.PLYPlan

class PLYPresentation(
    val id: String?,
    val placementId: String?,
    val type: PLYPresentationType,
) {
    fun display(context: Context, callback: (PLYProductViewResult, PLYPlan?) -> Unit) {
        buildView(context, PLYPresentationProperties(presentationVendorId = id, placementId = placementId), callback)
    }

    fun buildView(
        context: Context,
        properties: PLYPresentationProperties,
        callback: (PLYProductViewResult, PLYPlan?) -> Unit,
    ): View? = Fenteno.presentationView(context, properties.placementId, properties, callback)
}
