// Stand-in for the purchase SDK's core (missing from the first commit): the body of an event sent to the
// SDK's server, as EventBodyJsonAdapter reads and writes it.
package io.fenteno.network

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class EventBody(
    @Json(name = "event")
    val event: EventApi,
)
