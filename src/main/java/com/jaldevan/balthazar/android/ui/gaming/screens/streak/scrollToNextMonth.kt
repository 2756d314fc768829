/*
 * Animates the calendar one month forward from the state's first visible month, suspending while
 * the scroll runs.
 */
package com.jaldevan.balthazar.android.ui.gaming.screens.streak

import com.kizitonwose.calendar.compose.CalendarState
import com.kizitonwose.calendar.core.nextMonth

suspend fun scrollToNextMonth(state: CalendarState) {
    state.animateScrollToMonth(state.firstVisibleMonth.yearMonth.nextMonth)
}
