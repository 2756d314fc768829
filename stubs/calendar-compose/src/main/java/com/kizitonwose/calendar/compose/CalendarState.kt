// Stand-in for calendar-compose's calendar state (com.kizitonwose.calendar:compose; the one served version, 2.5.0,
// calls SnapPositionInLayout, which Compose foundation 1.12 no longer has): the months from startMonth to endMonth
// as the items of a lazy row, the one seen first, what is laid out, and a scroll to a month.
package com.kizitonwose.calendar.compose

import androidx.compose.foundation.lazy.LazyListLayoutInfo
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import com.kizitonwose.calendar.core.CalendarMonth
import com.kizitonwose.calendar.core.calendarMonth
import java.time.DayOfWeek
import java.time.YearMonth
import java.time.temporal.ChronoUnit

class CalendarState internal constructor(
    private val startMonth: YearMonth,
    endMonth: YearMonth,
    private val firstDayOfWeek: DayOfWeek,
    internal val listState: LazyListState,
) {
    /** At least the start month, even with an end before it. */
    internal val monthCount = ChronoUnit.MONTHS.between(startMonth, endMonth).toInt().coerceAtLeast(0) + 1

    private val months = HashMap<Int, CalendarMonth>()

    internal fun month(index: Int): CalendarMonth =
        months.getOrPut(index) { calendarMonth(startMonth.plusMonths(index.toLong()), firstDayOfWeek) }

    /** The index of [month] in the row, kept within the start and end months. */
    internal fun indexOf(month: YearMonth): Int = ChronoUnit.MONTHS.between(startMonth, month).toInt().coerceIn(0, monthCount - 1)

    /** The month at the row's start (a month scrolled partly out of sight counts while it shows). */
    val firstVisibleMonth: CalendarMonth get() = month(listState.firstVisibleItemIndex)

    /** The months laid out now, with their offsets in the row. */
    val layoutInfo: CalendarLayoutInfo get() = CalendarLayoutInfo(listState.layoutInfo, ::month)

    /** Scrolls the row, animated, until [month] (kept within the start and end months) fills it. */
    suspend fun animateScrollToMonth(month: YearMonth) {
        listState.animateScrollToItem(indexOf(month))
    }
}

/** A calendar state of the months [startMonth] to [endMonth], weeks beginning on [firstDayOfWeek], that shows [firstVisibleMonth] first. */
@Composable
fun rememberCalendarState(
    startMonth: YearMonth,
    endMonth: YearMonth,
    firstVisibleMonth: YearMonth,
    firstDayOfWeek: DayOfWeek,
): CalendarState {
    val first = ChronoUnit.MONTHS.between(startMonth, firstVisibleMonth).toInt()
        .coerceIn(0, ChronoUnit.MONTHS.between(startMonth, endMonth).toInt().coerceAtLeast(0))
    val listState = rememberLazyListState(initialFirstVisibleItemIndex = first)
    return remember(startMonth, endMonth, firstDayOfWeek, listState) { CalendarState(startMonth, endMonth, firstDayOfWeek, listState) }
}

/** The months of a calendar laid out now: each with its offset from the row's start and its width, in pixels. */
class CalendarLayoutInfo internal constructor(info: LazyListLayoutInfo, month: (Int) -> CalendarMonth) {
    val viewportStartOffset: Int = info.viewportStartOffset
    val viewportEndOffset: Int = info.viewportEndOffset
    val visibleMonthsInfo: List<CalendarItemInfo> = info.visibleItemsInfo.map { CalendarItemInfo(month(it.index), it.offset, it.size) }
}

class CalendarItemInfo(val month: CalendarMonth, val offset: Int, val size: Int)
