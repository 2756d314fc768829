/*
 * Mutable holder for a grade simulator form: text labels plus its sections, with all nullable
 * fields defaulting to null and sections to an empty list.
 */
package com.jaldevan.balthazar.android.gradeSimulator.network.entities

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiGradeSimulatorForm {
    var id: String? = null
    var name: String? = null
    var title: String? = null
    var coeffColumnLabel: String? = null
    var scoreColumnLabel: String? = null
    var validateButtonLabel: String? = null
    var footerLabel: String? = null
    var sections: List<ApiGradeSimulatorSection> = listOf()
}
