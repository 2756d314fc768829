/*
 * Holds a carousel's layout settings from JSON, such as page control, tile spacing and width, and
 * bounce. As a Component, it nests further components, which default to an empty list when the key
 * is absent.
 */
package io.fenteno.views.template.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
internal data class Carousel(
    @Json(name = "page_control")
    val pageControl: PageControl? = null,
    @Json(name = "space_between_tiles")
    val spaceBetweenTiles: Int? = null,
    @Json(name = "bounces")
    val bounces: Boolean? = null,
    @Json(name = "page_control_position")
    val pageControlPosition: String? = null,
    @Json(name = "tile_width")
    val tileWidth: String? = null,
    @Json(name = "components")
    val components: List<Component> = emptyList(),
) : Component()
