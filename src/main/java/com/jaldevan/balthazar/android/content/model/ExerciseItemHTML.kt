/*
 * Pairs optional HTML text with an optional media id, either possibly null.
 */
package com.jaldevan.balthazar.android.content.model

data class ExerciseItemHTML(val html: String?,
                            val mediaId: String?)
