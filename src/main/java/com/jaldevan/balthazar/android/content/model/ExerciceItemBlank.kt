/*
 * A blank, identified by id, that holds its list of choices.
 */
package com.jaldevan.balthazar.android.content.model

data class ExerciceItemBlank(val id: String,
                             val choices:List<ExerciceItemChoice>)
