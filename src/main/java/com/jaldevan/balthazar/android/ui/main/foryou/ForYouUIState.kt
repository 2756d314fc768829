/*
 * Immutable snapshot the screen renders; tab clicks copy it with a new tab.
 */
package com.jaldevan.balthazar.android.ui.main.foryou

data class ForYouUIState(
    val totalForThisWeekInMinutes: Long,
    val goalWeekInMinutes: Int,
    val gamingStreak: Int?,
    val gamingLevel: Int?,
    val userFirstName: String?,
    val tabSelected: ForYouTab
)
