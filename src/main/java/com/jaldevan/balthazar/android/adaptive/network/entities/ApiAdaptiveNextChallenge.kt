/*
 * Carries the next challenge suggestion: discipline, title and an identifier whose JSON key is
 * challenge.
 */
package com.jaldevan.balthazar.android.adaptive.network.entities

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiAdaptiveNextChallenge {
    var discipline: String? = null
    @Json(name = "challenge")
    var challengeId: String? = null
    var title: String? = null
}
