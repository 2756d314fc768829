/*
 * Mutable models for a member's grades: an id, a getResult flag and a disciplines list of entries,
 * each with id, value, coeff, required and maxValue.
 */
package com.jaldevan.balthazar.android.gradeSimulator.network.entities

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiMemberGrades {

    var id: String? = null
    var disciplines: List<ApiMemberGrade> = emptyList()
    var getResult: Boolean? = null

    @JsonClass(generateAdapter = true)
    class ApiMemberGrade {
        var id: String? = null
        var value: Float? = null
        var coeff : Float = 0F
        var required: Boolean = false
        var maxValue : Int = 0
    }
}
