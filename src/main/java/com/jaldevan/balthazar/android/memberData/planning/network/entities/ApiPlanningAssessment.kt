/*
 * Holds one planning assessment as sent to and received from the network, with JSON keys given by
 * the @Json annotations.
 */
package com.jaldevan.balthazar.android.memberData.planning.network.entities

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiPlanningAssessment() {

    @Json(name = "uuid")
    var uuid: String? = null

    @Json(name = "disciplineId")
    var disciplineId: String? = null

    /**
     * The JSON key is chapterIds; the list starts empty, and stays empty when the key is absent
     * from the input.
     */
    @Json(name = "chapterIds")
    var chaptersIds: MutableList<String> = mutableListOf()

    @Json(name = "libraryBookId")
    var libraryBookId: String? = null

    @Json(name = "date")
    var assessmentDate: String? = null
}
