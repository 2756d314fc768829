/*
 * Holds one answer choice for an exercise item: its HTML content, an isCorrect flag defaulting to
 * false, and an optional dimension test.
 */
package com.jaldevan.balthazar.android.content.network.entities

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiExerciceItemChoice {
    @Json
    var id: String? = null
    @Json
    var contentHtml: String? = null
    @Json
    var isCorrect: Boolean = false
    @Json
    var dimensionTest: ApiExerciceItemChoiceimensionTestConfig? = null

    /**
     * Nested config with a dimension name and an integer weight that defaults to 0; Moshi gives it
     * its own adapter.
     */
    @JsonClass(generateAdapter = true)
    class ApiExerciceItemChoiceimensionTestConfig {
        @Json
        var dimension: String? = null
        @Json
        var weight: Int = 0
    }
}
