/*
 * Holds the mutable, all-nullable settings that ApiParcoursupDataConfigJsonAdapter fills from
 * JSON; any key absent from the JSON leaves its property at null.
 */
package com.jaldevan.balthazar.android.appConfiguration.network.entities

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiParcoursupDataConfig {
    var maxSelectableFormations: Int? = null
    var disclaimer: String? = null
    var searchFormationConfig: SearchAppConfig? = null
    var refreshProfilingSteps: List<String>? = null
}
