/*
 * Holds an event's required name and optional properties, bound to the JSON keys "name" and
 * "properties".
 */
package io.fenteno.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class EventApi(

    @Json(name = "name")
    val name: String,

    @Json(name = "properties")
    val properties: EventProperties? = null
)
