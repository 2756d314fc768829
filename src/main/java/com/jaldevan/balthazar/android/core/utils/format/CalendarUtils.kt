package com.jaldevan.balthazar.android.core.utils.format

import java.util.Calendar
import java.util.Date
import org.joda.time.DateTime

/**
 * Day, week and month arithmetic in the device time zone. Weeks start on Monday.
 */
object CalendarUtils {

    private fun calendarOf(date: Date): Calendar = Calendar.getInstance().apply {
        firstDayOfWeek = Calendar.MONDAY
        time = date
    }

    /**
     * Sets the calendar to 00:00:00.000 of its day.
     */
    @JvmStatic
    fun resetToMidnight(calendar: Calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
    }

    @JvmStatic
    fun resetToMidnight(date: Date): Date = calendarOf(date).apply { resetToMidnight(this) }.time

    /**
     * 23:59:59.999 of the date's day.
     */
    @JvmStatic
    fun getLasTimeOfDay(date: Date): Date = calendarOf(date).apply {
        set(Calendar.HOUR_OF_DAY, 23)
        set(Calendar.MINUTE, 59)
        set(Calendar.SECOND, 59)
        set(Calendar.MILLISECOND, 999)
    }.time

    @JvmStatic
    fun isSameDay(date: DateTime, otherDate: DateTime): Boolean =
        date.toLocalDate() == otherDate.toLocalDate()

    @JvmStatic
    fun isToday(date: Date?): Boolean = date != null && isSameDay(DateTime(date), DateTime.now())

    @JvmStatic
    fun isYesterday(date: Date?): Boolean = date != null && isSameDay(DateTime(date), DateTime.now().minusDays(1))

    /**
     * Whether the date falls in the current week.
     */
    @JvmStatic
    fun isSameWeek(date: DateTime?): Boolean = date != null && areInSameWeek(date.toDate(), Date())

    @JvmStatic
    fun areInSameWeek(date: Date, otherDate: Date): Boolean =
        getMondayForWeek(date) == getMondayForWeek(otherDate)

    @JvmStatic
    fun areInSameMonth(date: Date, otherDate: Date): Boolean =
        areInSameMonth(calendarOf(date), calendarOf(otherDate))

    @JvmStatic
    fun areInSameMonth(calendar: Calendar, otherCalendar: Calendar): Boolean =
        calendar.get(Calendar.YEAR) == otherCalendar.get(Calendar.YEAR) &&
                calendar.get(Calendar.MONTH) == otherCalendar.get(Calendar.MONTH)

    /**
     * Midnight of the Monday of the date's week.
     */
    @JvmStatic
    fun getMondayForWeek(date: Date): Date = calendarOf(date).apply {
        resetToMidnight(this)
        set(Calendar.DAY_OF_WEEK, Calendar.MONDAY)
    }.time

    /**
     * The last moment of the Sunday of the date's week.
     */
    @JvmStatic
    fun getLastDayOfWeek(date: Date): Date = calendarOf(getMondayForWeek(date)).apply {
        add(Calendar.DAY_OF_YEAR, 6)
    }.time.let { getLasTimeOfDay(it) }

    @JvmStatic
    fun getFirstDayOfMonth(date: Date): Date = calendarOf(date).apply {
        resetToMidnight(this)
        set(Calendar.DAY_OF_MONTH, 1)
    }.time

    /**
     * The last moment of the last day of the date's month.
     */
    @JvmStatic
    fun getLastDayOfMonth(date: Date): Date = calendarOf(date).apply {
        set(Calendar.DAY_OF_MONTH, getActualMaximum(Calendar.DAY_OF_MONTH))
    }.time.let { getLasTimeOfDay(it) }
}
