/*
 * Models the two kinds of agenda row: a day header with optional first-event time, or an event
 * row.
 */
package com.jaldevan.balthazar.android.ui.main.events.list

import com.jaldevan.balthazar.android.business.model.events.Event
import java.util.Date

sealed class AgendaItem {
    data class HeaderItem(val date: Date, val firstEventDate: Date?): AgendaItem()
    data class EventItem(val event: Event, val hasLeads: Boolean, val isFirstEventForDate: Boolean, val domains: List<String>): AgendaItem()
}
