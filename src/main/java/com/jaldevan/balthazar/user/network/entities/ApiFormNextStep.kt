/*
 * Carries the server's reply to a profiling form step, which Moshi's generated adapters map onto
 * this class and its nested ApiFormStep and ApiFormRecapEntry. The reply gives the step count and
 * either the step to show or isEnd. That step holds lists of form fields and recap entries.
 * Non-null Int and Boolean properties keep 0 or false when their key is missing.
 */
package com.jaldevan.balthazar.user.network.entities

import com.jaldevan.balthazar.android.forms.network.entities.ApiFormField
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * The server's answer to a profiling form step: the next step to show (or the end of the form).
 */
@JsonClass(generateAdapter = true)
class ApiFormNextStep {
    @Json(name = "profilingId")
    var profilingId: String? = null

    @Json(name = "previousStep")
    var previousStep: String? = null

    /**
     * Stays 0 when the server omits it.
     */
    @Json(name = "numberOfSteps")
    var numberOfSteps: Int = 0

    @Json(name = "step")
    var step: ApiFormStep? = null

    @Json(name = "displayProfilingSchoolBasket")
    var displayProfilingSchoolBasket: Boolean = false

    @Json(name = "isEnd")
    var isEnd: Boolean = false

    @JsonClass(generateAdapter = true)
    class ApiFormStep {
        @Json(name = "index")
        var index: Int = 0

        @Json(name = "id")
        var id: String? = null

        @Json(name = "title")
        var title: String? = null

        @Json(name = "subtitle")
        var subtitle: String? = null

        @Json(name = "name")
        var name: String? = null

        @Json(name = "fields")
        var fields: List<ApiFormField>? = null

        @Json(name = "recap")
        var recap: List<ApiFormRecapEntry>? = null

        /**
         * Typed Any?, so Moshi fills it with whatever the JSON holds: maps, lists, strings,
         * booleans, or Double for numbers.
         */
        @Json(name = "config")
        var config: Any? = null
    }

    @JsonClass(generateAdapter = true)
    class ApiFormRecapEntry {
        @Json(name = "name")
        var name: String? = null

        @Json(name = "label")
        var label: String? = null

        /**
         * Typed Any?, so a JSON number arrives as Double and an object as a Map.
         */
        @Json(name = "value")
        var value: Any? = null

        @Json(name = "stepId")
        var stepId: String? = null

        /**
         * The wire name "isUserField" maps to the property userField, so the Kotlin name and the
         * JSON key differ.
         */
        @Json(name = "isUserField")
        var userField: Boolean = false
    }
}
