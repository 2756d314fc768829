/*
 * Holds one answer choice of a question, with its weight, its explanation and two mutable indices.
 */
package com.jaldevan.balthazar.android.core.model.content

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class QuestionChoice(
        val content: String? = null,
        val weight: Int = 0,
        val explanation: String? = null,
        val dimensionId: String? = null,
        var realIndex: Int = 0,
        var displayIndex: Int = 0
) : Parcelable {
    /**
     * Right only when the weight is exactly 100; a weight of 99 counts as wrong.
     */
    val isRight: Boolean
        get() = 100 == this.weight
}
