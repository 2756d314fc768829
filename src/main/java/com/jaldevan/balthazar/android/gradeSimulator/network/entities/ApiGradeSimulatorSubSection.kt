/*
 * A grade simulator subsection read by Moshi: title, colour and its disciplines, an empty list
 * when the field is missing.
 */
package com.jaldevan.balthazar.android.gradeSimulator.network.entities

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiGradeSimulatorSubSection {
    var title: String? = null
    var color: String? = null
    var disciplines: List<ApiGradeSimulatorDiscipline> = listOf()
}
