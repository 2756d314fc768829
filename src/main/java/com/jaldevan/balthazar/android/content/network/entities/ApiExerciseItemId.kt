/*
 * Identifies one exercise item by its id, item type and discipline field id.
 */
package com.jaldevan.balthazar.android.content.network.entities

import com.squareup.moshi.JsonClass

/**
 * Moshi generates this adapter; any key missing from the JSON stays null.
 */
@JsonClass(generateAdapter = true)
class ApiExerciseItemId {
    var id: String? = null
    var itemType: String? = null
    var disciplineFieldId: String? = null
}
