// Stand-in for calendar-compose's HorizontalCalendar (com.kizitonwose.calendar:compose; the one served version, 2.5.0,
// calls SnapPositionInLayout, which Compose foundation 1.12 no longer has): a row of full-width months that snaps
// to a month, each month its weeks one under the other, seven equal day cells to a week.
package com.kizitonwose.calendar.compose

import androidx.compose.foundation.gestures.snapping.rememberSnapFlingBehavior
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.kizitonwose.calendar.core.CalendarDay

@Composable
fun HorizontalCalendar(
    state: CalendarState,
    dayContent: @Composable BoxScope.(CalendarDay) -> Unit,
) {
    LazyRow(
        modifier = Modifier.fillMaxWidth(),
        state = state.listState,
        flingBehavior = rememberSnapFlingBehavior(state.listState),
    ) {
        items(state.monthCount) { index ->
            Column(Modifier.fillParentMaxWidth()) {
                state.month(index).weekDays.forEach { week ->
                    Row(Modifier.fillMaxWidth()) {
                        week.forEach { day ->
                            Box(Modifier.weight(1f)) { dayContent(day) }
                        }
                    }
                }
            }
        }
    }
}
