/*
 * Immutable button state: one flag toggles the for-you button, and three nullable strings fill the
 * library button.
 */
package com.jaldevan.balthazar.android.ui.main.coaching.indicators

data class DailyQuizAndLibraryButtonsUIState(
    val displayForYouButton: Boolean,
    val nomadPlusLibraryButtonTitle: String?,
    val nomadPlusLibraryButtonDescription: String?,
    val nomadPlusLibraryButtonIcon: String?
)
