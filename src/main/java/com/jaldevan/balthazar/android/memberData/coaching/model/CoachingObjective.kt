/*
 * Immutable objective entry with id, value, label and a weekly minutes target.
 */
package com.jaldevan.balthazar.android.memberData.coaching.model

data class CoachingObjective(val id: String,
                        val value : String,
                        val label : String,
                        val minutesPerWeek : Int)
