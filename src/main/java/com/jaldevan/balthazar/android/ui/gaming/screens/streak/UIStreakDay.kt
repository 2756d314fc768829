/*
 * One history day: its date, optional bonus icon, and its position within its run of consecutive
 * days.
 */
package com.jaldevan.balthazar.android.ui.gaming.screens.streak

import com.jaldevan.balthazar.android.content.model.MediaWithFile
import org.joda.time.LocalDate

data class UIStreakDay(
    val jodaLocalDate: LocalDate,
    val bonusUsedOnStreakIconMediaFile: MediaWithFile?,
    val isSingleInRange: Boolean,
    val isFirstInRange: Boolean,
    val isLastInRange: Boolean
)
