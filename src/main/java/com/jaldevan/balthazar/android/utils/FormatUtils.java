/*
 * Formats durations, grades and dates into display strings, and picks grade colours from
 * resources. Grade numbers and date patterns use BaseApplication's application locale.
 * formatEventDate builds on formatDate and formatTime to choose among three localized event
 * templates.
 */
package com.jaldevan.balthazar.android.utils;

import android.content.Context;

import androidx.annotation.ColorInt;
import androidx.core.content.ContextCompat;

import com.jaldevan.balthazar.android.BaseApplication;
import com.jaldevan.balthazar.android.R;

import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.joda.time.LocalDate;

public class FormatUtils {

    /**
     * Private constructor: the class holds only static helpers and is never instantiated.
     */
    private FormatUtils() {}

    public static String getMinutesDurationString(Integer durationInMinutes, String minuteSuffix)
    {
        StringBuilder sb = new StringBuilder();
        sb.append(durationInMinutes / 60).append(minuteSuffix);

        return sb.toString();
    }

    public static String getHoursAndMinutesDurationString(Integer durationInMinutes, String separator)
    {
        int minutes = durationInMinutes / 60 % 60;
        int hours = durationInMinutes / 60 / 60;
        return String.format("%d" + separator + "%02d", hours, minutes);
    }


    /**
     * Splits the seconds with modulo and integer division. 3725 gives 5 seconds, then 62 minutes
     * which become 2 after % 60, then 1 hour, printed as 01, deuxPoint, 02, secondSuffix, 05.
     * Hours are not wrapped, so 100 hours prints as 100.
     */
    public static String getHoursMinutesAndSecondsDurationString(int durationInSeconds, String deuxPoint, String secondSuffix)
    {
        int seconds = durationInSeconds % 60;
        int minutes = (durationInSeconds / 60) % 60;
        int hours = (durationInSeconds / 60) / 60;

        return String.format("%02d%s%02d%s%02d", hours, deuxPoint, minutes, secondSuffix, seconds);
    }


    /**
     * A null grade is grey. Otherwise the ratio to maxGrade gives red below one half and green at
     * or above it: 9 of 20 is 0.45 and red, and 10 of 20 is exactly 0.5 and green.
     */
    public static @ColorInt int getGradeColor(Context context, Float grade, int maxGrade)
    {
        if (grade == null)
        {
            return ContextCompat.getColor(context, R.color.colorGrey);
        }
        else if ((grade / maxGrade) < 0.5)
        {
            return ContextCompat.getColor(context, R.color.colorRed);
        }
        else
        {
            return ContextCompat.getColor(context, R.color.colorGreen);
        }
    }


    /**
     * Each side falls back to a dash on its own. The grade is also dashed when
     * canCorrectGradeBeShown is false, even if a value exists, while the max grade still shows.
     */
    public static String formatGrade(Context context, boolean canCorrectGradeBeShown, Float grade, Float maxGrade)
    {
        String gradeText;
        String maxGradeText;

        if (grade == null || !canCorrectGradeBeShown)
        {
            gradeText = "-";
        }
        else
        {
            gradeText = formatGrade(grade);
        }

        if (maxGrade == null)
        {
            maxGradeText = "-";
        }
        else
        {
            maxGradeText = formatGrade(maxGrade);
        }

        return context.getString(R.string.training_annals_annalsContentScreen_correction_grade_text, gradeText, maxGradeText);
    }


    /**
     * At most one decimal, using the locale's separator and no forced trailing zeros, so 15.0
     * prints as 15 and 12.34 as 12.3.
     */
    public static String formatGrade(float grade) {

        NumberFormat numberFormat = NumberFormat.getInstance(BaseApplication.getApplicationLocale());
        numberFormat.setMaximumFractionDigits(1);
        return numberFormat.format(grade);
    }


    public static String formatTime(Date time) {
        DateFormat dateFormat = DateFormat.getTimeInstance(DateFormat.SHORT, BaseApplication.getApplicationLocale());
        return dateFormat.format(time);
    }


    public static String formatDate(Date date) {

        // Day without zero padding and the full month name, with no year.
        DateFormat dateFormat = new SimpleDateFormat("d MMMM", BaseApplication.getApplicationLocale());
        return dateFormat.format(date);
    }

    public static String formatMonthDate(Date date) {

        DateFormat dateFormat = new SimpleDateFormat("MMMM yyyy", BaseApplication.getApplicationLocale());
        return dateFormat.format(date);
    }

    /**
     * With no end date, only the start is printed. When start and end fall on the same calendar
     * day, the date is printed with the start and end times; days are compared as Joda LocalDate
     * in the default time zone, ignoring time of day. Different days print both dates and drop
     * times even when hideTimes is false.
     */
    public static String formatEventDate(Context context, Date startDate, Date endDate, boolean hideTimes) {

        if (endDate == null) {

            if (hideTimes) {
                return formatDate(startDate);
            }
            else {
                return context.getString(R.string.eventDetail_oneDayWithStartDate_text, formatDate(startDate), formatTime(startDate));
            }
        }
        else {

            LocalDate startingLocalDate = new LocalDate(startDate);
            LocalDate endingLocalDate = new LocalDate(endDate);

            if (startingLocalDate.isEqual(endingLocalDate)) {

                if (hideTimes) {
                    return formatDate(startDate);
                }
                else {
                    return context.getString(R.string.eventDetail_oneDayWithStartAndEndDate_text, formatDate(startDate), formatTime(startDate), formatTime(endDate));
                }
            }
            else {
                return context.getString(R.string.eventDetail_severalDaysWithStartAndEndDate_text, formatDate(startDate), formatDate(endDate));
            }
        }
    }
}
