package com.jaldevan.balthazar.android.ui.core.utils

import android.content.Context
import com.jaldevan.balthazar.android.R
import java.text.DateFormat
import java.text.NumberFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Durations, dates and grades as the screens display them.
 */
object FormatUtils {

    /**
     * Grades on 20 with at most one decimal, in the device locale: 12.34 gives "12.3" (or "12,3").
     */
    @JvmStatic
    val averageGradeFormatter: NumberFormat = NumberFormat.getInstance(Locale.getDefault()).apply {
        maximumFractionDigits = 1
    }

    /**
     * A missing score shows as "-".
     */
    @JvmStatic
    fun getDisplayScore(score: Number?): String = score?.let { averageGradeFormatter.format(it) } ?: "-"

    /**
     * Whole minutes of a duration given in seconds, followed by the suffix: 150 gives "2" + suffix.
     */
    @JvmStatic
    fun getMinutesDurationString(durationInSeconds: Int, minuteSuffix: String): String =
        (durationInSeconds / 60).toString() + minuteSuffix

    /**
     * Seconds as hh, mm and ss: 3725 gives "01:02:05" with ":" separators. Hours are not wrapped.
     */
    @JvmStatic
    fun getHoursMinutesAndSecondsDurationString(durationInSeconds: Int, hoursSeparator: String, minutesSeparator: String): String {
        val seconds = durationInSeconds % 60
        val minutes = durationInSeconds / 60 % 60
        val hours = durationInSeconds / 60 / 60
        return String.format(Locale.ROOT, "%02d%s%02d%s%02d", hours, hoursSeparator, minutes, minutesSeparator, seconds)
    }

    /**
     * A duration in seconds as hours and minutes: 3900 gives "1" + hour separator + "05", 300 gives
     * "5 " + minute separator. A missing duration counts as 0.
     */
    @JvmStatic
    fun getFormattedHoursMinutes(context: Context, durationInSeconds: Number?): String {
        val totalMinutes = (durationInSeconds?.toLong() ?: 0L) / 60
        val hours = totalMinutes / 60
        val minutes = totalMinutes % 60
        return if (hours > 0) {
            hours.toString() + context.getString(R.string.common_duration_hour_separator) + minutes.toString().padStart(2, '0')
        } else {
            minutes.toString() + " " + context.getString(R.string.common_duration_minute_separator)
        }
    }

    /**
     * A study time in minutes as hours and minutes: 125 gives "2" + hour separator + " 05" +
     * minute separator. Minutes are left out once the hours reach maxHourForMinutesDisplay; the
     * "studied" text follows unless withStudiedText is false.
     */
    @JvmStatic
    @JvmOverloads
    fun getFormattedHoursMinutesForStudyTime(
        context: Context,
        studyTimeInMinutes: Number,
        maxHourForMinutesDisplay: Int,
        withStudiedText: Boolean = true
    ): String {
        val totalMinutes = studyTimeInMinutes.toLong()
        val hours = totalMinutes / 60
        val minutes = totalMinutes % 60
        val builder = StringBuilder()
        if (hours > 0) {
            builder.append(hours).append(context.getString(R.string.common_duration_hour_separator))
        }
        if (hours < maxHourForMinutesDisplay) {
            if (hours > 0) builder.append(" ")
            builder.append(if (hours > 0) minutes.toString().padStart(2, '0') else minutes.toString())
            builder.append(" ").append(context.getString(R.string.common_duration_minute_separator))
        }
        if (withStudiedText) {
            builder.append(" ").append(context.getString(R.string.coachingScreen_goalsCard_studied_text))
        }
        return builder.toString()
    }

    @JvmStatic
    fun formatTime(time: Date, locale: Locale): String =
        DateFormat.getTimeInstance(DateFormat.SHORT, locale).format(time)

    /**
     * Day and month name: "3 March". A missing date gives an empty string.
     */
    @JvmStatic
    fun formatDate(date: Date?, locale: Locale): String =
        date?.let { SimpleDateFormat("d MMMM", locale).format(it) }.orEmpty()

    /**
     * Day and month name, with the year only when it is not the current one. A missing date gives
     * an empty string.
     */
    @JvmStatic
    fun formatDateWithOptionalYear(date: Date?, locale: Locale?): String {
        if (date == null) return ""
        val usedLocale = locale ?: Locale.getDefault()
        val calendar = Calendar.getInstance().apply { time = date }
        val sameYear = calendar.get(Calendar.YEAR) == Calendar.getInstance().get(Calendar.YEAR)
        return SimpleDateFormat(if (sameYear) "d MMMM" else "d MMMM yyyy", usedLocale).format(date)
    }

    /**
     * The date with its weekday, in the device locale: "Monday, March 3, 2025".
     */
    @JvmStatic
    fun getFullDateStringFromDate(date: Date): String =
        DateFormat.getDateInstance(DateFormat.FULL, Locale.getDefault()).format(date)

    @JvmStatic
    fun getTimeStringFromDate(date: Date): String =
        DateFormat.getTimeInstance(DateFormat.SHORT, Locale.getDefault()).format(date)
}
