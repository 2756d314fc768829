/*
 * Declares a scrolling component that wraps one child component and an optional direction,
 * defaulting to vertical.
 */
package io.fenteno.views.template.models

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import io.fenteno.ext.Direction

@JsonClass(generateAdapter = true)
data class Scroll(
    @Json(name = "component") val child: Component,
    @Json(name = "direction") val direction: Direction? = Direction.vertical,
) : Component()
