/*
 * Orders sponsor appointment dates by selectedDate in its natural order, with entries lacking a
 * date after every dated one; two undated entries compare equal.
 */
package com.jaldevan.balthazar.android.core.utils.comparators

import com.jaldevan.balthazar.android.progressions.model.SponsorAppointmentDate

class AppointmentDateComparator : Comparator<SponsorAppointmentDate> {
    override fun compare(o1: SponsorAppointmentDate, o2: SponsorAppointmentDate): Int {
        return when {
            o2.selectedDate == null && o1.selectedDate == null -> 0
            o1.selectedDate == null -> 1
            o2.selectedDate == null -> -1
            else -> return o1.selectedDate.compareTo(o2.selectedDate)
        }
    }
}
