/*
 * Holds a label component's text, intro price text, plan vendor id and highlights, each optional
 * and null when absent from JSON.
 */
package io.fenteno.views.template.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class Label(
    @Json(name = "text") val text: String? = null,
    @Json(name = "intro_price_text") val introText: String? = null,
    @Json(name = "plan_vendor_id") val planVendorId: String? = null,
    @Json(name = "highlights") val highlights: List<Highlight>? = null,
) : Component()
