// Stand-in for calendar-compose's core types (com.kizitonwose.calendar:core; the one served version, 2.5.0, needs a
// Compose foundation API that Compose 1.12 no longer has): a month as a grid of weeks, and its days.
package com.kizitonwose.calendar.core

import java.time.DayOfWeek
import java.time.LocalDate
import java.time.YearMonth
import java.time.temporal.WeekFields
import java.util.Locale

/** Where a day of a month's grid stands: in the month, or a neighbouring month's day that fills its first or last week. */
enum class DayPosition { InDate, MonthDate, OutDate }

data class CalendarDay(val date: LocalDate, val position: DayPosition)

/** [yearMonth] as whole weeks: [weekDays] holds them, seven days each. */
data class CalendarMonth(val yearMonth: YearMonth, val weekDays: List<List<CalendarDay>>)

/** The grid of [yearMonth] in weeks that begin on [firstDayOfWeek]; the neighbouring months' days fill its first and last week. */
internal fun calendarMonth(yearMonth: YearMonth, firstDayOfWeek: DayOfWeek): CalendarMonth {
    val first = yearMonth.atDay(1)
    val inDays = (first.dayOfWeek.value - firstDayOfWeek.value + 7) % 7
    val weeks = (inDays + yearMonth.lengthOfMonth() + 6) / 7
    val start = first.minusDays(inDays.toLong())
    return CalendarMonth(yearMonth, (0 until weeks).map { week ->
        (0 until 7).map { day ->
            val date = start.plusDays((week * 7 + day).toLong())
            val position = when {
                date.isBefore(first) -> DayPosition.InDate
                YearMonth.from(date) != yearMonth -> DayPosition.OutDate
                else -> DayPosition.MonthDate
            }
            CalendarDay(date, position)
        }
    })
}

/** The first day of the week where the device's locale stands (Monday in France, Sunday in the US). */
fun firstDayOfWeekFromLocale(): DayOfWeek = WeekFields.of(Locale.getDefault()).firstDayOfWeek

/** The seven days of the week, from [firstDayOfWeek] on. */
fun daysOfWeek(firstDayOfWeek: DayOfWeek = firstDayOfWeekFromLocale()): List<DayOfWeek> = (0L until 7L).map { firstDayOfWeek.plus(it) }

val YearMonth.nextMonth: YearMonth get() = plusMonths(1)

val YearMonth.previousMonth: YearMonth get() = minusMonths(1)
