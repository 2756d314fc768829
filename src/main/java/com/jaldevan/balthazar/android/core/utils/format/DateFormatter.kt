package com.jaldevan.balthazar.android.core.utils.format

import java.util.Date
import org.joda.time.DateTime
import org.joda.time.format.DateTimeFormat
import org.joda.time.format.ISODateTimeFormat

/**
 * Day dates ("2024-03-15"), day-and-hour keys ("2024-03-15T14") and the server's date strings; a
 * null or unparsable value gives null.
 */
object DateFormatter {

    private val dayPrinter = ISODateTimeFormat.date()
    private val dayAndHourPrinter = DateTimeFormat.forPattern("yyyy-MM-dd'T'HH")
    private val parser = ISODateTimeFormat.dateTimeParser()

    @JvmStatic
    fun formatDate(date: Date?): String? = date?.let { dayPrinter.print(DateTime(it)) }

    @JvmStatic
    fun formatDateWithHour(date: Date?): String? = date?.let { dayAndHourPrinter.print(DateTime(it)) }

    /**
     * Reads a day date as well as a full ISO 8601 date and time.
     */
    @JvmStatic
    fun parseISOString(dateString: String?): Date? {
        if (dateString.isNullOrBlank()) return null
        return try {
            parser.parseDateTime(dateString).toDate()
        } catch (e: IllegalArgumentException) {
            null
        }
    }

    /**
     * The server sends its dates in ISO 8601.
     */
    @JvmStatic
    fun parseApiDateString(dateString: String?): Date? = ISO8601DateFormatter.parseISOString(dateString)
}
