/*
 * Orders coaching day stats by day in its natural order; entries with no day sort after all the
 * others, and two such entries tie.
 */
package com.jaldevan.balthazar.android.core.utils.comparators

import com.jaldevan.balthazar.android.memberData.coaching.model.CoachingDayStats

class DayStatsComparator : Comparator<CoachingDayStats> {
    override fun compare(o1: CoachingDayStats, o2: CoachingDayStats): Int {
        return when {
            o2.day == null && o1.day == null -> 0
            o1.day == null -> 1
            o2.day == null -> -1
            else -> return o1.day!!.compareTo(o2.day)
        }
    }
}
