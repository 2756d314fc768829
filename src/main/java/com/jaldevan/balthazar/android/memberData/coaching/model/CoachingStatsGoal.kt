/*
 * Fixed goal tiers, each with a lookup string, days per week and minutes per day; fromApiValue
 * resolves strings to a tier.
 */
package com.jaldevan.balthazar.android.memberData.coaching.model

import com.jaldevan.balthazar.android.core.utils.TextUtils

enum class CoachingStatsGoal constructor(val apiValue: String?, val daysPerWeek: Int, val minutesPerDay: Int) {
    UNKNOWN("", 0, 0), LOW("low", 1, 3), MEDIUM("medium", 3, 3), HIGH("high", 7, 3);

    companion object {

        @JvmStatic
        fun fromApiValue(apiValue: String): CoachingStatsGoal {
            if (TextUtils.isEmpty(apiValue)) {
                return UNKNOWN
            }
            // Matching is exact and case-sensitive, so "High" falls through to UNKNOWN.
            for (goal in CoachingStatsGoal.values()) {
                if (apiValue == goal.apiValue) {
                    return goal
                }
            }

            return UNKNOWN
        }
    }

}
