package io.fenteno.views.template.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Both constructor fields default to null, so an empty JSON object gives an Image with no url and
 * no content mode.
 */
@JsonClass(generateAdapter = true)
/**
 * Specific component used for images
 * @param imageUrl string url used to load image
 * @param contentMode content mode of the image
 */
data class Image(
    @Json(name = "image_url") val imageUrl: String? = null,
    @Json(name = "content_mode") val contentMode: String? = null,
) : Component()
