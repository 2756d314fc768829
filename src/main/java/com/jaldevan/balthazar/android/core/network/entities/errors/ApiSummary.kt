/*
 * Moshi model holding one nullable summary string, null by default.
 */
package com.jaldevan.balthazar.android.core.network.entities.errors

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiSummary {
    var summary: String? = null
}
