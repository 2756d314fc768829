/*
 * Stores a streak-history day as an ISO 8601 string plus an optional bonus; jodaLocalDate parses
 * that string again on every read rather than caching it.
 */
package com.jaldevan.balthazar.android.gamification.model

import com.jaldevan.balthazar.android.core.utils.format.ISO8601DateFormatter
import org.joda.time.LocalDate

data class GamingStreakHistoryDate(
    val dateAsString: String,
    val bonus: String?
) {
    /**
     * getter for the dateString as a joda LocalDate
     */
    val jodaLocalDate: LocalDate
        get() = ISO8601DateFormatter.parseISOStringToJodaLocalDate(dateAsString)
}
