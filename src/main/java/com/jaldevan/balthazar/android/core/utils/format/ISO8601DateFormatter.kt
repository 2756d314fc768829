package com.jaldevan.balthazar.android.core.utils.format

import org.joda.time.DateTime
import org.joda.time.LocalDate
import org.joda.time.format.ISODateTimeFormat
import java.util.Date

/**
 * Formats dates as ISO 8601 strings (with milliseconds and offset) and parses them back; a null or
 * unparsable value gives null.
 */
object ISO8601DateFormatter {

    private val printer = ISODateTimeFormat.dateTime()
    private val parser = ISODateTimeFormat.dateTimeParser().withOffsetParsed()

    @JvmStatic
    fun formatDate(date: Date?): String? {
        return date?.let { printer.print(DateTime(it)) }
    }

    @JvmStatic
    fun parseISOString(dateString: String?): Date? {
        if (dateString.isNullOrBlank()) return null
        return try {
            parser.parseDateTime(dateString).toDate()
        } catch (e: IllegalArgumentException) {
            null
        }
    }

    @JvmStatic
    fun parseISOStringToJodaLocalDate(dateString: String?): LocalDate {
        return parseISOString(dateString)?.let { LocalDate(it) } ?: LocalDate(dateString)
    }
}
