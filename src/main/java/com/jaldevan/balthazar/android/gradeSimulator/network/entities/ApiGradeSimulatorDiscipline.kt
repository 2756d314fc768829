/*
 * Holds one discipline of a grade simulator form as read from JSON, with checks on whether the
 * entered value fits within maxValue.
 */
package com.jaldevan.balthazar.android.gradeSimulator.network.entities

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiGradeSimulatorDiscipline {
    var id: String? = null
    var label: String? = null
    var coeff: Float = 0f
    var required: Boolean = false
    var maxValue: Int = 0
    var displayMaxValue: Boolean = false
    var memberValue: Float? = null
    var optionsLabel: String? = null
    var options: List<ApiGradeSimulatorDisciplineOption> = emptyList()
    /**
     * This is initialised from memberValue during construction, when memberValue is still null, so
     * value starts null and does not follow later changes to memberValue.
     */
    var value: Float? = memberValue

    @JsonClass(generateAdapter = true)
    class ApiGradeSimulatorDisciplineOption {
        var label: String? = null
        var value: Float? = 0f
    }

    val currentValue: Float?
        get() = this.value

    fun hasValidCurrentValue(): Boolean {
        // A null value counts as neither valid nor invalid. With maxValue 20, a value of 20.0 is
        // valid and 20.5 is invalid.
        return this.currentValue != null && this.currentValue!! <= this.maxValue
    }

    fun hasInvalidCurrentValue(): Boolean {
        return this.currentValue != null && this.currentValue!! > this.maxValue
    }

    fun hasValidValue(): Boolean {
        return this.value != null && this.value!! <= this.maxValue
    }
}
