/*
 * Groups an event's optional detail objects, each bound to its JSON key and null unless given, and
 * can flatten itself into a map.
 */
package io.fenteno.network

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.squareup.moshi.Moshi
import io.fenteno.views.toMap
import org.json.JSONObject

/**
 * Keep stops code shrinking from removing or renaming this class.
 */
@Keep
@JsonClass(generateAdapter = true)
data class EventProperties(

    @Json(name = "error")
    val error: ErrorProperties? = null,

    @Json(name = "transaction")
    val transaction: TransactionProperty? = null,

    @Json(name = "url")
    val url: UrlProperty? = null,

    @Json(name = "payment")
    val payment: TransactionPayment? = null,

    @Json(name = "product")
    val product: ProductProperty? = null,

    @Json(name = "displayed_presentation")
    val displayedPresentation: String? = null,

    @Json(name = "plan")
    val plan: PlanProperty? = null,

    @Json(name = "presentation")
    val presentation: PresentationProperty? = null,

    @Json(name = "reason")
    val cancellationReason: CancellationReason? = null,

    @Json(name = "deeplink")
    val deeplink: DeeplinkProperty? = null
) {
    fun toMap(): Map<String, Any>? = try {
        // Each call builds a new Moshi and serializes this instance to a JSON string, which
        // JSONObject then parses for the map conversion. Any exception along the way gives null
        // instead of propagating.
        val json = Moshi.Builder().build().adapter(EventProperties::class.java).toJson(this)
        JSONObject(json).toMap()
    } catch (ex: Exception) {
        null
    }
}
