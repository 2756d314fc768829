/*
 * Maps a profiling definition from JSON, where the key profiling_Schema fills steps, a list of
 * steps each holding a title and its form fields.
 */
package com.jaldevan.balthazar.user.network.entities

import com.jaldevan.balthazar.android.forms.network.entities.ApiFormField
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiProfilingV1 {
    @Json
    var id: String? = null

    @Json(name = "profiling_Schema")
    var steps: List<ApiProfilingV1Step>? = null

    @JsonClass(generateAdapter = true)
    class ApiProfilingV1Step {
        @Json
        var fields: List<ApiFormField>? = null
        @Json
        var title: String? = null
    }
}
