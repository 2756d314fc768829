/*
 * Bundles two agenda item lists, for future and past events, into one immutable value.
 */
package com.jaldevan.balthazar.android.ui.main.events.list

data class EventsUIState(
    val itemsInFuture: List<AgendaItem>,
    val itemsInPast: List<AgendaItem>
)
