/*
 * One element of goalItemCountPerDisciplineField, pairing a nullable disciplineFieldId with a
 * count that defaults to 0.
 */
package com.jaldevan.balthazar.android.content.network.entities

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class ApiExerciceGameplayConfigItemCountPerDisciplineField {

    @Json
    var disciplineFieldId: String? = null

    @Json
    var count: Int = 0
}
