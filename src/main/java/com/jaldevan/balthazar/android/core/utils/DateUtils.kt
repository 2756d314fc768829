/*
 * Date helpers in the device's default time zone. One counts the whole calendar days between a
 * date and today. The other picks a coarse relative-time label from the elapsed milliseconds and
 * resolves it through getLabel with string resources.
 */
package com.jaldevan.balthazar.android.core.utils

import android.content.Context
import com.jaldevan.balthazar.android.ui.core.sharedRes.getLabel
import com.jaldevan.jaldevan.R
import java.time.Duration
import java.time.LocalDate
import java.time.ZoneId
import java.util.Date
import kotlin.math.roundToLong

class DateUtils {
    companion object {
        /**
         * Both days are taken at their start, so time of day is ignored: 23:00 yesterday to 08:00
         * today counts as 1. A future date gives a negative count.
         */
        fun getNumberOfDaysAgo(date: Date): Long {
            val startDate = convertToLocalDateViaInstant(date)
            val todayDate = LocalDate.now()
            val differenceInDates = Duration.between(
                startDate.atStartOfDay(),
                todayDate.atStartOfDay()
            )
            return differenceInDates.toDays()
        }

        private fun convertToLocalDateViaInstant(dateToConvert: Date): LocalDate =
            dateToConvert.toInstant()
                .atZone(ZoneId.systemDefault())
                .toLocalDate()

        private const val SECOND_MILLIS = 1000
        private const val MINUTE_MILLIS = 60 * SECOND_MILLIS
        private const val HOUR_MILLIS = 60 * MINUTE_MILLIS
        private const val DAY_MILLIS = 24 * HOUR_MILLIS

        /**
         * Elapsed time is measured from now to date, so a future date gives a negative diff and
         * falls into the now label. Example: a diff of 3 h 40 min lands in the hours branch and
         * shows 3.
         */
        fun timeAgo(date: Date?, context: Context): String? {
            if (date == null) return null
            val now = Date()
            val diff = now.time - date.time
            return when {
                diff < MINUTE_MILLIS -> getLabel(context, R.string.common_now)
                diff < 2 * MINUTE_MILLIS -> getLabel(context, R.string.common_unit_time_minute, 1)
                // Integer division truncates, so 49 min 59 s shows 49 minutes.
                diff < 50 * MINUTE_MILLIS -> getLabel(context, R.string.common_unit_time_minutes, diff / MINUTE_MILLIS)

                diff < 90 * MINUTE_MILLIS -> getLabel(context, R.string.common_unit_time_hour, 1)
                // Reached from 90 minutes on, so 90 to 119 minutes also truncate to 1 here.
                diff < 24 * HOUR_MILLIS -> getLabel(context, R.string.common_unit_time_hours, diff / HOUR_MILLIS)

                diff < 48 * HOUR_MILLIS -> getLabel(context, R.string.common_yesterday)
                diff < 7 * DAY_MILLIS -> getLabel(context, R.string.common_unit_time_days, diff / DAY_MILLIS)

                else -> {
                    // Rounded to the nearest week: 10 days is 1.43, which gives the singular week
                    // label, while 11 days is 1.57, which gives 2 weeks.
                    val weeks = (diff.toDouble() / (DAY_MILLIS.toDouble() * 7.toDouble())).roundToLong()
                    if (weeks == 1.toLong()) {
                        getLabel(context, R.string.common_unit_time_week, 1)
                    } else {
                        getLabel(context, R.string.common_unit_time_weeks, weeks)
                    }
                }
            }
        }
    }
}
