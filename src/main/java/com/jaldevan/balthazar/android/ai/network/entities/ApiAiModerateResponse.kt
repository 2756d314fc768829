/*
 * Models a moderation result: a Validity verdict for the user input and one per submitted file
 * URL. Each verdict has a url, an isValid flag and an error, all nullable.
 */
package com.jaldevan.balthazar.android.ai.network.entities

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiAiModerateResponse {
    @JsonClass(generateAdapter = true)
    class Validity {
        @Json(name = "url")
        var url: String? = null
        @Json(name = "isValid")
        var isValid: Boolean? = null
        @Json(name = "error")
        var error: String? = null
    }

    @Json(name = "userInput")
    var userInput: Validity? = null
    @Json(name = "fileUrlsInput")
    var fileUrlsInput: List<Validity?>? = null
}
