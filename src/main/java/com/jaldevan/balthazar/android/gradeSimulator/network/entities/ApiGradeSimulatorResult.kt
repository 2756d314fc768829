/*
 * A grade simulation result read by Moshi: texts to show and to share, and an optional grade whose
 * value and maxValue stay 0 when the JSON omits them.
 */
package com.jaldevan.balthazar.android.gradeSimulator.network.entities

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiGradeSimulatorResult {
    var title: String? = null
    var icon: String? = null
    var subtitle: String? = null
    var shareMessage: String? = null
    var grade: ApiGradeSimulatorGrade? = null

    @JsonClass(generateAdapter = true)
    class ApiGradeSimulatorGrade {
        var value: Float = 0f
        var maxValue: Float = 0f
    }
}
