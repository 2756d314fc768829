/*
 * A choice with HTML content; it is incorrect by default and has no dimension id or weight unless
 * these are given.
 */
package com.jaldevan.balthazar.android.content.model

data class ExerciceItemChoice(val id: String,
                              val contentHTML: String,
                              val isCorrect: Boolean =false,
                              val dimensionId: String? = null,
                              val dimensionWeight: Int? = null)
