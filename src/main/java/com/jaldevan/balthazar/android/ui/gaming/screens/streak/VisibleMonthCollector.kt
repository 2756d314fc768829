/*
 * Writes each CalendarMonth emitted into the given MutableState, so Compose readers of that state
 * recompose with the newest month.
 */
package com.jaldevan.balthazar.android.ui.gaming.screens.streak

import androidx.compose.runtime.MutableState
import com.kizitonwose.calendar.core.CalendarMonth
import kotlinx.coroutines.flow.FlowCollector

class VisibleMonthCollector(private val visibleMonth: MutableState<CalendarMonth>) : FlowCollector<CalendarMonth> {
    override suspend fun emit(value: CalendarMonth) {
        visibleMonth.value = value
    }
}
