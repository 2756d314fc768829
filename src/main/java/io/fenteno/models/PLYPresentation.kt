/*
 * Holds one presentation as read from JSON: a required id plus optional colours, vendor ids,
 * close-button visibility, language and a root component, each bound to a snake_case key.
 */
package io.fenteno.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import io.fenteno.views.template.models.Component

/**
 * Moshi uses a dedicated adapter for this class; since every optional property defaults to null, a
 * JSON object holding only id still produces an instance.
 */
@JsonClass(generateAdapter = true)
data class PLYPresentation(
    @Json(name = "id")
    val id: String,
    @Json(name = "vendor_id")
    val vendorId: String? = null,
    @Json(name = "background_color")
    val backgroundColor: String? = null,
    @Json(name = "close_button_color")
    val closeButtonColor: String? = null,
    @Json(name = "default_plan_vendor_id")
    val defaultPlanVendorId : String? = null,
    @Json(name = "default_presentation_vendor_id")
    val defaultPresentationVendorId : String? = null,
    @Json(name = "is_close_button_visible")
    val isCloseButtonVisible : Boolean? = null,
    @Json(name = "language")
    val language: String? = null,
    @Json(name = "root_component")
    val root: Component? = null,
)
