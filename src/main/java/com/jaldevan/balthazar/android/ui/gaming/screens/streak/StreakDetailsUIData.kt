/*
 * Screen state: current streak count, history days keyed by date, and earliest history date.
 */
package com.jaldevan.balthazar.android.ui.gaming.screens.streak

import org.joda.time.LocalDate

data class StreakDetailsUIData (
    val userCurrentStreakValue: Int,
    val streakHistory: Map<LocalDate, UIStreakDay>,
    val firstStreakDateInHistory: LocalDate?)
