/*
 * Mutable holder for a form section: a total-display flag, optional title and subsections,
 * defaulting empty.
 */
package com.jaldevan.balthazar.android.gradeSimulator.network.entities

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiGradeSimulatorSection {
    var displayTotal: Boolean = false
    var title: String? = null
    var subSections: List<ApiGradeSimulatorSubSection> = listOf()
}
