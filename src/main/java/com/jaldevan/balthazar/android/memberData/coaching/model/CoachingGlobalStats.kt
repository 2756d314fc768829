/*
 * Immutable summary of study totals in minutes together with a weekly goal.
 */
package com.jaldevan.balthazar.android.memberData.coaching.model

data class CoachingGlobalStats(val totalInMinutes: Long, val totalForThisWeekInMinutes : Long, val goalWeekInMinutes: Int, val totalForTodayInMinutes : Long)
