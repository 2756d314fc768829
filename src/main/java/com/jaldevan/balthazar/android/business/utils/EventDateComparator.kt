/*
 * Sorts events by start date, earliest first, and places events without a start date after all
 * dated ones. Two undated events compare as equal.
 */
package com.jaldevan.balthazar.android.business.utils

import com.jaldevan.balthazar.android.business.model.events.Event

class EventDateComparator : Comparator<Event> {

    override fun compare(o1: Event, o2: Event): Int {
        if (o1.dateStart == null && o2.dateStart == null) {
            return 0
        } else if (o1.dateStart == null) {
            return 1
        } else if (o2.dateStart == null) {
            return -1
        }
        return o1.dateStart!!.compareTo(o2.dateStart!!)
    }

}
