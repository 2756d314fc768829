/*
 * Identifies an exercise item by id and type, with disciplineFieldId defaulting to null.
 */
package com.jaldevan.balthazar.android.content.model

data class ExerciseItemId(val id: String,
                          val type: ExerciseItemType,
                          val disciplineFieldId: String? = null)
